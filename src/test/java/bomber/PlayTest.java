package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** A mission from its briefing to the next level, and the play rules it rests on. */
public class PlayTest {
    LevelScene scene;

    @Before
    public void level() throws Exception {
        // A fresh 176x208 scene on level index 0, the level these tests call level 1.
        scene = new LevelScene(Handset.engine(), 176, 208, (byte) 0);
    }

    /** Turns the briefing's pages with FIRE until play begins. */
    PlayerController play() throws Exception {
        // At most five pages; if play has still not begun, the cast below throws
        // ClassCastException.
        for (int i = 0; i < 5 && scene.phase instanceof Briefing; i++) {
            scene.sendEvent((byte) 5, true);
            scene.sendEvent((byte) 5, false);
            // The update lets the scene act on the press and release.
            scene.update(20);
        }
        return (PlayerController) scene.phase;
    }

    void destroyTargets() throws Exception {
        scene.spawnMine(0, 0, 40960, 0);
        // Relies on spawnMine adding its sprite last; the blast is only the source of the hits
        // below.
        Entity blast = scene.spriteAt(scene.spriteCount() - 1);
        for (int i = 0; i < scene.targets.length; i++) {
            scene.targets[i].onHit(blast, 2000);
        }
        // Gives the scene a frame to see that every target is gone.
        scene.update(20);
    }

    @Test
    public void clearedLevelShowsBonusesThenTheNextBriefing() throws Exception {
        assertTrue(scene.phase instanceof Briefing);
        PlayerController control = play();
        // The first FIRE in play launches the plane; before it control.player is null.
        scene.sendEvent((byte) 5, true);
        assertNotNull(control.player);
        destroyTargets();
        assertTrue(scene.phase instanceof ScorePanel);
        // No gun, no bomb and no life lost, inside the time limit.
        assertTrue(scene.hasFlag((byte) 8));
        assertTrue(scene.hasFlag((byte) 6));
        assertFalse(scene.hasFlag((byte) 9));
        assertTrue(scene.getScore() >= 300);

        // A FIRE this soon after the panel opens leaves it up; after a further 1000 ms FIRE moves
        // on to the next briefing.
        scene.sendEvent((byte) 5, true);
        scene.update(20);
        assertTrue(scene.phase instanceof ScorePanel);
        scene.update(1000);
        scene.sendEvent((byte) 5, true);
        scene.update(20);
        assertTrue(scene.phase instanceof Briefing);
        assertTrue(scene.getLevelName().startsWith("LEVEL 2 "));
        assertTrue(scene.targets.length > 0);
    }

    @Test
    public void bombsAndGunDecideTheBonuses() throws Exception {
        PlayerController control = play();
        scene.sendEvent((byte) 5, true);
        // The second FIRE drops a bomb, so 5 bombs become 4.
        scene.sendEvent((byte) 5, true);
        scene.update(20);
        assertEquals(4, control.player.getBombsLeft());
        destroyTargets();
        // With a bomb used, flag 9 is on and flag 8 off, the reverse of the bomb-free run.
        assertTrue(scene.hasFlag((byte) 1));
        assertFalse(scene.hasFlag((byte) 2));
        assertTrue(scene.hasFlag((byte) 9));
        assertFalse(scene.hasFlag((byte) 8));
    }

    @Test
    public void flyingPastTheEdgeRefillsTheBombs() throws Exception {
        PlayerController control = play();
        scene.sendEvent((byte) 5, true);
        Airplane plane = control.player;
        plane.setBombsLeft((byte) 1);
        // Past the level's left edge and above the ground, where negative y is up.
        plane.setPosition(scene.getMinX() - 40960, MathUtil.toFixed(-150));
        scene.update(20);
        assertEquals(5, plane.getBombsLeft());
    }

