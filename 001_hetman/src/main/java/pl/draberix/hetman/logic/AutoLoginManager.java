/*
 * Holds a multiuser flag, false until set, and picks a default user: the first user in UserDAO's
 * list with role EDITOR who is not blocked, or null if none qualifies.
 */
package pl.draberix.hetman.logic;

import pl.draberix.hetman.data.UserDAO;

public class AutoLoginManager {

    private boolean multiuser = false;

    public boolean isMultiuser() {
        return this.multiuser;
    }

    public void setMultiuser(boolean multiuser) {
        this.multiuser = multiuser;
    }

    public User getDefaultUser() {
        for (User user : UserDAO.getInstance().selectUserList()) {
            if (user.getRole() == Role.EDITOR && !user.getBlocked()) {
                return user;
            }
        }
        return null;
    }
    
}
