<%@ include file="WEB-INF/base.jspf" %>
<%
	User user = (User) session.getAttribute("user");
	M m = new M(user == null ? Const.DEFAULT_INTERFACE_LANGUAGE : user.getInterfaceLanguageCode());
%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%= m.get("L0001") %></title></head><body>
<h1><%= m.get("E0001") %></h1>
<p><%= m.get("E0027") %></p>
<p><a href="<%= user == null ? "index.jsp" : user.getRole() == Role.ADMIN ? "AdminPanel.jsp?offset=0" : "UserPanel.jsp" %>"><%= m.get("web_continue") %></a></p>
</body></html>
