<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.hetman.extension.plugin.feature.exporter.ExportingResult" %>
<%-- Result of an export, its download and log; posts to ExportSummaryServlet. --%>
<%
	ExportingResult exportingResult = (ExportingResult) session.getAttribute("exportingResult");
	String log = (String) session.getAttribute("exportLogFileName");
	String menu = "import export editUser about logout close";
%>
<form method="post" action="ExportSummaryServlet">
<%@ include file="WEB-INF/menu.jspf" %>
<h2><%= m.get("web_export_summary") %></h2>
<% if (exportingResult != null) { %>
<table>
	<tr><td><%= m.get("web_exported_units") %></td><td class="exported"><%= exportingResult.getExportedCount() %></td></tr>
	<tr><td><%= m.get("web_skipped_units") %></td><td><%= exportingResult.getSkippedCount() %></td></tr>
	<tr><td><%= m.get("web_time") %></td><td><%= exportingResult.getElapsedTime() %> ms</td></tr>
</table>
<% } %>
<% if (session.getAttribute("remoteFile") != null) { %><p><a href="DownloadFileServlet"><%= m.get("web_download") %> <%= esc(session.getAttribute("remoteFile")) %></a></p><% } %>
<% if (log != null) { %><p><a href="<%= publicUrl(log) %>"><%= m.get("web_log") %></a></p><% } %>
</form>
</body></html>
