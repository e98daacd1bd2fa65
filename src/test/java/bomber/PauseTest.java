package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The soft keys and the handset pause a game; RESUME goes on and EXIT returns to the menu. */
public class PauseTest {
    GameScreen screen;
    LevelScene scene;

    @Before
    public void game() throws Exception {
        Handset.menu();
        Handset.press(MenuTest.FIRE);
        // Gives the menu's FIRE time to bring up the game screen before current() is read.
        Thread.sleep(100);
        screen = (GameScreen) Handset.current();
        scene = Handset.scene(screen);
        assertTrue(scene.phase instanceof Briefing);
    }

    boolean paused() throws Exception {
        return ((Boolean) Handset.field(screen, "paused")).booleanValue();
    }

    @Test
    public void resumeGoesOnWherePlayStopped() throws Exception {
        Handset.press(-7);
        assertTrue(paused());
        // A second press of -7 resumes, so the key toggles the pause.
        Handset.press(-7);
        assertEquals(false, paused());
        // The handset pausing the MIDlet leaves the game paused until a soft key.
        Handset.midlet.pauseApp();
        Handset.midlet.startApp();
        Thread.sleep(300);
        assertTrue(paused());
        // The same screen and scene survive pauseApp and startApp.
        assertTrue(Handset.current() == screen && Handset.scene(screen) == scene);
        Handset.press(-7);
        assertEquals(false, paused());
    }

    @Test
    public void exitReturnsToTheMenu() throws Exception {
        // The first press pauses; the second, on the paused game, must lead back to the menu.
        Handset.press(-6);
        Handset.press(-6);
        Thread.sleep(500);
        assertTrue(Handset.scene(Handset.current()).phase instanceof MainMenu);
    }
}
