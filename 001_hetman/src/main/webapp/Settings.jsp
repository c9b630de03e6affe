<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.hetman.extension.plugin.feature.importer.Importer" %>
<%-- Routing rules: the translation competence selectors of the user's competences, the new or
     edited one in its row; posts to SettingsServlet. --%>
<%
	TranslationRequestFacade requests = TranslationRequestFacade.getInstance();
	TranslationContractFilter filter = new TranslationContractFilter();
	filter.getOrderingPartyFilter().setUserId(user.getId());
	int count = requests.selectTranslationCompetenceSelectorCount(filter);
	int offset = (Integer) session.getAttribute("translationCompetenceSelectorOffset");
	if (offset >= count) offset = Util.lastOffset(count, Const.TRANSLATION_COMPETENCE_SELECTOR_PER_PAGE);
	if (offset < 0) offset = 0;
	session.setAttribute("translationCompetenceSelectorOffset", offset);
	List<TranslationCompetenceSelector> selectors = requests.selectTranslationCompetenceSelectorList(filter, offset, Const.TRANSLATION_COMPETENCE_SELECTOR_PER_PAGE, false);
	List<TranslationCompetence> competences = requests.selectTranslationCompetenceList(filter);
	Object edited = session.getAttribute("createdTranslationCompetenceSelectorId");
	if (edited == null) edited = session.getAttribute("translationSelectorEdit");
	String menu = "editUser about logout close";
%>
<form method="post" action="SettingsServlet">
<%@ include file="WEB-INF/tabs.jspf" %>
<%@ include file="WEB-INF/menu.jspf" %>
<h2><%= m.get("web_routing_rules") %></h2>
<input type="hidden" name="selectorsOnPage" value="<%= selectors.size() %>">
<p><%= button("begin", "|<") %><%= button("previous", "<") %> <%= count == 0 ? 0 : offset + 1 %>&ndash;<%= offset + selectors.size() %> / <%= count %> <%= button("next", ">") %><%= button("end", ">|") %></p>
<table border="1" cellspacing="0" class="selectors">
<tr><th></th><th>Id</th><th><%= m.get("web_format") %></th><th><%= m.get("web_source_url") %></th><th><%= m.get("web_competences") %></th><th><%= m.get("web_category") %></th>
	<th><%= m.get("web_autoconfirm") %></th><th><%= m.get("web_intermediate_updates") %></th><th><%= m.get("web_deactivated") %></th></tr>
<% for (TranslationCompetenceSelector selector : selectors) { Long id = selector.getId(); %>
<tr><td><input type="checkbox" name="selected<%= id %>"><input type="hidden" name="translationCompetenceSelectorList" value="<%= id %>"></td><td><%= id %></td>
<% if (id.equals(edited)) { %>
	<td><select name="documentFormat<%= id %>"><option value="*">*</option><% for (Importer importer : FeatureFacade.getInstance().getImporterList(user.getRole())) { %>
		<option value="<%= esc(importer.getName()) %>"<%= selected(importer.getExtensionsList().get(0).equals("." + selector.getDocumentFormat())) %>><%= esc(importer.getExtensionsList().get(0)) %></option><% } %></select></td>
	<td><input name="translationCompetenceSelectorSrcUrlPattern<%= id %>" value="<%= esc(selector.getSourceUrlPattern()) %>"></td>
	<td><select name="translationCompetence<%= id %>"><% for (TranslationCompetence competence : competences) { %>
		<option value="<%= competence.getId() %>"<%= selected(competence.getId().equals(selector.getTranslationCompetence().getId())) %>><%= competence.getId() %>: <%= Util.getTranslationCompetenceString(competence, user.getInterfaceLanguageCode(), true, true, false) %></option><% } %></select></td>
	<td><input name="translationCompetenceSelectorCategory<%= id %>" value="<%= esc(selector.getDocumentCategory()) %>"></td>
	<td><select name="autoconfirm<%= id %>"><option value="true"><%= m.get("web_yes") %></option><option value="false"<%= selected(!selector.isAutoconfirm()) %>><%= m.get("web_no") %></option></select></td>
	<td><select name="intermediateUpdates<%= id %>"><option value="false"><%= m.get("web_no") %></option><option value="true"<%= selected(selector.isIntermediateUpdates()) %>><%= m.get("web_yes") %></option></select></td>
	<td><%= button("save", m.get("web_save")) %></td>
<% } else { %>
	<td><%= esc(selector.getDocumentFormat()) %></td><td><%= esc(selector.getSourceUrlPattern()) %></td>
	<td><%= selector.getTranslationCompetence().getId() %>: <%= Util.getTranslationCompetenceString(selector.getTranslationCompetence(), user.getInterfaceLanguageCode(), true, true, false) %></td>
	<td><%= esc(selector.getDocumentCategory()) %></td><td><%= m.get(selector.isAutoconfirm() ? "web_yes" : "web_no") %></td><td><%= m.get(selector.isIntermediateUpdates() ? "web_yes" : "web_no") %></td>
	<td class="deactivated"><%= Util.formatTimestamp(selector.getDeactivated()) %></td>
<% } %></tr>
<% } %>
</table>
<p><%= button("insertTranslationCompetenceSelector", m.get("web_add")) %><%= button("edit", m.get("web_edit")) %><%= button("deactivate", m.get("web_deactivate")) %><%= button("synchronize", m.get("web_synchronize")) %></p>
</form>
</body></html>
