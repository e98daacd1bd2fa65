/*
 * Each test starts from a fresh main menu, presses keys through the handset's canvas and reads the
 * outcome from the shown screen, the scene's phase or a freshly loaded HighScores, which shows
 * what was stored.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The main menu's items, driven with the handset's keys. */
public class MenuTest {
    /**
     * The negative key codes the handset sends for the four arrows and the centre key.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    @Test
    public void selectionWrapsAndPlayStartsTheBriefing() throws Exception {
        Handset.menu();
        // Seven DOWN presses pass every item and wrap back round to the first, play.
        for (int i = 0; i < 7; i++) {
            Handset.press(DOWN);
        }
        Handset.press(FIRE);
        // The sleep lets the screen change land before the phase is read.
        Thread.sleep(100);
        assertTrue(Handset.scene(Handset.current()).phase instanceof Briefing);
    }

    @Test
    public void briefingTextKeepsAForcedBreakAfterAWordThatWraps() throws Exception {
        Handset.start();
        final Map<String, Integer> rows = new HashMap<String, Integer>();
        // A Graphics that only records the y of each drawn piece of text, keyed by that text.
        Graphics g = new Graphics() {
            public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
                rows.put(s.substring(offset, offset + len), y);
            }
        };
        Font font = Font.getDefaultFont();
        // The width is one pixel short of the first sentence, so "coast." wraps to a second row;
        // the newline must still put "Destroy" on a third row rather than being absorbed by the
        // wrap.
        TextRenderer.drawWrapped(g, font, "Guard the coast.\nDestroy", 0, 0,
                font.stringWidth("Guard the coast.") - 1, 208, 0);
        assertTrue(rows.get("coast.") > rows.get("the "));
        assertTrue(rows.get("Destroy") > rows.get("coast."));
    }

    @Test
    public void soundToggleIsStored() throws Exception {
        Handset.menu();
        HighScores settings = Handset.midlet.getEngine().getHighScores();
        boolean before = settings.isSoundOn();
        // Item 3 is sound: FIRE toggles it and stores the new value at once, and RIGHT toggles it
        // back.
        for (int i = 0; i < 3; i++) {
            Handset.press(DOWN);
        }
        Handset.press(FIRE);
        assertEquals(!before, settings.isSoundOn());
        assertEquals(!before, new HighScores().isSoundOn());
        Handset.press(RIGHT);
        assertEquals(before, new HighScores().isSoundOn());
    }

    @Test
    public void difficultyStepsStopAtBothEnds() throws Exception {
        Handset.menu();
        // Item 4 is difficulty: three LEFT presses stop at 0, three FIRE presses climb 0, 1, 2 and
        // hold there, then LEFT steps back to 1.
        for (int i = 0; i < 4; i++) {
            Handset.press(DOWN);
        }
        for (int i = 0; i < 3; i++) {
            Handset.press(LEFT);
        }
        assertEquals(0, new HighScores().getDifficulty());
        for (int i = 0; i < 3; i++) {
            Handset.press(FIRE);
        }
        assertEquals(2, new HighScores().getDifficulty());
        Handset.press(LEFT);
        assertEquals(1, Handset.midlet.getEngine().getHighScores().getDifficulty());
        // A game started now runs at the stored difficulty.
        Handset.press(UP);
        // Four UP presses take the selection from item 4 back to play; at difficulty 1 the new
        // game's label reads X 1.5.
        Handset.press(UP);
        Handset.press(UP);
        Handset.press(UP);
        Handset.press(FIRE);
        Thread.sleep(100);
        assertEquals("X 1.5", Handset.scene(Handset.current()).getDifficultyLabel());
    }

    @Test
    public void playerNameIsStoredOnOkAndKeptOnCancel() throws Exception {
        Handset.menu();
        // Two UP presses from play wrap to the name entry, second from the end.
        Handset.press(UP);
        Handset.press(UP);
        Handset.press(FIRE);
        TextBox box = (TextBox) Handset.await(NameEntryBox.class);
        box.setString("PILOT");
        // The OK command is run as its soft key would run it, which stores the typed name.
        Handset.command(box, "okCommand");
        Handset.await(GameScreen.class);
        assertEquals("PILOT", new HighScores().getPlayerName());

        // Opened directly, the box shows the stored name; cancel returns to the menu without
        // storing the new text.
        Handset.midlet.showNameEntry();
        box = (TextBox) Handset.await(NameEntryBox.class);
        assertEquals("PILOT", box.getString());
        box.setString("OTHER");
        Handset.command(box, "cancelCommand");
        Handset.await(GameScreen.class);
        assertEquals("PILOT", new HighScores().getPlayerName());
        // The menu that comes back takes keys again.
        Handset.press(UP);
        Handset.press(UP);
        Handset.press(FIRE);
        assertTrue(Handset.await(NameEntryBox.class) instanceof NameEntryBox);
    }

    @Test
    public void instructionsAndHighScoresReturnToTheMenu() throws Exception {
        Handset.menu();
        // Item 1 opens the instructions form, whose OK command returns to the menu.
        Handset.press(DOWN);
        Handset.press(FIRE);
        Displayable form = Handset.await(InstructionsForm.class);
        assertTrue(form instanceof InstructionsForm);
        Handset.command(form, "okCommand");
        assertTrue(Handset.scene(Handset.await(GameScreen.class)).phase instanceof MainMenu);

        // Two DOWN presses then open the high-score table, where FIRE goes back to the menu.
        Handset.press(DOWN);
        Handset.press(DOWN);
        Handset.press(FIRE);
        HighScoreCanvas table = (HighScoreCanvas) Handset.await(HighScoreCanvas.class);
        table.keyPressed(FIRE);
        assertTrue(Handset.scene(Handset.await(GameScreen.class)).phase instanceof MainMenu);
        // The menu phase alone would not show that the display has left the table, so both are
        // checked.
        assertFalse(Handset.current() instanceof HighScoreCanvas);
    }
}
