/*
 * Starts the game through Handset, waits for a GameScreen, allows 300 ms, then checks that its
 * scene is on the main menu.
 */
package bomber;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsTheMainMenu() throws Exception {
        Handset.start();
        GameScreen screen = (GameScreen) Handset.await(GameScreen.class);
        Thread.sleep(300);
        LevelScene scene = Handset.scene(screen);
        assertTrue(scene.phase instanceof MainMenu);
    }
}
