<%@ include file="WEB-INF/base.jspf" %>
<%@ page import="pl.draberix.hetman.exceptions.*" %>
<%-- Login page: sets up the session every page and servlet reads; single-user mode (context
     parameter multiuser=false) logs in the default editor without a form. --%>
<%
	AuthorizationFacade authorization = AuthorizationFacade.getInstance();
	Root.getInstance().getLogic().getAutoLoginManager().setMultiuser(!"false".equals(application.getInitParameter("multiuser")));
	String language = request.getParameter("interfaceLanguage");
	if (language == null) {
		language = Const.DEFAULT_INTERFACE_LANGUAGE;
	}
	M m = new M(language);
	String error = null;
	User user = null;
	if (!authorization.isMultiuser()) {
		user = authorization.getDefaultUser();
	} else if (request.getParameter("login") != null) {
		try {
			user = authorization.login(request.getParameter("login"), request.getParameter("password"));
		} catch (UserNotFoundException | IncorrectPasswordException e) {
			error = "E0104";
		} catch (UserBlockedException e) {
			error = "E0105";
		}
	}
	if (user != null) {
		session.invalidate();
		session = request.getSession(true);
		session.setAttribute("user", user);
		session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
		session.setAttribute("unitFilterDocument", new UnitFilter());
		session.setAttribute("unitFilterDictionary", new UnitFilter());
		session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.DISABLED);
		session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.DISABLED);
		session.setAttribute("unitOffsetDocument", 0);
		session.setAttribute("unitOffsetDictionary", 0);
		Long left = user.getLanguage() == null || user.getLanguage().isNull() ? 4L : user.getLanguage().getId();
		session.setAttribute("leftColumnLanguage", left);
		session.setAttribute("rightColumnLanguage", left == 3L ? 4L : 3L);
		session.setAttribute("translationContractFilter", new TranslationContractFilter());
		session.setAttribute("translationContractFilterPreset", TranslationContractFilterPreset.DISABLED);
		session.setAttribute("translationContractOffset", 0);
		session.setAttribute("translationTaskOffset", 0);
		session.setAttribute("translationCompetenceSelectorOffset", 0);
		session.setAttribute("translationContractPerspective", TranslationContractPerspective.COMPETENCE_LIST);
		session.setAttribute(Const.USER_FILTER_ATTRIBUTE, new UserFilter());
		session.setAttribute(Const.USER_FILTER_PRESET_ATTRIBUTE, UserFilterPreset.DISABLED);
		response.sendRedirect(user.getRole() == Role.ADMIN ? "AdminPanel.jsp?offset=0" : "UserPanel.jsp");
		return;
	}
%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%= m.get("L0001") %></title></head><body>
<h1><%= m.get("L0001") %></h1>
<% if (error != null) { %><p class="error" style="color:red"><%= esc(new Information(error, language).getMessage()) %></p><% } %>
<form method="post" action="index.jsp">
	<p><%= m.get("web_login") %> <input name="login" value="<%= esc(request.getParameter("login")) %>" autofocus></p>
	<p><%= m.get("web_password") %> <input name="password" type="password"></p>
	<p><select name="interfaceLanguage"><% for (String code : UtilFacade.getInstance().getInterfaceLanguageList()) { %>
		<option<%= selected(code.equals(language)) %>><%= esc(code) %></option><% } %></select>
	<input type="submit" value="<%= m.get("web_sign_in") %>"></p>
</form>
</body></html>
