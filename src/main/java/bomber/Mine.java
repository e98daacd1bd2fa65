package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * A shrinking circle layered on the background.
 *
 */
public class Mine extends Entity {

    /**
     * The remaining size of the mine, also used as its radius.
     */
    protected int hitPoints;

    /**
     * The size the mine started with.
     */
    protected int maxHitPoints;

    /**
     * The rate at which this mine shrinks. This value grows on
     * every update, which gradually speeds up the shrinking.
     */
    protected int damageRate;

    /**
     * The location of the mine.
     */
    protected IntPoint position;

    /**
     * The size below which the mine leaves a platform and ends.
     */
    protected int fadeThreshold;

    /**
     * Whether the landscape reports the mine's location as sea;
     * chooses the drawing colour.
     */
    protected boolean underwater;

    public Mine(Game driver, int locX, int locY, int startFrags, int fadePoint) {
        super(driver);
        position = new IntPoint(locX, locY);
        hitPoints = startFrags;
        maxHitPoints = startFrags;
        damageRate = MathUtil.toFixed(20);
        fadeThreshold = fadePoint;
        underwater = game.getMap().kindAt(position) == Layer.KIND_SEA;
    }

    public void draw(Graphics g, int cornerX, int cornerY) {
        // mod runs from 50 at full size down to 0 at the fade threshold; maxHitPoints must differ
        // from fadeThreshold or this divides by zero.
        int mod = 50 * (hitPoints - fadeThreshold) / (maxHitPoints - fadeThreshold);
        if (underwater) {
            g.setColor(5 * mod, 5 * mod, 200 + mod);
        } else {
            g.setColor(200 + mod, 5 * mod, 5 * mod);
        }
        g.fillArc(MathUtil.fromFixed(getPosition().x - cornerX - getRadius()),
                MathUtil.fromFixed(getPosition().y - cornerY - getRadius()),
                MathUtil.fromFixed(2 * getRadius()),
                MathUtil.fromFixed(2 * getRadius()),
                0, 360);
    }

    Hitbox getBounds() {
        return null;
    }

    byte getShape() {
        return SHAPE_CIRCLE;
    }

    IntPoint getPosition() {
        return position;
    }

    int getRadius() {
        return hitPoints;
    }

    short getFlags() {
        return 6;
    }

    public int update(int dt) {
        // Shrinking speeds up: damageRate grows on every update by 5 * dt times itself, so the
        // mine collapses faster and faster.
        hitPoints -= MathUtil.mul(damageRate, dt);
        // A mine that shrinks straight past zero just ends, but one caught between zero and the
        // threshold leaves a platform at its spot.
        if (hitPoints <= 0) {
            hitPoints = 0;
            state = 2;
            return 1;
        } else if (hitPoints < fadeThreshold) {
            hitPoints = 0;
            state = 2;
            game.addExplosion(position.x, position.y, fadeThreshold);
            return 1;
        }
        // simulated acceleration
        damageRate += MathUtil.mul(dt, 5 * damageRate);
        return 0;
    }

    byte getType() {
        return TYPE_MINE;
    }

    int getImpactDamage(int dt) {
        return 10 * dt;
    }

    void onHit(Entity other, int dt) {
    }

    void onTerrainHit(Layer layer, boolean water, int dt) {
    }

    public void dispose() {
        super.dispose();
        position = null;
    }

}
