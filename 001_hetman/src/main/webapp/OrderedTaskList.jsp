<%@ include file="WEB-INF/user.jspf" %>
<%-- Translation tasks the user ordered, the new task's row and the task filter; posts to
     OrderedTranslationTaskListServlet. --%>
<%
	TranslationRequestFacade requests = TranslationRequestFacade.getInstance();
	TranslationMemoryFacade memory = TranslationMemoryFacade.getInstance();
	TranslationContractFilter filter = (TranslationContractFilter) session.getAttribute("translationContractFilter");
	Long orderingParty = filter.getOrderingPartyFilter().getUserId();
	filter.getOrderingPartyFilter().setUserId(user.getId());
	int count = requests.selectTranslationTaskCount(filter);
	int offset = (Integer) session.getAttribute("translationTaskOffset");
	if (offset >= count) offset = Util.lastOffset(count, Const.TRANSLATION_TASK_PER_PAGE);
	if (offset < 0) offset = 0;
	session.setAttribute("translationTaskOffset", offset);
	List<TranslationTask> tasks = requests.selectTranslationTaskList(filter, offset, Const.TRANSLATION_TASK_PER_PAGE, false);
	filter.getOrderingPartyFilter().setUserId(orderingParty);
	TranslationContractFilter ownCompetences = new TranslationContractFilter();
	ownCompetences.getOrderingPartyFilter().setUserId(user.getId());
	List<TranslationCompetence> competences = requests.selectTranslationCompetenceList(ownCompetences);
	Long created = (Long) session.getAttribute("createdTranslationTaskId");
	TranslationTaskFilter taskFilter = filter.getTranslationCompetenceFilter().getTranslationTaskFilter();
	String menu = "editUser about logout close";
%>
<form method="post" action="OrderedTranslationTaskListServlet">
<%@ include file="WEB-INF/tabs.jspf" %>
<%@ include file="WEB-INF/menu.jspf" %>
<fieldset><legend><%= m.get("web_filter") %></legend>
	<select name="translationContractFilterName"><option value="null"><%= m.get("web_filter") %></option><option value="disabled"<%= selected(session.getAttribute("translationContractFilterPreset") == TranslationContractFilterPreset.DISABLED) %>>*</option></select>
	<%= m.get("web_contracts") %> <input name="translationContractIdFilter" size="6" value="<%= esc(filter.getIdListString()) %>">
	<%= m.get("web_competences") %> <input name="translationCompetenceIdFilter" size="6" value="<%= esc(filter.getTranslationCompetenceFilter().getIdListString()) %>">
	<%= m.get("L0314") %> <input name="translationTaskIdFilter" size="6" value="<%= esc(taskFilter.getIdListString()) %>">
	<%= m.get("web_receipts") %> <input name="translationReceiptIdFilter" size="6" value="<%= esc(taskFilter.getTranslationReceiptFilter() == null ? "" : taskFilter.getTranslationReceiptFilter().getIdListString()) %>">
	<%= m.get("web_status") %> <select name="taskStatusFilter"><option value=""></option><% for (TaskStatus status : TaskStatus.values()) { %><option value="<%= status.getId() %>"><%= status.name() %></option><% } %></select>
	<%= m.get("web_history") %> <select name="taskStatusHistoryFilter"><option value=""></option><% for (TaskStatus status : TaskStatus.values()) { %><option value="<%= status.getId() %>"><%= status.name() %></option><% } %></select>
	<input name="date1" size="10" placeholder="dd.MM.yyyy"> &ndash; <input name="date2" size="10" placeholder="dd.MM.yyyy">
	<%= button("search", m.get("web_apply")) %>
</fieldset>
<p><%= button("begin", "|<") %><%= button("previous", "<") %> <%= count == 0 ? 0 : offset + 1 %>&ndash;<%= offset + tasks.size() %> / <%= count %> <%= button("next", ">") %><%= button("end", ">|") %></p>
<table border="1" cellspacing="0" class="tasks">
<tr><th></th><th><%= m.get("L0492") %></th><th><%= m.get("L0267") %></th><th><%= m.get("web_competences") %></th><th><%= m.get("web_status") %></th><th><%= m.get("web_deadline") %></th><th><%= m.get("web_work_units") %></th><th></th></tr>
<% for (TranslationTask task : tasks) { TranslationCompetence competence = task.getTranslationCompetence(); %>
<tr><td><input type="checkbox" name="selected<%= task.getId() %>"><input type="hidden" name="orderedTaskList" value="<%= task.getId() %>"></td>
	<td><%= task.getId() %></td>
<% if (task.getId().equals(created)) { %>
	<td><select name="documentId<%= task.getId() %>"><% for (Document document : memory.selectDocumentList(new UnitFilter())) { %>
		<option value="<%= document.getId() %>"<%= selected(document.getId().equals(task.getDocumentId())) %>><%= document.getId() %> <%= esc(Util.formatDocumentName(document.getDocumentSrcUrl())) %></option><% } %></select></td>
	<td><select name="translationCompetence<%= task.getId() %>"><% for (TranslationCompetence own : competences) { %>
		<option value="<%= own.getId() %>"<%= selected(competence != null && own.getId().equals(competence.getId())) %>><%= own.getId() %>: <%= Util.getTranslationCompetenceString(own, user.getInterfaceLanguageCode(), true, true, false) %></option><% } %></select></td>
	<td><%= task.getTaskStatus().name() %></td>
	<td><input name="requiredCompletionTime<%= task.getId() %>" size="10" placeholder="dd.MM.yyyy"></td><td></td>
	<td><%= button("save", m.get("web_save")) %></td>
<% } else { %>
	<td><%= task.getDocumentId() == null || task.getDocumentId() == 0 ? "" : task.getDocumentId() + " " + esc(Util.formatDocumentName(memory.selectDocument(task.getDocumentId()).getDocumentSrcUrl())) %></td>
	<td><%= competence == null ? "" : Util.getTranslationCompetenceString(competence, user.getInterfaceLanguageCode(), true, true, false) %></td>
	<td class="status"><%= task.getTaskStatus().name() %></td>
	<td><%= Util.formatDateForTask(task.getRequiredCompletionTime()) %></td><td><%= task.getWorkUnits() == null ? "" : task.getWorkUnits() %></td>
	<td><% if (task.getDocumentId() != null && task.getDocumentId() != 0) { %><%= button("viewDocument" + task.getId(), m.get("web_show")) %><% } %>
		<%-- confirmTask and cancelTask of this row alone (they also start and stop the task's threads) --%>
		<% String only = "for (var box of this.form.querySelectorAll('input[type=checkbox]')) box.checked = box.name == 'selected" + task.getId() + "';"; %>
		<% if (task.getTaskStatus() == TaskStatus.ESTIMATED || task.getTaskStatus() == TaskStatus.NORMALIZED) { %><button type="submit" name="confirmTask" onclick="<%= only %>"><%= m.get("web_confirm") %></button><% } %>
		<% if (!task.getTaskStatus().isTerminal()) { %><button type="submit" name="cancelTask" onclick="<%= only %>"><%= m.get("web_cancel") %></button><% } %></td>
<% } %></tr>
<% } %>
</table>
<p><%= button("addTask", m.get("web_add")) %><%= button("confirmTask", m.get("web_confirm")) %><%= button("cancelTask", m.get("web_cancel")) %>
	<%= button("executeTask", m.get("web_execute")) %><%= button("completeTask", m.get("web_complete")) %><%= button("rejectTask", m.get("web_reject")) %></p>
</form>
</body></html>
