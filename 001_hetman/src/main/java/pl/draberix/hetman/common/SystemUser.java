/*
 * Lists six built-in users as enum constants, each holding its login string.
 */
package pl.draberix.hetman.common;

public enum SystemUser {

  ADMIN("admin"), AT("at"), AL("al"), EST("est"), GLOBALIZATOR("globalizator"), HETMAN("hetman");

  private final String login;

  private SystemUser(String login) {
    this.login = login;
  }

  public String getLogin() {
    return login;
  }

}
