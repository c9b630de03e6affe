<%@ include file="WEB-INF/user.jspf" %>
<%-- The administrator's panel: users (AdminPanelServlet; AdminPanel.jsp?userId=<id> edits one) and
     languages (LanguageManagementServlet, which also handles the tabs and the menu). --%>
<%
	AuthorizationFacade authorization = AuthorizationFacade.getInstance();
	int offset = request.getParameter("offset") == null || request.getParameter("offset").equals("null") ? 0 : Integer.parseInt(request.getParameter("offset"));
	UserFilter userFilter = (UserFilter) session.getAttribute(Const.USER_FILTER_ATTRIBUTE);
	int count = authorization.selectUserCount(userFilter);
	User edited = request.getParameter("userId") == null ? null : authorization.selectUser(Long.parseLong(request.getParameter("userId")));
	String menu = "import export editUser about logout";
%>
<form method="post" action="LanguageManagementServlet">
<%@ include file="WEB-INF/tabs.jspf" %>
<%@ include file="WEB-INF/menu.jspf" %>
<%@ include file="WEB-INF/languages.jspf" %>
</form>
<h3><%= m.get("L0394") %></h3>
<form method="post" action="AdminPanelServlet">
<input type="hidden" name="offset" value="<%= offset %>">
<table border="1" cellspacing="0" class="users">
<tr><th>Id</th><th><%= m.get("web_login") %></th><th><%= m.get("web_name") %></th><th><%= m.get("web_email") %></th><th><%= m.get("web_role") %></th><th><%= m.get("web_blocked") %></th><th></th></tr>
<% for (User listed : authorization.selectUserList(userFilter, offset, Const.USERS_PER_PAGE)) { %>
<tr><td><%= listed.getId() %></td><td><a href="AdminPanel.jsp?offset=<%= offset %>&amp;userId=<%= listed.getId() %>"><%= esc(listed.getLogin()) %></a></td>
	<td><%= esc(listed.getName()) %> <%= esc(listed.getSurname()) %></td><td><%= esc(listed.getEmail()) %></td><td><%= m.get(listed.getRole().getLabel()) %></td>
	<td><%= listed.getBlocked() ? m.get("web_yes") : "" %></td>
	<td><button type="submit" name="blockUser" value="<%= listed.getId() %>"><%= m.get(listed.getBlocked() ? "web_unblock" : "web_block") %></button>
		<button type="submit" name="deleteUser" value="<%= listed.getId() %>"><%= m.get("web_delete") %></button></td></tr>
<% } %>
</table>
<p><% for (int first = 0; first < count; first += Const.USERS_PER_PAGE) { %><a href="AdminPanel.jsp?offset=<%= first %>"><%= first / Const.USERS_PER_PAGE + 1 %></a> <% } %></p>
</form>
<form method="post" action="AdminPanelServlet">
<fieldset><legend><%= m.get(edited == null ? "web_new_user" : "web_edit") %> <%= edited == null ? "" : esc(edited.getLogin()) %></legend>
<input type="hidden" name="offset" value="<%= offset %>">
<% if (edited != null) { %><input type="hidden" name="userId" value="<%= edited.getId() %>"><% } %>
	<%= m.get("web_login") %> <input name="login" value="<%= edited == null ? "" : esc(edited.getLogin()) %>">
	<%= m.get("web_password") %> <input name="password" type="password">
	<%= m.get("web_role") %> <select name="roleId"><% for (Role role : Role.values()) { %><option value="<%= role.getId() %>"<%= selected(edited == null ? role == Role.USER : role == edited.getRole()) %>><%= m.get(role.getLabel()) %></option><% } %></select><br>
	<%= m.get("web_name") %> <input name="name" value="<%= edited == null ? "" : esc(edited.getName()) %>">
	<%= m.get("web_surname") %> <input name="surname" value="<%= edited == null ? "" : esc(edited.getSurname()) %>">
	<%= m.get("web_email") %> <input name="email" value="<%= edited == null ? "" : esc(edited.getEmail()) %>"><br>
	<%= m.get("web_language") %> <select name="languageId"><% for (Language language : TranslationMemoryFacade.getInstance().selectLanguageList()) { if (!language.isNull()) { %>
		<option value="<%= language.getId() %>"<%= selected(edited != null && language.equals(edited.getLanguage())) %>><%= esc(language.getCode()) %></option><% } } %></select>
	<%= m.get("web_interface_language") %> <select name="interfaceLanguageCode"><% for (String code : UtilFacade.getInstance().getInterfaceLanguageList()) { %>
		<option<%= selected(edited != null && code.equals(edited.getInterfaceLanguageCode())) %>><%= esc(code) %></option><% } %></select>
	<%= m.get("web_quality") %> <select name="qualityLevelId"><% for (QualityLevel level : QualityLevel.values()) { %>
		<option value="<%= level.getId() %>"<%= selected(edited == null ? level == QualityLevel.STANDARD : level == edited.getInitialQualityLevel()) %>><%= m.get(level.getLabel()) %></option><% } %></select>
	<%= m.get("web_blocked") %> <input type="checkbox" name="blocked"<%= edited != null && edited.getBlocked() ? " checked" : "" %>>
	<%= button("saveUser", m.get("web_save")) %>
</fieldset>
</form>
</body></html>
