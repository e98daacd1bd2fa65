package bomber;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** FrameSet reading the resource files' forms, and the frame chosen for an angle. */
public class FrameSetTest {
    @BeforeClass
    public static void handset() throws Exception {
        Handset.start();
    }

    static FrameSet read(String name, boolean rotates) throws Exception {
        return new FrameSet(new DataInputStream(FrameSetTest.class.getResourceAsStream("/res/" + name)), rotates);
    }

    @Test
    public void plainAndExtraDataForms() throws Exception {
        FrameSet digits = read("digits", false);
        assertEquals(14, digits.getFrameCount());
        FrameSet turret = read("turret0", false);
        assertEquals(1, turret.getFrameCount());
        // The barrel pivot and length follow the frame count's leading zero.
        assertEquals(turret.getTileWidth(0) / 2, turret.getExtraData(0));
        assertEquals(turret.getTileHeight(0), turret.getOffsetY(0));
    }

    @Test
    public void rotatedSetsTurnInSixteenSteps() throws Exception {
        FrameSet plane = read("plane", true);
        assertEquals(16, plane.getFrameCount());
        for (int k = 0; k < 16; k++) {
            // Sixteen frames per turn, each 23040 (22.5 degrees). A full turn wraps back to frame
            // 0.
            assertEquals(k, plane.getFrameIndex(k * 23040));
        }
        assertEquals(0, plane.getFrameIndex(368640));
        // A quarter turn swaps width and height. A half turn keeps the width.
        assertEquals(plane.getTileHeight(0), plane.getTileWidth(4));
        assertEquals(plane.getTileWidth(0), plane.getTileWidth(8));
        // The centred pivot stays in the middle of each quarter turn.
        for (int k = 4; k < 16; k += 4) {
            assertEquals(plane.getTileWidth(k) / 2, plane.getOffsetX(k));
            assertEquals(plane.getTileHeight(k) / 2, plane.getOffsetY(k));
        }
    }
}
