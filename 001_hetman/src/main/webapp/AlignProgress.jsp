<%@ include file="WEB-INF/user.jspf" %>
<%-- Runs the alignment (AlignPerformServlet), which then shows AlignSummary.jsp. --%>
<meta http-equiv="refresh" content="0; url=AlignPerformServlet">
<p><%= m.get("web_working") %></p>
</body></html>
