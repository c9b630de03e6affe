<%@ include file="WEB-INF/user.jspf" %>
<%-- Runs the export (ExportPerformServlet), which then shows ExportSummary.jsp. --%>
<meta http-equiv="refresh" content="0; url=ExportPerformServlet">
<p><%= m.get("web_working") %></p>
</body></html>
