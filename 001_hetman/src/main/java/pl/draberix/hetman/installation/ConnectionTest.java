/*
 * Declares a connect test with an empty body, so it passes whenever it runs.
 */
package pl.draberix.hetman.installation;

import org.junit.Test;

public class ConnectionTest {

    @Test
    public void connect() {
    }

}
