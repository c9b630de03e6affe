<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.hetman.extension.plugin.feature.aligner.Aligner" %>
<%-- Choice of the two documents to align (the user panel's document filter narrows the list);
     posts to AlignServlet. --%>
<%
	UnitFilter documentFilter = (UnitFilter) session.getAttribute("unitFilterDocument");
	UnitFilter filter = new UnitFilter();
	if (documentFilter.getDocumentRegEx() != null && documentFilter.getDocumentRegEx().length() > 0) {
		filter.setDocumentRegEx(documentFilter.getDocumentRegEx());
	}
	filter.setDocumentTypeId(DocumentType.DOCUMENT.getId());
	List<Document> documents = TranslationMemoryFacade.getInstance().selectDocumentList(filter);
	Long central = (Long) session.getAttribute("centralLanguageId");
	List<Feature> aligners = new ArrayList<Feature>();
	try {
		aligners.add(FeatureFacade.getInstance().getAligner(user.getRole()));
	} catch (RuntimeException e) {
		// no aligner: AlignPerformServlet reports it
	}
	String menu = "import export editUser about logout close";
%>
<form method="post" action="AlignServlet">
<%@ include file="WEB-INF/menu.jspf" %>
<h2><%= m.get("web_align") %></h2>
<p><%= m.get("web_central_language") %> <select name="centralLanguage"><% for (Language language : TranslationMemoryFacade.getInstance().selectLanguageList()) { if (!language.isNull()) { %>
	<option value="<%= language.getId() %>"<%= selected(language.getId().equals(central)) %>><%= esc(language.getCode()) %></option><% } } %></select></p>
<input type="hidden" name="alignType" value="alignSelected">
<% for (String side : new String[] {"source", "target"}) { %>
<p><%= m.get("web_" + side) %> <select name="<%= side %>DocumentId"><option value=""></option><% for (int i = 0; i < documents.size(); i++) { Document document = documents.get(i); %>
	<option value="<%= document.getId() %>"<%= selected(i == (side.equals("source") ? 0 : 1)) %>><%= document.getId() %> <%= esc(document.getDocumentSrcUrl()) %></option><% } %></select></p>
<% } %>
<% for (Feature aligner : aligners) { %><%= renderOptions(request, response, aligner, aligner.getName()) %><% } %>
<p><%= button("align", m.get("web_align")) %></p>
</form>
</body></html>
