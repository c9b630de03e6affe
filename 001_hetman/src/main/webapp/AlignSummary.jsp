<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="pl.draberix.hetman.extension.plugin.feature.aligner.AlignResult" %>
<%-- Aligned documents created; posts to AlignSummaryServlet. --%>
<%
	List<AlignResult> alignResult = (List<AlignResult>) session.getAttribute("alignResult");
	String menu = "import export editUser about logout close";
%>
<form method="post" action="AlignSummaryServlet">
<%@ include file="WEB-INF/menu.jspf" %>
<h2><%= m.get("web_align_summary") %></h2>
<% if (alignResult != null) for (AlignResult aligned : alignResult) { UnitFilter filter = new UnitFilter(); filter.setDocumentId(aligned.getDocumentId()); %>
<p class="aligned"><%= aligned.getDocumentId() %> <%= esc(TranslationMemoryFacade.getInstance().selectDocument(aligned.getDocumentId()).getDocumentSrcUrl()) %>:
	<%= TranslationMemoryFacade.getInstance().selectUnitCount(filter) %> <%= m.get("web_units") %></p>
<% } %>
<p><%= button("closeAndShow", m.get("web_show")) %></p>
</form>
</body></html>
