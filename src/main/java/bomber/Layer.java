/*
 * Terrain contract: byte-valued kind queries for points and hitboxes alongside the KIND_ codes,
 * ground edits that carve, raise and flatten, and scene drawing for a camera.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

interface Layer {
    public static final byte KIND_SKY = 0;
    public static final byte KIND_SEA = 1;
    public static final byte KIND_GROUND = 2;

    void release();

    int getSeaLevel();

    int getCeiling();

    int getMinY();

    int maxDepthInRange(int start, int width);

    byte kindAtCorners(Hitbox hitbox);

    byte kindAt(IntPoint point);

    byte kindNear(IntPoint point, int range);

    void carveCrater(int center, int radius, int depth);

    void raiseTerrain(int center, int radius, int amount);

    boolean flattenRange(int start, int width);

    void setSeaLevel(short level);

    void drawScene(Graphics graphics, int cameraX, int cameraY, int width, int ceiling);
}
