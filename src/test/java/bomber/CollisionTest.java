/*
 * One level scene, built once for the class from the handset's loaded resources, supplies the
 * entities; positions and sizes are fixed point scaled by 1024, so 10240 is ten units.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Hitbox and RotatedBounds geometry, and Entity.hitBy choosing the test by the other's shape. */
public class CollisionTest {
    static LevelScene scene;

    @BeforeClass
    public static void level() throws Exception {
        scene = new LevelScene(Handset.engine(), 176, 208, (byte) 0);
    }

    @Test
    public void boxEdgesCountAsInsideAndBoxesCollideByCorners() {
        // Ten units wide and four high, centred on its origin: half extents 5120 and 2048, so the
        // corners count as inside and 5121 is just outside.
        Hitbox a = new Hitbox(10240, 4096);
        a.setOrigin(0, 0);
        assertTrue(a.contains(new IntPoint(5120, 2048)));
        assertTrue(a.contains(new IntPoint(-5120, -2048)));
        assertFalse(a.contains(new IntPoint(5121, 0)));
        Hitbox b = new Hitbox(2048, 2048);
        // b spans 4976 to 7024 in x, which crosses a's right edge at 5120.
        b.setOrigin(6000, 0);
        assertTrue(a.collides(b));
        // At x 7000, b starts at 5976, already past a's edge at 5120, so they are apart.
        b.setOrigin(7000, 3000);
        assertFalse(a.collides(b));
        // A margin of 1024 widens a's reach to 6144, which takes in 6000.
        assertTrue(a.containsWithMargin(new IntPoint(6000, 0), 1024));
        // Crossing boxes overlap with no corner inside each other.
        Hitbox tall = new Hitbox(2048, 10240);
        tall.setOrigin(0, 0);
        assertTrue(a.collides(tall));
        // Inside each other's reach, but apart across the turned box's edge.
        RotatedBounds turned = new RotatedBounds(10240, 2048);
        turned.setOrigin(0, 0);
        // 46080 is 45 degrees, so the long axis runs down and to the right.
        turned.setRotation(46080);
        // b sits up and to the right, about 4243 from the long axis, more than the half thickness
        // 1024 plus b's half diagonal of about 1448.
        b.setOrigin(3000, -3000);
        assertFalse(b.collides(turned));
    }

    @Test
    public void rotatedBoxTurnsItsExtent() {
        RotatedBounds r = new RotatedBounds(10240, 2048);
        r.setOrigin(0, 0);
        IntPoint below = new IntPoint(0, 4096);
        assertFalse(r.contains(below));
        // A quarter turn back is stored wrapped as 276480, and the 10 by 2 box now stands upright,
        // so (0, 4096) falls inside and (4096, 0) does not.
        r.setRotation(-92160);
        assertEquals(276480, r.getRotation());
        assertTrue(r.contains(below));
        assertFalse(r.contains(new IntPoint(4096, 0)));
    }

    @Test
    public void hitByUsesPointCircleOrBoxOfTheOther() {
        Bunker bunker = scene.addBunker(0, 300, (byte) 1);
        IntPoint p = bunker.getPosition();
        // Fragments are tested as points: one two units above the bunker's position, one forty
        // units to its right.
        Fragment inside = new Fragment(scene, p.x, p.y - 2048, 0, 0, 1000, 0);
        Fragment outside = new Fragment(scene, p.x + 40960, p.y, 0, 0, 1000, 0);
        assertTrue(bunker.hitBy(inside));
        assertFalse(bunker.hitBy(outside));
        assertTrue(inside.hitBy(bunker));

        // A circle reaches the box by its radius.
        scene.spawnMine(p.x + 20480, p.y - 2048, 15360, 0);
        // The mine just spawned is the last sprite; from 20480 away, 15360 reaches the bunker and
        // 5120 does not.
        Entity blast = scene.spriteAt(scene.spriteCount() - 1);
        assertTrue(bunker.hitBy(blast));
        scene.spawnMine(p.x + 20480, p.y - 2048, 5120, 0);
        assertFalse(bunker.hitBy(scene.spriteAt(scene.spriteCount() - 1)));

        // Bunkers at 300 and 310 overlap box to box; one at 400 is too far away.
        Bunker neighbour = scene.addBunker(0, 310, (byte) 1);
        assertTrue(neighbour.hitBy(bunker));
        assertFalse(scene.addBunker(0, 400, (byte) 1).hitBy(bunker));
    }
}
