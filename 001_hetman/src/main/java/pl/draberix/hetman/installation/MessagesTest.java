/*
 * Checks that the message registry returns the expected text for a known id in Polish and for the
 * S0000 id in English, comparing each getMessage(id, language) result with a fixed string.
 */
package pl.draberix.hetman.installation;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.MessageRegistry;

public class MessagesTest {

    private static final String ID = "mock";
    private static final String LANGUAGE = "pl";
    private static final String MESSAGE = "Atrapa";

    private static final String ERROR_ID = "S0000";
    private static final String ERROR_LANGUAGE = "en-US";
    private static final String ERROR_MESSAGE = "Mock";

    @Test
    public void testGetMessage() {
        MessageRegistry messageRegistry = Root.getInstance().getLogic().getMessageRegistry();
        Assert.assertEquals(MESSAGE, messageRegistry.getMessage(ID, LANGUAGE));
        Assert.assertEquals(ERROR_MESSAGE, messageRegistry.getMessage(ERROR_ID, ERROR_LANGUAGE));
    }

}
