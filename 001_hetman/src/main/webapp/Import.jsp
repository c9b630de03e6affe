<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.hetman.extension.plugin.feature.importer.Importer" %>
<%-- Upload of a file to import; posts (multipart) to ImportServlet. --%>
<% List<Importer> importers = FeatureFacade.getInstance().getImporterList(user.getRole()); %>
<h2><%= m.get("web_import") %></h2>
<form method="post" action="ImportServlet" enctype="multipart/form-data">
	<p><input type="file" name="file"></p>
	<p><%= m.get("web_importer") %> <select name="importerName"><option value="*">* (<%= esc(String.join(" ", FeatureFacade.getInstance().getImporterExtensionsList(importers))) %>)</option>
	<% for (Importer importer : importers) { %><option value="<%= esc(importer.getName()) %>"><%= m.get(importer.getLabel()) %> <%= esc(String.join(" ", importer.getExtensionsList())) %></option><% } %></select></p>
	<% for (Importer importer : importers) { %><fieldset><legend><%= m.get(importer.getLabel()) %></legend><%= renderOptions(request, response, importer, importer.getName()) %></fieldset><% } %>
	<p><input type="submit" name="upload" value="<%= m.get("web_import") %>"></p>
</form>
<p><a href="<%= user.getRole() == Role.ADMIN ? "AdminPanel.jsp?offset=0" : "UserPanel.jsp" %>"><%= m.get("web_close") %></a></p>
</body></html>
