/*
 * Pressing UP then FIRE on a fresh main menu selects exit, after which the midlet no longer holds
 * its engine.
 */
package bomber;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Handset.menu();
        Handset.press(MenuTest.UP);
        Handset.press(MenuTest.FIRE);
        // destroyApp leaves the midlet without its resources.
        assertNull(Handset.midlet.getEngine());
    }
}
