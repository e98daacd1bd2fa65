/*
 * Builds a fresh level-one scene on a 176 by 208 screen before each test, then drives LevelScene
 * directly. It adds points at set difficulties, sets, clears and forces flags, and hits sprites
 * with a mine's blast before recomputing the cleared-level flags.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** LevelScene's score and bonus-flag rules. */
public class ScoreRulesTest {
    LevelScene scene;

    @Before
    public void level() throws Exception {
        scene = new LevelScene(Handset.engine(), 176, 208, (byte) 0);
    }

    @Test
    public void scoreFollowsDifficultyAndStaysInRange() {
        scene.difficulty = 1;
        scene.addScore(10);
        // At difficulty 1, 10 points are recorded as 15.
        assertEquals(15, scene.getScore());
        scene.difficulty = 2;
        scene.addScore(-100);
        // A loss larger than the score leaves it at 0, not negative.
        assertEquals(0, scene.getScore());
        scene.addScore(60000);
        // From 0, adding 60000 at difficulty 2 is capped at 99999.
        assertEquals(99999, scene.getScore());
    }

    @Test
    public void forcedFlagsCannotBeSetOrCleared() {
        byte ace = 10;
        scene.setFlag(ace);
        assertTrue(scene.hasFlag(ace));
        scene.clearFlag(ace);
        assertFalse(scene.hasFlag(ace));
        // Once forced, a flag stays clear even when setFlag is called on it.
        scene.forceFlag(ace);
        scene.setFlag(ace);
        assertFalse(scene.hasFlag(ace));
    }

    @Test
    public void levelFlagsFollowWhatIsLeftAlive() throws Exception {
        // Level 1 has non-target bunkers, trees and tanks besides its targets.
        scene.forceAbsentBonuses();
        assertTrue(scene.hasFlag((byte) 3));
        scene.setClearedBonuses();
        assertFalse(scene.hasFlag((byte) 4));
        // A blast over each bunker, tank and tree destroys it.
        scene.spawnMine(0, 0, 40960, 0);
        // The new mine is the last sprite, at index spriteCount() - 1.
        Entity blast = scene.spriteAt(scene.spriteCount() - 1);
        for (int i = 0; i < scene.spriteCount(); i++) {
            Entity e = scene.spriteAt(i);
            if (e.getType() == 3 || e.getType() == 6 || e.getType() == 7) {
                e.onHit(blast, 2000);
            }
        }
        scene.setClearedBonuses();
        assertTrue(scene.hasFlag((byte) 4));
        assertTrue(scene.hasFlag((byte) 5));
        assertTrue(scene.hasFlag((byte) 7));
    }
}
