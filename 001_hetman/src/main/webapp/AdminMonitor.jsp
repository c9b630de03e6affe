<%@ include file="WEB-INF/user.jspf" %>
<%-- The administrator's monitor: tasks by status and when each user was last seen; the tabs and
     the menu post to LanguageManagementServlet. --%>
<% String menu = "editUser about logout close"; %>
<form method="post" action="LanguageManagementServlet">
<%@ include file="WEB-INF/tabs.jspf" %>
<%@ include file="WEB-INF/menu.jspf" %>
</form>
<h2><%= m.get("L0587") %></h2>
<table border="1" cellspacing="0" class="tasks"><tr><th><%= m.get("L0314") %></th><th></th></tr>
<% for (TaskStatus status : TaskStatus.values()) {
	TranslationContractFilter filter = new TranslationContractFilter();
	filter.getTranslationCompetenceFilter().getTranslationTaskFilter().clearTaskStatusIdList();
	filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(status.getId()); %>
<tr><td><%= status.name() %></td><td><%= TranslationRequestFacade.getInstance().selectTranslationTaskCount(filter) %></td></tr>
<% } %>
</table>
<table border="1" cellspacing="0" class="users"><tr><th><%= m.get("L0394") %></th><th><%= m.get("web_last_seen") %></th></tr>
<% for (User listed : AuthorizationFacade.getInstance().selectUserList()) { %>
<tr><td><%= esc(listed.getLogin()) %></td><td><%= Util.formatTimestamp(listed.getProofOfLife()) %></td></tr>
<% } %>
</table>
</body></html>
