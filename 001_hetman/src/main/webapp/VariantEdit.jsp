<%@ include file="WEB-INF/user.jspf" %>
<%-- The text of one variant (TranslationMemoryFacade.updateVariant, the technical prefix and
     postfix kept), for a user who may change it (else back to UserPanel.jsp); posts to itself. --%>
<%
	TranslationMemoryFacade memory = TranslationMemoryFacade.getInstance();
	Variant variant = memory.selectVariant(Long.valueOf(request.getParameter(Const.VARIANT_ID_PARAMETER)));
	String segment = request.getParameter("segment");
	boolean allowed = memory.canUpdateExceptQualityLevel(user, variant);
	if (!allowed || segment != null) {
		if (allowed) {
			memory.updateVariant(variant, variant.getLanguage(), variant.getQualityLevel(), Util.decodeTextArea(segment), variant.getDataType(), user.getId(), false);
		}
		response.sendRedirect("UserPanel.jsp");
		return;
	}
%>
<h2><%= m.get("web_edit") %></h2>
<form method="post" action="VariantEdit.jsp">
	<input type="hidden" name="<%= Const.VARIANT_ID_PARAMETER %>" value="<%= variant.getId() %>">
	<p>[<%= esc(variant.getLanguage().getCode()) %>] <textarea name="segment" rows="4" cols="60"><%= esc(variant.getSegment().getContent()) %></textarea></p>
	<p><input type="submit" value="<%= m.get("web_save") %>"></p>
</form>
<p><a href="UserPanel.jsp"><%= m.get("web_close") %></a></p>
</body></html>