    @Test
    public void aPlaneShotDownLeavesAWreckAndCostsALife() throws Exception {
        PlayerController control = play();
        scene.sendEvent((byte) 5, true);
        Airplane plane = control.player;
        // A mine on the plane itself; the loop gives it up to 20 frames to bring the plane down.
        scene.spawnMine(plane.getPosition().x, plane.getPosition().y, 20480, 0);
        for (int i = 0; i < 20 && plane.isAlive(); i++) {
            scene.update(20);
        }
        assertFalse(plane.isAlive());
        // One life gone leaves 4.
        assertEquals(4, control.lives);
        assertTrue(control.getCameraTarget() instanceof Ship);
        // FIRE launches the next plane while the camera follows the wreck.
        scene.sendEvent((byte) 5, true);
        assertTrue(control.getCameraTarget() != plane && control.getCameraTarget() instanceof Airplane);

        // Hit by a bunker and caught by the ground in one frame, a plane is wrecked once.
        Airplane next = (Airplane) control.getCameraTarget();
        next.onHit(scene.targets[0], 20);
        next.onTerrainHit(scene.getMap(), false, 20);
        int wrecks = 0;
        for (int i = 0; i < scene.spriteCount(); i++) {
            // A wreck is matched by sharing next's bounds object (==), not by equal values.
            if (scene.spriteAt(i) instanceof Ship && scene.spriteAt(i).getBounds() == next.getBounds()) wrecks++;
        }
        assertEquals(1, wrecks);
    }

    @Test
    public void enemyPlanesTurnToTheTargetsSideAndMovingGunsMove() throws Exception {
        Aircraft enemy = scene.addAircraft(1, 0, MathUtil.toFixed(-150), 0, 0);
        // Heading right, a target below turns the plane right, towards larger angles.
        enemy.setTarget(scene.spawnMissile(200, -50, 0, 5));
        // One past AIM_INTERVAL, so the aim runs at least once.
        enemy.update(Aircraft.AIM_INTERVAL + 1);
        assertTrue(enemy.turningRight && !enemy.turningLeft);
        // This missile is a moving gun; over 100 ms its x must grow by exactly 100.
        Missile gun = scene.spawnMissile(100, -100, 1024, 5);
        int x = gun.getPosition().x;
        gun.update(100);
        assertEquals(x + 100, gun.getPosition().x);
    }

    @Test
    public void cratersLowerAndFlatteningLevelsTheGround() throws Exception {
        // Level 1 is flat 40 px high from x 130 to 190.
        Layer map = scene.getMap();
        // The 40 px ground sinks by 5 at x 145: -40 + 5 = -35.
        map.carveCrater(145, 10, 5);
        assertEquals(-35, map.maxDepthInRange(145, 1));
        // Seven px from the centre the crater is shallower, so the depth lies between -40 and -35.
        int rim = map.maxDepthInRange(138, 1);
        assertTrue(rim < -35 && rim > -40);
        // Flattening brings x 138 down to the crater floor, -35.
        map.flattenRange(138, 10);
        assertEquals(-35, map.maxDepthInRange(138, 1));
        // Raising by 5 lifts the ground to at least 45 px: -40 - 5 = -45.
        map.raiseTerrain(160, 10, 5);
        assertTrue(map.maxDepthInRange(160, 1) <= -45);
        // The ground turrets levelled only the ground under them: the hill at 380 stands.
        assertEquals(-30, map.maxDepthInRange(380, 1));
        // A circle meets the ground at the surface, and the sea below sea level.
        IntPoint ball = new IntPoint(MathUtil.toFixed(140), MathUtil.toFixed(-50));
        // Kinds as asserted: 0 for no contact, 2 for ground, 1 for sea.
        assertEquals(0, map.kindNear(ball, 10240));
        ball.y = MathUtil.toFixed(-40);
        assertEquals(2, map.kindNear(ball, 10240));
        IntPoint offMap = new IntPoint(MathUtil.toFixed(-50), MathUtil.toFixed(map.getSeaLevel() - 5));
        assertEquals(1, map.kindNear(offMap, 10240));
    }
}
