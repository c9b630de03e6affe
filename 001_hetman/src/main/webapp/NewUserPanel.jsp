<%@ page import="pl.draberix.hetman.view.web.Perspective" %><%-- FrameServlet's page: the perspectives it does not send to a page of their own, then the user panel --%><%
	Perspective perspective = (Perspective) session.getAttribute("perspective");
	String target = perspective == Perspective.LANGUAGE_SETTINGS ? "LanguageSettings.jsp" : perspective == Perspective.USERS_LIST ? "AdminPanel.jsp?offset=0"
			: perspective == Perspective.MONITOR ? "AdminMonitor.jsp" : null;
	if (target != null) {
		response.sendRedirect(target);
		return;
	}
%><jsp:forward page="UserPanel.jsp"/>
