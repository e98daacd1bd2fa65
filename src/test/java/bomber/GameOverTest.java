/*
 * Drives a level past its briefing, adds a score, then crashes the player's plane five times at
 * the spawn point; the game-over screen must then hold the score under the set player name, and
 * one more event ends the scene.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Losing the last plane ends the game and records the score. */
public class GameOverTest {
    @Test
    public void theLastLostPlaneEndsTheGameInTheTable() throws Exception {
        ImageFactory engine = Handset.engine();
        engine.getHighScores().setPlayerName("LOSER");
        LevelScene scene = new LevelScene(engine, 176, 208, (byte) 0);
        // Each round sends event 5 and ticks 20 ms until no briefing page remains.
        while (scene.phase instanceof Briefing) {
            scene.sendEvent((byte) 5, true);
            scene.update(20);
        }
        scene.addScore(120);
        // Each life waits a second, sends event 5 for the next plane and then forces it down;
        // after the fifth the phase is game over.
        for (int life = 0; life < 5; life++) {
            scene.update(1000);
            scene.sendEvent((byte) 5, true);
            Airplane plane = ((PlayerController) scene.phase).player;
            // Flown into the ground at the spawn point.
            plane.setPosition(plane.getPosition().x, 0);
            scene.update(20);
        }
        assertTrue(scene.phase instanceof GameOverScreen);
        HighScores table = engine.getHighScores();
        assertEquals(120, table.getScore(0));
        assertEquals("LOSER", table.getName(0));
        scene.sendEvent((byte) 5, true);
        scene.update(20);
        assertTrue(scene.isFinished());
    }
}
