/*
 * Builds HTML form fragments as strings for a servlet web view: option choices, button actions and
 * hidden parameter fields. Option and action rendering read the "user" session attribute to pick
 * the interface language for Util.getMessage lookups of labels and tooltips, falling back to "pl"
 * when no user is stored. Each form field name is produced by Parameter.format() from a name and a
 * value, then run through escapeAttribute. The renderer keeps no fields, so each call depends only
 * on its arguments and the session.
 */
package pl.draberix.hetman.view.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.extension.plugin.feature.util.Option;
import pl.draberix.hetman.extension.plugin.feature.util.OptionItem;
import pl.draberix.hetman.logic.User;

public class XhtmlRenderer {

    /**
     * Only the list size and the first item are checked, so ["false","true"] renders as a combo
     * box, while ["true", anything] renders as a checkbox. An empty item list also falls through
     * to a combo box, which then has no options.
     */
    public String renderOption(HttpServletRequest request,
            HttpServletResponse response, Option option, String paramValue) {
        // A two-item option whose first item is "true" is treated as a boolean
        // and shown as a checkbox; anything else becomes a combo box.
        if (option.getItemList().size() == 2
                && option.getItemList().get(0).getValue().equals(
                        Boolean.TRUE.toString())) {
            return renderCheckBoxOption(request, response, option, paramValue);
        }

        return renderComboBoxOption(request, response, option, paramValue);
    }

    /**
     * paramValue only feeds the field name. A ticked box submits the value "true", and an unticked
     * box submits nothing.
     */
    private String renderCheckBoxOption(HttpServletRequest request,
            HttpServletResponse response, Option option, String paramValue) {
        StringBuilder result = new StringBuilder();

        User user = getUser(request);
        String interfaceLanguage = getInterfaceLanguage(user);
        Parameter fromParameter = new Parameter(option.getName(), paramValue);
        String checked = "";
        // The match is case-sensitive against "true", so an initial value of "TRUE" leaves the box
        // unticked.
        if (option.getInitialValue().equals(Boolean.TRUE.toString())) {
            checked = "checked=\"checked\"";
        }
        result.append("<span title=\""
                + Util.getMessage(option.getDescription(), interfaceLanguage)
                + "\">" + Util.getMessage(option.getLabel(), interfaceLanguage)
                + " " + "<input type=\"checkbox\" name=\""
                + escapeAttribute(fromParameter.format()) + "\" value=\""
                + Boolean.TRUE.toString() + "\" " + checked + ">" + "</span>"
                + "\n");

        return result.toString();
    }

    /**
     * Emits one option element per item, in list order, inside a select whose name comes from
     * Parameter.format().
     */
    private String renderComboBoxOption(HttpServletRequest request,
            HttpServletResponse response, Option option, String paramValue) {
        StringBuilder result = new StringBuilder();

        User user = getUser(request);
        String interfaceLanguage = getInterfaceLanguage(user);
        Parameter fromParameter = new Parameter(option.getName(), paramValue);
        result.append("<span title=\""
                + Util.getMessage(option.getDescription(), interfaceLanguage)
                + "\">" + Util.getMessage(option.getLabel(), interfaceLanguage)
                + " " + "<select name=\""
                + escapeAttribute(fromParameter.format()) + "\">"
                + "\n");
        for (OptionItem optionItem : option.getItemList()) {
            result.append("<option value=\"" + optionItem.getValue() + "\"");
            // Every item whose value equals the initial value gets selected, so duplicate values
            // all get the attribute. If no item matches, none is marked.
            if (optionItem.getValue().equals(option.getInitialValue())) {
                result.append(" selected=\"selected\"");
            }
            result.append(">"
                    + Util.getMessage(optionItem.getLabel(), interfaceLanguage)
                    + "</option>" + "\n");
        }
        result.append("</select></span>" + "\n");

        return result.toString();
    }

    /**
     * Only actions with a button image produce markup. Any other action throws
     * UnsupportedOperationException, so callers must handle or avoid that case.
     */
    public String renderAction(HttpServletRequest request,
            HttpServletResponse response, Action action, String paramValue) {
        if (action.getButton() != null) {
            return renderButtonAction(request, response, action, paramValue);
        }

        throw new UnsupportedOperationException("Render text action");
    }

    private String renderButtonAction(HttpServletRequest request,
            HttpServletResponse response, Action action, String paramValue) {
        StringBuilder result = new StringBuilder();

        User user = getUser(request);
        String interfaceLanguage = getInterfaceLanguage(user);
        Parameter fromParameter = new Parameter(action.getParameterName(),
                paramValue);
        // An image input submits the click position under the field name, so the request carries
        // that name even though the input has no value.
        result.append("<input type=\"image\" " + "src=\""
                + action.getButton() + "\" " + "name=\""
                + escapeAttribute(fromParameter.format()) + "\"" + "title=\""
                + Util.getMessage(action.getDescription(), interfaceLanguage)
                + "\"/>");

        return result.toString();
    }
    
    /**
     * Needs no session lookup, unlike the other render methods, so it works without a logged-in
     * user. The name is formatted from parameterName and param, and paramValue becomes the field
     * value.
     */
    public String renderParameter(HttpServletRequest request,
            HttpServletResponse response, String parameterName, String param, String paramValue) {
        StringBuilder result = new StringBuilder();

        Parameter toParameter = new Parameter(parameterName, param);
        result.append("<input type=\"hidden\"" + "name=\""
                + escapeAttribute(toParameter.format()) + "\"" + "value=\""
                + escapeAttribute(paramValue) + "\"/>");

        return result.toString();
    }

    private static String escapeAttribute(String value) {
        // String.valueOf turns a null argument into the text "null", so a null value escapes to
        // those four letters rather than failing.
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            // The ampersand is replaced as its own case while scanning one character at a time, so
            // entities produced for other characters are never escaped twice; for example a&"b
            // becomes a&amp;&quot;b.
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            // All characters other than the five listed are copied unchanged. For example, <a'>
            // becomes &lt;a&#39;&gt;.
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private User getUser(HttpServletRequest request) {
        // getSession() with no argument creates a session when none exists. The result is null
        // when no "user" attribute is set.
        return (User) request.getSession().getAttribute("user");
    }

    /**
     * Supplies the language code that every Util.getMessage call here receives.
     */
    private String getInterfaceLanguage(User user) {
        if (user != null) {
            return user.getInterfaceLanguageCode();
        }

        return "pl";
    }

}
