<%@ include file="WEB-INF/user.jspf" %>
<%-- Name, version and logo of the application. --%>
<% HetmanLogo logo = Root.getInstance().getLogic().getHetmanLogo(); %>
<h2><%= m.get(UtilFacade.getInstance().getHetmanName()) %></h2>
<% if (logo.getLogoImage() != null && logo.getLogoImage().length() > 0) { %><p><img src="<%= esc(logo.getLogoImage()) %>" alt=""> <%= esc(logo.getLogoSubtitle()) %></p><% } %>
<p class="version"><%= m.get("web_version") %> <%= esc(UtilFacade.getInstance().getVersion().getMajorMinorReleaseRevisionProductCompilationDate()) %></p>
<p><a href="<%= user.getRole() == Role.ADMIN ? "AdminPanel.jsp?offset=0" : "UserPanel.jsp" %>"><%= m.get("web_close") %></a></p>
</body></html>
