<%@ include file="WEB-INF/user.jspf" %>
<%@ page import="java.text.DateFormat, pl.draberix.hetman.controller.web.UnitNotesRenderer, pl.draberix.hetman.extension.plugin.feature.action.Action" %>
<%-- Units of documents or dictionaries, one or two language columns; posts to FrameServlet. --%>
<%
	Perspective perspective = (Perspective) session.getAttribute("perspective");
	if (perspective.getId() > Perspective.UNIT_TWO_COLUMN_DICT.getId()) {
		// closed a page of another perspective
		perspective = Perspective.UNIT_ONE_COLUMN_DOC;
		session.setAttribute("perspective", perspective);
	}
	boolean document = perspective != Perspective.UNIT_ONE_COLUMN_DICT && perspective != Perspective.UNIT_TWO_COLUMN_DICT;
	boolean twoColumns = perspective == Perspective.UNIT_TWO_COLUMN_DOC || perspective == Perspective.UNIT_TWO_COLUMN_DICT;
	String suffix = document ? "Document" : "Dictionary";
	TranslationMemoryFacade memory = TranslationMemoryFacade.getInstance();
	UnitFilter sessionFilter = (UnitFilter) session.getAttribute("unitFilter" + suffix);
	VariantFilter variantFilter = sessionFilter.getVariantFilter();
	UnitFilter filter = new UnitFilter(sessionFilter);
	filter.setDocumentTypeId((document ? DocumentType.DOCUMENT : DocumentType.DICTIONARY).getId());
	int count = memory.selectUnitCount(filter);
	int offset = (Integer) session.getAttribute("unitOffset" + suffix);
	if (offset >= count) offset = Util.lastOffset(count, Const.UNITS_PER_PAGE);
	if (offset < 0) offset = 0;
	session.setAttribute("unitOffset" + suffix, offset);
	List<Unit> units = memory.selectUnitList(filter, offset, Const.UNITS_PER_PAGE);
	List<Language> languages = memory.selectLanguageList();
	Long left = (Long) session.getAttribute("leftColumnLanguage");
	Long right = (Long) session.getAttribute("rightColumnLanguage");
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	String segment = variantFilter.getSegment() == null ? "" : variantFilter.getSegment().replace("*", "");
	List<Action> actions = FeatureFacade.getInstance().getActionList(user.getRole(), FeatureGroup.ACTIONS_VARIANT);
	XhtmlRenderer renderer = Root.getInstance().getView().getWebView().getXhtmlRenderer();
	UnitNotesRenderer notes = new UnitNotesRenderer();
	String menu = "import export translate editUser about logout";
%>
<form method="post" action="FrameServlet">
<%@ include file="WEB-INF/tabs.jspf" %>
<%@ include file="WEB-INF/menu.jspf" %>
<fieldset><legend><%= m.get("web_filter") %></legend>
	<%= m.get("web_documents") %> <input name="documentIdFilter" size="8" value="<%= esc(sessionFilter.getDocumentRegEx()) %>">
	<%= m.get("web_units") %> <input name="unitIdFilter" size="8" value="<%= esc(sessionFilter.getUnitRegEx()) %>">
	<%= m.get("web_text") %> <input name="segmentFilter" value="<%= esc(segment) %>">
	<%= m.get("web_author") %> <input name="creatingUserIdFilter" size="8" value="<%= esc(variantFilter.getCreatingUser()) %>">
	<%= m.get("web_quality") %> <select name="qualityLevelIdFilter"><option value="null">*</option><% for (QualityLevel level : QualityLevel.values()) { %>
		<option value="<%= level.getId() %>"<%= selected(Long.valueOf(level.getId()).equals(variantFilter.getQualityLevelId())) %>><%= m.get(level.getLabel()) %></option><% } %></select>
	<%= m.get("web_created") %> <input name="date1" size="8" value="<%= sessionFilter.getStartCreationDate() == null ? "" : dateFormat.format(sessionFilter.getStartCreationDate()) %>">
	&ndash; <input name="date2" size="8" value="<%= sessionFilter.getStopCreationDate() == null ? "" : dateFormat.format(sessionFilter.getStopCreationDate()) %>"> (<%= dateFormat.format(new Date()) %>)
<% if (!twoColumns) { %>
	<%= m.get("L0061") %> <select name="languageIdFilterList" multiple size="3"><option value="null">*</option><% for (Language language : languages) { %>
		<option value="<%= language.getId() %>"<%= selected(variantFilter.getLanguageIdList().contains(language.getId())) %>><%= esc(Util.getLanguageName(language.getCode(), user.getInterfaceLanguageCode())) %></option><% } %></select>
<% } %>
	<%= button("filterApplied", m.get("web_apply")) %>
	<input type="submit" name="filterReset" value="<%= m.get("web_reset") %>" onclick="for (var field of this.form.querySelectorAll('fieldset input[size], fieldset input[name=segmentFilter], fieldset select')) field.value = field.tagName == 'SELECT' ? 'null' : '';">
