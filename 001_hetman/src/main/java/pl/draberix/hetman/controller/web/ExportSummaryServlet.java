package pl.draberix.hetman.controller.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.HttpEnvironment;
import pl.draberix.hetman.view.web.Util;

/**
 * Handles the buttons of the export summary page and redirects to the chosen page.
 */
public class ExportSummaryServlet extends HttpServlet
{
    private static final long serialVersionUID = -460426933909031615L;

    /**
     * The constructor.
     */
    public ExportSummaryServlet()
    {
    }
    
    /**
     * Responds to the request of <code>HttpServletRequest.POST</code> method.
     * Stores the indicator parameters in the session, runs a feature action if one
     * was requested and otherwise redirects to the page chosen by the request parameters.
     * 
     * @param request The request object.
     * @param response The response object.
     * @throws ServletException Thrown on servlet-related errors.
     * @throws IOException Thrown if an input or output error is detected
     *             when the servlet handles the POST request.
     * 
     * @see pl.draberix.hetman.view.web.HttpEnvironment
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
    IOException
    {
        String target = null;
        // Creates a session if none exists, so the "user" attribute may be absent for a fresh
        // session.
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        
        String functionsIndicator = Util.getParameter(request, "functionsIndicator");
        String helpIndicator = Util.getParameter(request, "helpIndicator");
        
        if(functionsIndicator != null)
        {
            // Indicators are copied to the session only when present, so a request without them
            // keeps the previously stored values.
            session.setAttribute("functionsIndicator", functionsIndicator);
        }
        
        if(helpIndicator != null)
        {
            session.setAttribute("helpIndicator", helpIndicator);
        }
        
        HttpEnvironment env = new HttpEnvironment(request);
        Action action = FeatureFacade.getInstance().getAction(env);
        if(action != null)
        {
            // A feature action takes precedence over the buttons below; if it returns no URL,
            // processing falls through to the button handling.
            String url = FeatureFacade.getInstance().executeAction(action, env);
            if(url != null)
            {
                response.sendRedirect(url);
                return;
            }
        }
        
        if (Util.hasParameter(request, "import"))
        {
            target = "Import.jsp";
        }
        // The checks are independent ifs, so when several button parameters arrive together the
        // last matching one wins; close or logoClick overrides all others.
        if (Util.hasParameter(request, "export"))
        {
            target = "Export.jsp";
        }
        if (Util.hasParameter(request, "editUser"))
        {
            target = "TranslationContractList.jsp?offset=0";
        }
        if (Util.hasParameter(request, "logout"))
        {
            target = "Logout.jsp";
        }
        if (Util.hasParameter(request, "about"))
        {
            target = "About.jsp";
        }
        if (Util.hasParameter(request, "close") || Util.hasParameter(request, "logoClick"))
        {
            // Assumes a logged-in user is in the session; without the "user" attribute this
            // dereference fails. Admins go to the paged admin panel starting at offset 0.
            if (user.getRole() == Role.ADMIN)
                target = "AdminPanel.jsp?offset=0";
            else
                target = "UserPanel.jsp";
        }

        // If no button parameter matched, target is still null here and is passed to sendRedirect
        // as is.
        response.sendRedirect(target);
    }
    
    /**
     * Responds to the request of <code>HttpServletRequest.GET</code> method;
     * does same as POST.
     * 
     * @param request The request object.
     * @param response The response object.
     * @throws ServletException Thrown on servlet-related errors.
     * @throws IOException Thrown if an input or output error is detected
     *             when the servlet handles the GET request.
     * 
     * @see #doPost(HttpServletRequest, HttpServletResponse)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
    IOException
    {
      // GET is handled identically, so button parameters work from links as well as form posts.
      doPost(request, response);
    }
}
