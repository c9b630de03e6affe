<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult" %>
<%-- Result of an import; posts to ImportSummaryServlet. --%>
<%
	ImportingResult importingResult = (ImportingResult) session.getAttribute("importingResult");
	String log = (String) session.getAttribute("importLogFileName");
	String menu = "import export editUser about logout close";
%>
<form method="post" action="ImportSummaryServlet">
<%@ include file="WEB-INF/menu.jspf" %>
<h2><%= m.get("web_import_summary") %></h2>
<% if (importingResult != null) { %>
<table>
	<tr><td><%= m.get("web_documents") %></td><td><% for (Long id : importingResult.getImportedDocumentIdList()) { %><%= id %> <%= esc(TranslationMemoryFacade.getInstance().selectDocument(id).getDocumentSrcUrl()) %><br><% } %></td></tr>
	<tr><td><%= m.get("web_imported_units") %></td><td class="imported"><%= importingResult.getImportedUnitCount() %></td></tr>
	<tr><td><%= m.get("web_skipped_units") %></td><td><%= importingResult.getSkippedUnitCount() == null ? "" : importingResult.getSkippedUnitCount() %></td></tr>
	<tr><td><%= m.get("web_language") %></td><td><%= esc(importingResult.getSrcLanguage()) %></td></tr>
	<tr><td><%= m.get("web_time") %></td><td><%= importingResult.getElapsedTime() %> ms</td></tr>
</table>
<% } %>
<% if (log != null) { %><p><a href="<%= publicUrl(log) %>"><%= m.get("web_log") %></a></p><% } %>
<p><%= button("closeAndShow", m.get("web_show")) %><%= button("alignImported", m.get("web_align")) %></p>
</form>
</body></html>
