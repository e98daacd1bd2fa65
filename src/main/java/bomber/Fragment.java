/*
 * A point projectile that flies in a straight line and ages each update; when it reaches its
 * lifespan it spawns a mine if explodes is positive. Terrain contact splits two ways. Under water
 * it keeps flying, ages faster and leaves rising rings through a Marker. On solid ground, or when
 * struck by another entity, it sets state 2, which hides it in draw and makes the next update
 * report it finished. Stopping the trail lets the Marker end once its last rings are gone.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Fragment extends Entity {
    protected IntPoint position;
    protected int velocityX;
    protected int velocityY;
    protected int age;
    protected int lifespan;
    protected int explodes;
    protected Marker trail;
    protected int smokeTimer;
    protected boolean trailing;
    /**
     * Water time, in deltaTime units, between ring spawns; smokeTimer counts toward it.
     */
    public static final int SMOKE_INTERVAL = 250;

    public Fragment(Game game, int x, int y, int velocityX, int velocityY, int lifespan, int explodes) {
        super(game);
        this.position = new IntPoint(x, y);
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.lifespan = lifespan;
        this.explodes = explodes;
        this.trailing = false;
    }

    @Override
    public void draw(Graphics g, int cameraX, int cameraY) {
        if (this.state == 2) {
            return;
        }
        g.setColor(255, 255, 255);
        g.fillRect(MathUtil.fromFixed(this.position.x - cameraX) - 1, MathUtil.fromFixed(this.position.y - cameraY) - 1, 2, 2);
    }

    @Override
    byte getShape() {
        return SHAPE_POINT;
    }

    @Override
    public int update(int deltaTime) {
        this.position.set(this.position.x + MathUtil.mul(this.velocityX, deltaTime), this.position.y + MathUtil.mul(this.velocityY, deltaTime));
        this.age += deltaTime;
        if (this.age > this.lifespan) {
            if (this.explodes > 0) {
                // The mine appears at the fragment's own fixed-point position, with radius 8192
                // and power 3072.
                this.game.spawnMine(this.position.x, this.position.y, 8192, 3072);
            }
            return 1;
        } else if (this.state == 2) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    Hitbox getBounds() {
        return null;
    }

    @Override
    int getRadius() {
        return 0;
    }

    @Override
    IntPoint getPosition() {
        return this.position;
    }

    @Override
    short getFlags() {
        return 6;
    }

    @Override
    byte getType() {
        return TYPE_FRAGMENT;
    }

    @Override
    void onTerrainHit(Layer layer, boolean water, int dt) {
        // When this call's water flag differs from the previous one, a kind 1 smoke burst is
        // spawned, for example on first entering the sea.
        if (this.trailing != water) {
            this.game.spawnSmoke((byte) 1, this.position.x, this.position.y, (byte) 8, (byte) 5, (byte) 30, MathUtil.fixedToByte(this.velocityX / 10));
        }
        this.trailing = water;
        if (water) {
            // Time spent trailing also counts toward the lifespan, so age advances twice as fast
            // in the water.
            this.age += dt;
            // The trail is made lazily once and reused; the sea surface is its floor value.
            if (this.trail == null) {
                this.trail = new Marker((byte) 7, 1, MathUtil.toFixed(this.game.getMap().getSeaLevel()));
                this.trail.setDrift(0, -14000);
                this.game.addEffect(this.trail);
            }
            // Subtracting the interval keeps the remainder, so the spacing does not drift, and at
            // most one ring is added per call.
            this.smokeTimer += dt;
            if (this.smokeTimer > SMOKE_INTERVAL) {
                this.smokeTimer -= SMOKE_INTERVAL;
                // The ring life is ((random % 5) + 3) * 1000, which spans -1000 to 7000 because
                // the remainder can be negative. Passing color -1 has no effect, because activate
                // zeroes the color slot for rings.
                this.trail.spawn(getPosition().x, getPosition().y, -1, Marker.KIND_RING, ((Game.random.nextInt() % 5) + 3) * 1000);
                return;
            }
            return;
        }
        // Any non-water contact ends the fragment: state 2 hides it, and update then returns 1.
        this.state = 2;
        if (this.trail != null) {
            this.trail.stop();
        }
        this.game.spawnSmoke((byte) 0, this.position.x, this.position.y, (byte) 8, (byte) 5, (byte) 30, MathUtil.fixedToByte(this.velocityX / 10));
    }

    @Override
    void onHit(Entity other, int dt) {
        this.state = 2;
        if (this.trail != null) {
            this.trail.stop();
        }
    }

    @Override
    int getImpactDamage(int dt) {
        return 1024;
    }

    @Override
    public void dispose() {
        super.dispose();
        this.state = 2;
        if (this.trail != null) {
            this.trail.stop();
        }
        this.trail = null;
        this.position = null;
    }
}
