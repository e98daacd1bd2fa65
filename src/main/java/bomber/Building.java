/*
 * A static target that sits on the terrain. The constructor drops it to the deepest map point
 * across six pixel columns around startX. The first hit of any kind smokes it and marks it
 * destroyed, after which update returns 1.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Looks like a building.
 *
 */
public class Building extends Entity {

    protected Hitbox mover;
    protected TileSet images;
    protected byte state;

    public Building(Game driver, TileSet gfx, int startX) {
        super(driver);
        images = gfx;
        mover = new Hitbox(MathUtil.toFixed(gfx.getTileWidth(0)),
                MathUtil.toFixed(gfx.getTileHeight(0)));
        mover.setOffset(MathUtil.toFixed(gfx.getOffsetX(0)),
                MathUtil.toFixed(gfx.getOffsetY(0)));

        // The depth range starts three pixels left of startX's pixel column and spans six columns;
        // the result becomes the fixed-point y origin.
        mover.setOrigin(startX,
                MathUtil.toFixed(game.getMap().maxDepthInRange(
                        MathUtil.fromFixed(startX) - 3, 6)));
        state = 0;
    }

    public void draw(Graphics g, int cornerX, int cornerY) {
        images.drawAt(g, 0, MathUtil.fromFixed(mover.getOrigin().x - cornerX), MathUtil.fromFixed(mover.getOrigin().y - cornerY));
    }

    byte getShape() {
        return SHAPE_BOX;
    }

    public int update(int dt) {
        if (state == 2) return 1;
        return 0;
    }

    Hitbox getBounds() {
        return mover;
    }

    public int getRadius() {
        return mover.getRadius();
    }

    public IntPoint getPosition() {
        return mover.getOrigin();
    }

    void onHit(Entity other, int dt) {
        // Hits after destruction are ignored, and terrain contact never affects it.
        if (state == 2) return;
        game.spawnSmoke((byte) 2, mover.getOrigin().x,
                mover.getOrigin().y, (byte) 8, (byte) 5, (byte) 30, (byte) 0);
        state = 2;
    }

    short getFlags() {
        return 132;
    }

    byte getType() {
        return TYPE_BUILDING;
    }

    public boolean isAlive() {
        return state != 2;
    }

    void onTerrainHit(Layer layer, boolean water, int dt) {
    }

    int getImpactDamage(int dt) {
        // Deals ten whole units in fixed point to whatever touches it.
        return MathUtil.toFixed(10);
    }

    public void dispose() {
        super.dispose();
        state = 2;
        mover = null;
        images = null;
    }

}
