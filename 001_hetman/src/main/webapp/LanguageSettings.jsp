<%@ include file="WEB-INF/user.jspf" %>
<%-- The editor's languages; posts to LanguageManagementServlet. --%>
<% String menu = "editUser about logout close"; %>
<form method="post" action="LanguageManagementServlet">
<%@ include file="WEB-INF/tabs.jspf" %>
<%@ include file="WEB-INF/menu.jspf" %>
<%@ include file="WEB-INF/languages.jspf" %>
</form>
</body></html>
