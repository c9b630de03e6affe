<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.hetman.extension.plugin.feature.exporter.Exporter" %>
<%-- Choice of an exporter for the units of the user panel's filter; posts to ExportServlet. --%>
<%
	List<Exporter> exporters = FeatureFacade.getInstance().getExporterList(user.getRole());
	Perspective perspective = (Perspective) session.getAttribute("perspective");
	boolean dictionary = perspective == Perspective.UNIT_ONE_COLUMN_DICT || perspective == Perspective.UNIT_TWO_COLUMN_DICT;
	UnitFilter filter = (UnitFilter) session.getAttribute(dictionary ? "unitFilterDictionary" : "unitFilterDocument");
	String menu = "import editUser about logout close";
%>
<form method="post" action="ExportServlet">
<%@ include file="WEB-INF/menu.jspf" %>
<h2><%= m.get("web_export") %></h2>
<p><%= m.get(dictionary ? "L0268" : "L0267") %>: <%= esc(filter.getDocumentRegEx() == null || filter.getDocumentRegEx().length() == 0 ? "*" : filter.getDocumentRegEx()) %>,
	<%= m.get("web_units") %>: <%= TranslationMemoryFacade.getInstance().selectUnitCount(filter) %></p>
<p><%= m.get("web_exporter") %> <select name="exporterName"><% for (Exporter exporter : exporters) { %>
	<option value="<%= esc(exporter.getName()) %>"><%= m.get(exporter.getLabel()) %> <%= esc(String.join(" ", exporter.getFileExtensions())) %></option><% } %></select></p>
<% for (Exporter exporter : exporters) { String options = renderOptions(request, response, exporter, exporter.getName()); if (options.length() > 0) { %>
	<fieldset><legend><%= m.get(exporter.getLabel()) %></legend><%= options %></fieldset><% } } %>
<p><%= button("export", m.get("web_export")) %></p>
</form>
</body></html>
