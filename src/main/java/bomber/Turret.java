package bomber;

import javax.microedition.lcdui.Graphics;

public class Turret extends Entity implements TargetListener {
    protected Hitbox mover;
    protected TileSet images;

    // status
    protected byte state;
    protected int heading;
    protected int reloadTimer;

    // the target
    protected IntPoint spawnPoint;
    protected Entity target;

    protected int hitPoints;
    protected boolean playerOwned;

    public static final int reloadTime = 5000;
    /**
     * Firing requires the cross product of target offset and barrel direction to be under this
     * value, the target within targetRange horizontally, and a full reload.
     */
    public static final int aimTolerance = 10240;
    public static final int turnRate = 30;
    public static final int targetRange = 81920;

    public Turret(Game driver, TileSet gfx, int startX) {
        super(driver);
        initialize(driver, gfx);
        mover.setOrigin(startX, 0);

        spawnPoint = new IntPoint();
        // For a ground turret spawnPoint holds the bounds span; its x and y are used to choose the
        // ground range searched for depth and flattened under the turret.
        mover.getBoundsInto(spawnPoint);
        mover.setOrigin(startX, FixedMath.toFixed(game.getLandscape().
                maxDepthInRange(FixedMath.toPixel(spawnPoint.x), FixedMath.sqrt(spawnPoint.y - spawnPoint.x))));
        game.getLandscape().flattenRange(FixedMath.toPixel(spawnPoint.x),
                FixedMath.sqrt(spawnPoint.y - spawnPoint.x) + 1);
        playerOwned = true;
    }

    public Turret(Game driver, TileSet gfx, int startX, int startY) {
        super(driver);
        initialize(driver, gfx);
        mover.setOrigin(startX, startY);
        playerOwned = false;
    }

    private void initialize(Game driver, TileSet gfx) {
        images = gfx;

        // collision data
        mover = new Hitbox(FixedMath.toFixed(gfx.getTileWidth(0)),
                FixedMath.toFixed(gfx.getTileHeight(0)));
        mover.setOffset(FixedMath.toFixed(gfx.getOffsetX(0)),
                FixedMath.toFixed(gfx.getOffsetY(0)));

        // Hit points are random plus 2 in fixed point, so every turret can take at least two units
        // of damage.
        hitPoints = FixedMath.toFixed(game.getRandom() + 2);
        state = 0;
        heading = 276480;
    }

    public void draw(Graphics g, int cornerX, int cornerY) {
        g.setColor(0);
        int startX = FixedMath.toPixel(mover.getOrigin().x - cornerX) - images.getOffsetX(0) +
                images.getTileType(0);
        int startY = FixedMath.toPixel(mover.getOrigin().y - cornerY) - images.getOffsetY(0) +
                images.getTileType(1);
        int extend = 1024;
        if (reloadTimer < reloadTime)
            extend = FixedMath.sqrt(512 * reloadTimer / reloadTime + 512);
        g.drawLine(startX, startY,
                startX + FixedMath.toPixel(FixedMath.mulFixed(FixedMath.cos(heading) *
                        images.getTileType(2), extend)),
                startY + FixedMath.toPixel(FixedMath.mulFixed(FixedMath.sin(heading) *
                        images.getTileType(2), extend)));
        images.drawAt(g, 0, FixedMath.toPixel(mover.getOrigin().x - cornerX), FixedMath.toPixel(mover.getOrigin().y - cornerY));
    }

    byte getRenderLayer() {
        return 4;
    }

    public int update(int dt) {
        if (state == 2) return 1;
        if (reloadTimer < reloadTime) {
            // Reload speed scales with a random factor each update, so turrets fire at uneven
            // intervals.
            reloadTimer += game.getRandom() * dt;
        }
        if (target != null) {
            if (!target.isAlive()) target = null;
            else {
                int diff = FixedMath.cross(target.getPosition().x - mover.getOrigin().x,
                        target.getPosition().y - mover.getOrigin().y,
                        FixedMath.cos(heading), FixedMath.sin(heading));
                if (Math.abs(diff) < aimTolerance && reloadTimer >= reloadTime
                        && Math.abs(target.getPosition().x - mover.getOrigin().x) < targetRange) {
                    reloadTimer -= reloadTime;
                    fire();
                } else if (diff < 0) {
                    heading += turnRate * dt;
                } else {
                    heading -= turnRate * dt;
                }
                heading = FixedMath.normalizeAngle(heading);
                // keep the barrel out of the 0..180 degree arc
                if (heading < 184320 && heading > 92160)
                    heading = 184320;
                else if (heading > 0 && heading < 92160)
                    heading = 0;
            }
        }
        return 0;
    }

    Hitbox getMover() {
        return mover;
    }

    int getRadius() {
        return mover.getRadius();
    }

    IntPoint getPosition() {
        return mover.getOrigin();
    }

    short getValue() {
        return 196;
    }

    byte getCategory() {
        return 6;
    }

    protected void fire() {
        if (state != 0) return;
        int shellX = mover.getOrigin().x - FixedMath.toFixed(images.getOffsetX(0) -
                images.getTileType(0));
        int shellY = mover.getOrigin().y - FixedMath.toFixed(images.getOffsetY(0) -
                images.getTileType(1));
        // The shell leaves from the barrel pivot taken from the tile data, pushed out along the
        // heading by the barrel length.
        shellX += FixedMath.cos(heading) * images.getTileType(2);
        shellY += FixedMath.sin(heading) * images.getTileType(2);

        game.spawnBlastAt(shellX, shellY, heading, 30720);
        game.addBlock(shellX, shellY, 40 * FixedMath.cos(heading), 40 * FixedMath.sin(heading),
                3000 + game.getRandom() * 500, 5000 + game.getRandom() * 250);
    }

    public boolean isAlive() {
        return state != 2;
    }

    public void setTarget(Entity newTarget) {
        target = newTarget;
    }

    void onHit(Entity e, int pattern) {
        if (state == 2) return;
        hitPoints -= e.getImpactDamage(pattern);
        if (hitPoints <= 0) {
            game.spawnSpark(mover.getOrigin().x, mover.getOrigin().y);
            // Only ground-placed turrets leave a crater when destroyed.
            if (playerOwned)
                game.getLandscape().carveCrater(FixedMath.toPixel(mover.getOrigin().x),
                        15, 3);
            game.getScene().hasFlag((byte) 6);
            state = 2;
        }
    }

    void onDetonate(Layer where, boolean direct, int pattern) {
    }

    int getImpactDamage(int strength) {
        return FixedMath.toFixed(100);
    }

    public void dispose() {
        super.dispose();
        state = 2;
        mover = null;
        images = null;
        spawnPoint = null;
        target = null;
    }

}
