package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.util.Util;

/**
 * Servlet that returns an XML fragment with the logged-in user's todo list.
 */
public class TodoListServlet
extends HttpServlet {

    private static final long serialVersionUID = -5321568431572050812L;

    protected void doGet(HttpServletRequest requestHttp,
                         HttpServletResponse responseHttp)
        throws IOException {
        HttpSession session = requestHttp.getSession();
        responseHttp.setContentType("text/xml");
        responseHttp.setHeader("Cache-Control", "no-cache");
        PrintWriter printWriter = responseHttp.getWriter();
        User user = (User)session.getAttribute("user");
        // Without a session user no body is written and no proof of life is recorded; only the
        // content type and header are set.
        if (user != null) {
            AuthorizationFacade authFacade =
                AuthorizationFacade.getInstance();
            authFacade.updateProofOfLife(user, new Date());
            String interfaceLanguageCode = "pl";
            if (user != null) {
                interfaceLanguageCode = user.getInterfaceLanguageCode();
            }
            // The selected task id is passed to the renderer as found and may be null.
            Long selectedTaskId =
                (Long)session.getAttribute("selectedTaskId");
            printWriter.
                println(Util.
                        renderTodoList(TranslationRequestFacade.getInstance().
                                       selectTranslationTasksTodoList(user),
                                       interfaceLanguageCode,selectedTaskId));
            // Closing the writer ends the response body after the single rendered fragment.
            printWriter.close();
        }
    }
}
