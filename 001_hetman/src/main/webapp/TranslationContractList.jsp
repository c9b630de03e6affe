<%@ include file="WEB-INF/user.jspf" %>
<%-- The user's account, and the user's translation contracts one a page with their competences
     or receipts; posts to TranslationContractListServlet. --%>
<%
	TranslationRequestFacade requests = TranslationRequestFacade.getInstance();
	TranslationMemoryFacade memory = TranslationMemoryFacade.getInstance();
	TranslationContractFilter filter = (TranslationContractFilter) session.getAttribute("translationContractFilter");
	UserFilter party = user.getRole() == Role.USER ? filter.getProvidingPartyFilter() : filter.getOrderingPartyFilter();
	Long partyId = party.getUserId();
	party.setUserId(user.getId());
	int count = requests.selectTranslationContractCount(filter);
	int offset = (Integer) session.getAttribute("translationContractOffset");
	if (offset >= count) offset = count - 1;
	if (offset < 0) offset = 0;
	session.setAttribute("translationContractOffset", offset);
	List<TranslationContract> contracts = requests.selectTranslationContractList(filter, offset, Const.TRANSLATION_CONTRACTS_PER_PAGE);
	party.setUserId(partyId);
	TranslationContractPerspective contractPerspective = (TranslationContractPerspective) session.getAttribute("translationContractPerspective");
	Object created = session.getAttribute("createdTranslationCompetence");
	Object updated = session.getAttribute("updatedTranslationCompetence");
	// a competence is edited once: the next post saves it
	session.removeAttribute("createdTranslationCompetence");
	session.removeAttribute("updatedTranslationCompetence");
	List<Language> languages = memory.selectLanguageList();
	String menu = "import export editUser about logout close";
%>
<form method="post" action="TranslationContractListServlet">
<%@ include file="WEB-INF/tabs.jspf" %>
<%@ include file="WEB-INF/menu.jspf" %>
<fieldset class="account"><legend><%= m.get("web_account") %> <%= esc(user.getLogin()) %></legend>
	<%= m.get("web_name") %> <input name="userName" value="<%= esc(user.getName()) %>">
	<%= m.get("web_surname") %> <input name="userSurname" value="<%= esc(user.getSurname()) %>">
	<%= m.get("web_email") %> <input name="userEmail" value="<%= esc(user.getEmail()) %>"><br>
	<%= m.get("web_language") %> <select name="languageId"><% for (Language language : languages) { if (!language.isNull()) { %>
		<option value="<%= language.getId() %>"<%= selected(language.equals(user.getLanguage())) %>><%= esc(language.getCode()) %></option><% } } %></select>
	<%= m.get("web_interface_language") %> <select name="interfaceLanguageCode"><% for (String code : UtilFacade.getInstance().getInterfaceLanguageList()) { %>
		<option<%= selected(code.equals(user.getInterfaceLanguageCode())) %>><%= esc(code) %></option><% } %></select><br>
	<%= m.get("web_new_password") %> <input type="password" name="newPassword1"> <input type="password" name="newPassword2">
	<%= button("confirmUserAccountChanges", m.get("web_save")) %>
</fieldset>
<h2><%= m.get("L0311") %></h2>
<p><%= button("begin", "|<") %><%= button("previous", "<") %> <%= count == 0 ? 0 : offset + 1 %> / <%= count %> <%= button("next", ">") %><%= button("end", ">|") %>
	<%= button("insertTranslationContract", m.get("web_new_contract")) %>
	<select name="chosenContractPerspective"><% for (TranslationContractPerspective view : TranslationContractPerspective.values()) { %>
		<option<%= selected(view == contractPerspective) %>><%= esc(m.get(view.getLabel())) %></option><% } %></select> <%= button("showContract", m.get("web_show")) %></p>
