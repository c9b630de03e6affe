<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.slopex.ontologies.tmx14j21.Tmx, pl.draberix.slopex.ontologies.tmx14j21.Tu" %>
<%-- Translation of a text (TranslatorFacade.translate: the memory, then Translatica); posts to itself.
     The package asked for is the user's id, the package of the units the user imports (as
     HybridTranslatorFacade.generate asks). --%>
<%
	TranslationMemoryFacade memory = TranslationMemoryFacade.getInstance();
	String text = request.getParameter("text");
	String source = request.getParameter("sourceLanguageId");
	String target = request.getParameter("targetLanguageId");
	String translation = null;
	if (text != null && text.trim().length() == 0) {
		out.print("<p class=\"error\" style=\"color:red\">" + m.get("web_enter_text") + "</p>");
	} else if (text != null) {
		Tmx tmx = Root.getInstance().getLogic().getTmx().getTmxFactory().createSourceTmx(text, memory.selectLanguage(Long.parseLong(source)),
				memory.selectLanguage(Long.parseLong(target)), user.getInitialQualityLevel(), user.getId().toString(), Context.GENERAL);
		// createSourceTmx leaves the header's source language "pl"; the memory and Translatica read it there
		tmx.getHeader().setSrclang(memory.selectLanguage(Long.parseLong(source)).getCode());
		tmx = Root.getInstance().getLogic().getTranslatorFacade().translate(tmx, false);
		Tu tu = (Tu) tmx.getBody().getTu().get(0);
		translation = pl.draberix.hetman.logic.tmx.Util.getSegment(tu, tu.getTuv().size() - 1);
	}
%>
<h2><%= m.get("web_translate") %></h2>
<form method="post" action="Translator.jsp">
<% for (String side : new String[] {"source", "target"}) { String chosen = side.equals("source") ? source : target; %>
	<%= m.get("web_" + side) %> <select name="<%= side %>LanguageId"><% for (Language language : memory.selectLanguageList()) { if (!language.isNull()) { %>
	<option value="<%= language.getId() %>"<%= selected(chosen == null ? language.getId() == (side.equals("source") ? 4L : 3L) : language.getId().toString().equals(chosen)) %>><%= esc(language.getCode()) %></option><% } } %></select>
<% } %>
	<p><textarea name="text" rows="4" cols="60"><%= esc(text) %></textarea></p>
	<p><input type="submit" value="<%= m.get("web_translate") %>"></p>
</form>
<% if (translation != null) { %><p class="translation"><%= esc(translation) %></p><% } %>
<p><a href="UserPanel.jsp"><%= m.get("web_close") %></a></p>
</body></html>