</fieldset>
<% if (twoColumns) { %>
<p><select name="leftColumnLanguage"><% for (Language language : languages) { %><option value="<%= language.getId() %>"<%= selected(language.getId().equals(left)) %>><%= esc(language.getCode()) %></option><% } %></select>
	<%= button("swapLanguages", "<->") %>
	<select name="rightColumnLanguage"><% for (Language language : languages) { %><option value="<%= language.getId() %>"<%= selected(language.getId().equals(right)) %>><%= esc(language.getCode()) %></option><% } %></select></p>
<% } %>
<p><%= button("begin", "|<") %><%= button("previous", "<") %>
	<%= count == 0 ? 0 : offset + 1 %>&ndash;<%= offset + units.size() %> / <%= count %>
	<%= button("next", ">") %><%= button("end", ">|") %></p>
<table border="1" cellspacing="0" class="units">
<tr><th><%= m.get("web_unit") %></th><th><%= m.get(document ? "L0267" : "L0268") %></th><%= twoColumns ? "<th>" + m.get("web_left") + "</th><th>" + m.get("web_right") + "</th>" : "<th>" + m.get("web_variants") + "</th>" %></tr>
<%
	int author = 0;
	Map<Long, String> logins = new HashMap<Long, String>();
	for (Unit unit : units) {
		VariantFilter unitVariants = new VariantFilter();
		unitVariants.setUnitId(unit.getId());
		List<Variant> variants = memory.selectVariantList(unitVariants);
		Document unitDocument = memory.selectDocument(unit.getDocumentId());
%>
<tr><td><%= unit.getId() %><%= notes.renderUnitNotes(unit.getId(), true) %></td>
	<td><%= unit.getDocumentId() %> <%= esc(Util.formatDocumentName(unitDocument.getDocumentSrcUrl())) %>
		<button type="submit" name="createTaskForDocument" value="<%= unit.getDocumentId() %>"><%= m.get("web_order") %></button></td>
<%
		for (int column = 0; column < (twoColumns ? 2 : 1); column++) {
			out.print("<td>");
			for (Variant variant : variants) {
				Long language = variant.getLanguage().getId();
				if (twoColumns ? !language.equals(column == 0 ? left : right)
						: !variantFilter.getLanguageIdList().isEmpty() && !variantFilter.getLanguageIdList().contains(language)) {
					continue;
				}
				Long creatingUserId = variant.getCreatingUserId();
				if (!logins.containsKey(creatingUserId)) {
					logins.put(creatingUserId, AuthorizationFacade.getInstance().selectUser(creatingUserId).getLogin());
				}
%>
		<div class="variant">[<%= esc(variant.getLanguage().getCode()) %>] <%= esc(variant.getSegment().getWholeSegment()) %>
			<small>(<%= m.get(variant.getQualityLevel().getLabel()) %>, <input type="hidden" name="creatingUserId" value="<%= creatingUserId %>"><%= button("viewUser" + author++, logins.get(creatingUserId)) %>)</small>
			<% if (memory.canUpdateExceptQualityLevel(user, variant)) { %><a class="edit" href="VariantEdit.jsp?<%= Const.VARIANT_ID_PARAMETER %>=<%= variant.getId() %>"><%= m.get("web_edit") %></a><% } %>
			<% for (Action action : actions) { %><%= renderer.renderAction(request, response, action, variant.getId().toString()) %><% } %></div>
<%
			}
			out.print("</td>");
		}
		out.print("</tr>");
	}
%>
</table>
<% if (user.getRole() == Role.EDITOR) { %>
<h3><%= m.get("web_todo") %></h3>
<table id="todo"><tbody id="todoList"></tbody></table>
<% if (session.getAttribute("selectedTaskId") != null) { %>
<p><%= m.get("L0492") %> <%= session.getAttribute("selectedTaskId") %>:
	<%= button("executeTranslationTask", m.get("web_execute")) %><%= button("completeTranslationTask", m.get("web_complete")) %>
	<%= button("rejectTranslationTask", m.get("web_reject")) %><%= button("deselectTask", m.get("web_deselect")) %></p>
<% } %>
<script>
	function selectTask(row) {
		row.getElementsByTagName("input")[0].disabled = false;
		document.forms[0].submit();
	}
	function loadTodoList() {
		fetch("TodoListServlet").then(function (response) { return response.text(); })
			.then(function (rows) { document.getElementById("todoList").innerHTML = rows; });
	}
	loadTodoList();
	setInterval(loadTodoList, 30000);
</script>
<% } %>
<% if (session.getAttribute("orderedTaskId") != null) { %>
<p><%= m.get("L0492") %> <%= session.getAttribute("orderedTaskId") %>:
	<%= button("confirmTranslationTask", m.get("web_confirm")) %><%= button("cancelTranslationTask", m.get("web_cancel")) %></p>
<% } %>
</form>
</body></html>