<% for (TranslationContract contract : contracts) { %>
<div class="contract">
<input type="hidden" name="translationContractId" value="<%= contract.getId() %>">
<p><b><%= m.get("web_contracts") %> <%= contract.getId() %></b>:
	<%= esc(AuthorizationFacade.getInstance().selectUser(contract.getProvidingPartyId()).getLogin()) %> &rarr;
	<%= contract.getOrderingPartyId() == null ? "" : esc(AuthorizationFacade.getInstance().selectUser(contract.getOrderingPartyId()).getLogin()) %>,
	<%= Util.formatTimestamp(contract.getEffective()) %> &ndash; <%= Util.formatTimestamp(contract.getExpires()) %>
<% if (contract.getContractTemplate() != null) { %>
	<input type="hidden" name="translationContractTemplateId" value="<%= contract.getContractTemplate().getContentId() %>"><input type="hidden" name="translationContractTemplateNr" value="0">
	<%= button("viewContractTemplate" + contract.getContractTemplate().getContentId(), m.get("web_contract_template")) %>
<% } if (contract.getPriceEstimationModel() != null) { %>
	<input type="hidden" name="priceEstimationModelId" value="<%= contract.getPriceEstimationModel().getDescriptionId() %>"><input type="hidden" name="priceEstimationModelNr" value="0">
	<%= button("viewPriceEstimationModel" + contract.getPriceEstimationModel().getDescriptionId(), m.get("web_price_model")) %>
<% } %></p>
<%
	TranslationContractFilter contractFilter = new TranslationContractFilter();
	contractFilter.addId(contract.getId());
	if (contractPerspective == TranslationContractPerspective.RECEIPT_LIST) {
%>
<table border="1" cellspacing="0" class="receipts"><tr><th>Id</th><th><%= m.get("web_date") %></th><th><%= m.get("web_price") %></th></tr>
<% for (TranslationReceipt receipt : requests.selectTranslationReceiptList(contractFilter)) { %>
<tr><td><%= receipt.getId() %></td><td><%= Util.formatTimestamp(receipt.getDate()) %></td><td><%= receipt.getTotalAmount().getValue() %> <%= receipt.getTotalAmount().getCurrency().getName() %></td></tr>
<% } %>
</table>
<% } else { %>
<table border="1" cellspacing="0" class="competences">
<tr><th></th><th>Id</th><th><%= m.get("web_source") %></th><th><%= m.get("web_target") %></th><th><%= m.get("web_price") %></th><th><%= m.get("web_evaluation") %></th><th><%= m.get("web_context") %></th><th></th></tr>
<%
	int edited = 0;
	for (TranslationCompetence competence : requests.selectTranslationCompetenceList(contractFilter)) {
		Long id = competence.getId();
%>
<tr><td><input type="checkbox" name="selected<%= id %>"><input type="hidden" name="translationCompetenceList" value="<%= id %>"></td><td><%= id %></td>
<% if (id.equals(created) || id.equals(updated)) { %>
	<td><input type="hidden" name="translationCompetenceId" value="<%= id %>"><input type="hidden" name="translationCompetenceNr" value="<%= edited++ %>">
	<% for (String side : new String[] {"source", "target"}) { Long chosen = side.equals("source") ? competence.getSrcLanguageId() : competence.getTrgLanguageId(); %>
		<select name="<%= side %>LanguageId"><% for (Language language : languages) { if (!language.isNull()) { %><option value="<%= language.getId() %>"<%= selected(language.getId().equals(chosen)) %>><%= esc(language.getCode()) %></option><% } } %></select>
		<select name="<%= side.equals("source") ? "src" : "trg" %>QualityLevelId"><% for (QualityLevel level : QualityLevel.values()) { %><option value="<%= level.getId() %>"<%= selected(level == (side.equals("source") ? competence.getSrcQualityLevel() : competence.getTrgQualityLevel())) %>><%= m.get(level.getLabel()) %></option><% } %></select>
		<%= side.equals("source") ? "</td><td>" : "" %>
	<% } %></td>
	<td><input name="pricePerUnitValue" size="5" value="<%= competence.getPricePerUnit().getValue() %>"><select name="currencyId"><% for (Currency currency : Currency.values()) { %><option value="<%= currency.getId() %>"<%= selected(currency == competence.getPricePerUnit().getCurrency()) %>><%= currency.getName() %></option><% } %></select></td>
	<td><input name="evaluation" size="4" value="<%= competence.getEvaluation() %>"></td>
	<td><select name="contextId"><% for (Context context : Context.getSupportedContext()) { %><option value="<%= context.getId() %>"<%= selected(context == competence.getContext()) %>><%= m.get(context.getLabel()) %></option><% } %></select></td>
	<td><%= button("save", m.get("web_save")) %></td>
<% } else { %>
	<td><%= esc(memory.selectLanguage(competence.getSrcLanguageId()).getCode()) %> <%= competence.getSrcQualityLevel() == null ? "" : m.get(competence.getSrcQualityLevel().getLabel()) %></td>
	<td><%= esc(memory.selectLanguage(competence.getTrgLanguageId()).getCode()) %> <%= m.get(competence.getTrgQualityLevel().getLabel()) %></td>
	<td><%= competence.getPricePerUnit().getValue() %> <%= competence.getPricePerUnit().getCurrency().getName() %></td><td><%= competence.getEvaluation() %></td>
	<td><%= m.get(competence.getContext().getLabel()) %><%= competence.getRemoved() == null ? "" : " (" + m.get("web_removed") + ")" %></td>
	<td><button type="submit" name="updateTranslationCompetence" value="<%= id %>"><%= m.get("web_edit") %></button>
		<button type="submit" name="deleteTranslationCompetence" value="<%= id %>"><%= m.get("web_delete") %></button></td>
<% } %></tr>
<% } %>
</table>
<p><%= button("insertTranslationCompetence" + contract.getId(), m.get("web_add")) %><%= button("delete", m.get("web_delete")) %></p>
<% } %>
</div>
<% } %>
</form>
</body></html>
