<%@ include file="WEB-INF/user.jspf" %>
<%-- Profile of another user (UserView.jsp?id=<user id>&updatable=false). --%>
<% User viewed = AuthorizationFacade.getInstance().selectUser(Long.parseLong(request.getParameter("id"))); %>
<h2><%= esc(viewed.getLogin()) %></h2>
<table>
	<tr><td><%= m.get("web_name") %></td><td><%= esc(viewed.getName()) %> <%= esc(viewed.getSurname()) %></td></tr>
	<tr><td><%= m.get("web_email") %></td><td><%= esc(viewed.getEmail()) %></td></tr>
	<tr><td><%= m.get("web_role") %></td><td><%= m.get(viewed.getRole().getLabel()) %></td></tr>
	<tr><td><%= m.get("web_language") %></td><td><%= esc(viewed.getLanguage() == null ? "" : viewed.getLanguage().getCode()) %></td></tr>
	<tr><td><%= m.get("web_quality") %></td><td><%= viewed.getInitialQualityLevel() == null ? "" : m.get(viewed.getInitialQualityLevel().getLabel()) %></td></tr>
</table>
<p><a href="UserPanel.jsp"><%= m.get("web_close") %></a></p>
</body></html>
