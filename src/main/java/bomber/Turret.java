/*
 * A gun emplacement that tracks a target given through setTarget. Each update refills a reload
 * timer scaled by difficulty rank and turns the heading toward the target by the sign of a cross
 * product. It fires once the aim is close, the gun is reloaded and the target is within horizontal
 * range. A turret built from startX alone is set into terrain it flattens, and it carves a crater
 * when destroyed; one built with startX and startY stays where placed. Hits wear down hit points,
 * and at zero or below the turret is marked destroyed and update returns 1.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Turret extends Entity implements TargetListener {
    protected Hitbox mover;
    protected TileSet images;

    // status
    protected byte state;
    /**
     * Barrel angle, set to 276480 by initialize and normalized and clamped after every aiming
     * step.
     */
    protected int heading;
    /**
     * Counts up toward reloadTime; firing subtracts reloadTime, so any excess carries over to the
     * next shot.
     */
    protected int reloadTimer;

    // the target
    protected IntPoint spawnPoint;
    protected Entity target;

    protected int hitPoints;
    protected boolean grounded;

    public static final int reloadTime = 5000;
    /**
     * The largest absolute cross product still counted as on target.
     */
    public static final int aimTolerance = 10240;
    public static final int turnRate = 30;
    /**
     * Compared only with the horizontal distance to the target; the height difference is ignored.
     */
    public static final int targetRange = 81920;

    public Turret(Game driver, TileSet gfx, int startX) {
        super(driver);
        initialize(driver, gfx);
        // Placed at height 0 first so getBoundsInto can fill spawnPoint before the real height is
        // known.
        mover.setOrigin(startX, 0);

        spawnPoint = new IntPoint();
        mover.getBoundsInto(spawnPoint);
        // The depth range starts at spawnPoint.x in pixels and spans spawnPoint.y minus
        // spawnPoint.x, rounded. The turret sits at that depth, and flattenRange levels one more
        // column than was measured.
        mover.setOrigin(startX, MathUtil.toFixed(game.getMap().
                maxDepthInRange(MathUtil.fromFixed(spawnPoint.x), MathUtil.fromFixedRounded(spawnPoint.y - spawnPoint.x))));
        game.getMap().flattenRange(MathUtil.fromFixed(spawnPoint.x),
                MathUtil.fromFixedRounded(spawnPoint.y - spawnPoint.x) + 1);
        grounded = true;
    }

    public Turret(Game driver, TileSet gfx, int startX, int startY) {
        super(driver);
        initialize(driver, gfx);
        mover.setOrigin(startX, startY);
        grounded = false;
    }

    private void initialize(Game driver, TileSet gfx) {
        images = gfx;

        // collision data
        mover = new Hitbox(MathUtil.toFixed(gfx.getTileWidth(0)),
                MathUtil.toFixed(gfx.getTileHeight(0)));
        mover.setOffset(MathUtil.toFixed(gfx.getOffsetX(0)),
                MathUtil.toFixed(gfx.getOffsetY(0)));

        // Hit points are the difficulty rank plus 2 in fixed point, so later turrets take more units
        // of damage.
        hitPoints = MathUtil.toFixed(game.getDifficultyRank() + 2);
        state = 0;
        heading = 276480;
    }

    public void draw(Graphics g, int cornerX, int cornerY) {
        g.setColor(0);
        // The barrel pivot is the sprite's top-left corner moved by extra bytes 0 and 1, and the
        // barrel length is extra byte 2.
        int startX = MathUtil.fromFixed(mover.getOrigin().x - cornerX) - images.getOffsetX(0) +
                images.getExtraData(0);
        int startY = MathUtil.fromFixed(mover.getOrigin().y - cornerY) - images.getOffsetY(0) +
                images.getExtraData(1);
        int extend = 1024;
        // While reloading, extend is MathUtil.sqrt of a value rising from 512 at reloadTimer 0 to
        // 1024 at reloadTime, so the barrel grows as it reloads. Once reloaded, extend is 1024
        // directly.
        if (reloadTimer < reloadTime)
            extend = MathUtil.sqrt(512 * reloadTimer / reloadTime + 512);
        g.drawLine(startX, startY,
                startX + MathUtil.fromFixed(MathUtil.mul(MathUtil.cos(heading) *
                        images.getExtraData(2), extend)),
                startY + MathUtil.fromFixed(MathUtil.mul(MathUtil.sin(heading) *
                        images.getExtraData(2), extend)));
        // The sprite is drawn after the barrel line, so it covers the barrel's base.
        images.drawAt(g, 0, MathUtil.fromFixed(mover.getOrigin().x - cornerX), MathUtil.fromFixed(mover.getOrigin().y - cornerY));
    }

    byte getShape() {
        return SHAPE_BOX;
    }

    public int update(int dt) {
        if (state == 2) return 1;
        // Refilling stops once reloadTimer reaches reloadTime; with rank 2 and dt 50 it gains 100
        // per update.
        if (reloadTimer < reloadTime) {
            // Reload speed scales with the difficulty rank each update, so turrets fire at shorter
            // intervals.
            reloadTimer += game.getDifficultyRank() * dt;
        }
        if (target != null) {
            // A dead target is dropped, and aiming stops until setTarget supplies a new one.
            if (!target.isAlive()) target = null;
            else {
                // The sign of this cross product tells which side of the barrel the target lies on
                // and so picks the turn direction.
                int diff = MathUtil.cross(target.getPosition().x - mover.getOrigin().x,
                        target.getPosition().y - mover.getOrigin().y,
                        MathUtil.cos(heading), MathUtil.sin(heading));
                // A shot uses up the whole update, so the barrel does not turn while firing.
                if (Math.abs(diff) < aimTolerance && reloadTimer >= reloadTime
                        && Math.abs(target.getPosition().x - mover.getOrigin().x) < targetRange) {
                    reloadTimer -= reloadTime;
                    fire();
                } else if (diff < 0) {
                    heading += turnRate * dt;
                } else {
                    heading -= turnRate * dt;
                }
                // The clamp below checks the normalized value; for example, 100000 snaps to 184320
                // and 50000 snaps to 0.
                heading = MathUtil.normalizeAngle(heading);
                // keep the barrel out of the 0..180 degree arc
                if (heading < 184320 && heading > 92160)
                    heading = 184320;
                else if (heading > 0 && heading < 92160)
                    heading = 0;
            }
        }
        return 0;
    }

    Hitbox getBounds() {
        return mover;
    }

    int getRadius() {
        return mover.getRadius();
    }

    IntPoint getPosition() {
        return mover.getOrigin();
    }

    short getFlags() {
        return 196;
    }

    byte getType() {
        return TYPE_TURRET;
    }

    protected void fire() {
        if (state != 0) return;
        // The shell starts at the same pivot draw uses, here in fixed point, then moves out by the
        // barrel length along the heading.
        int shellX = mover.getOrigin().x - MathUtil.toFixed(images.getOffsetX(0) -
                images.getExtraData(0));
        int shellY = mover.getOrigin().y - MathUtil.toFixed(images.getOffsetY(0) -
                images.getExtraData(1));
        shellX += MathUtil.cos(heading) * images.getExtraData(2);
        shellY += MathUtil.sin(heading) * images.getExtraData(2);

        // Fragment strength grows with difficulty rank; at rank 2 the fragment gets 4000 and 5500.
        game.spawnBlastAt(shellX, shellY, heading, 30720);
        game.addFragment(shellX, shellY, 40 * MathUtil.cos(heading), 40 * MathUtil.sin(heading),
                3000 + game.getDifficultyRank() * 500, 5000 + game.getDifficultyRank() * 250);
    }

    public boolean isAlive() {
        return state != 2;
    }

    public void setTarget(Entity newTarget) {
        target = newTarget;
    }

    void onHit(Entity other, int dt) {
        if (state == 2) return;
        // Each hit subtracts the other entity's impact damage; hits the turret survives have no
        // other effect.
        hitPoints -= other.getImpactDamage(dt);
        if (hitPoints <= 0) {
            game.spawnSpark(mover.getOrigin().x, mover.getOrigin().y);
            // Only a turret set into the terrain carves a crater at its pixel column.
            if (grounded)
                game.getMap().carveCrater(MathUtil.fromFixed(mover.getOrigin().x),
                        15, 3);
            game.getLoader().playSound((byte) 6);
            state = 2;
        }
    }

    void onTerrainHit(Layer layer, boolean water, int dt) {
    }

    int getImpactDamage(int dt) {
        // Deals 100 whole units in fixed point to whatever touches it.
        return MathUtil.toFixed(100);
    }

    public void dispose() {
        super.dispose();
        // With state 2, later update calls return 1 before they reach the nulled fields.
        state = 2;
        mover = null;
        images = null;
        spawnPoint = null;
        target = null;
    }

}
