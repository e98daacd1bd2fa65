/*
 * A sea unit built on MovingUnit's motion. It tracks fixed-point hit points that drop by the
 * impact damage of each hit, and it leaves a trail through a Marker. Once the hit points fall
 * below zero it throws out debris, explodes and enters state 2 a single time. Drawing splits the
 * sprite at the waterline: sprite frames above the water and the underwater tiles below it, each
 * clipped to its side.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Ship extends MovingUnit {

    protected Marker marker;
    protected int smokeTimer;
    protected TileSet underwaterImages;
    protected int hitPoints;

    public Ship(Game world, TileSet sprites, TileSet underwaterImages, int velX, int velY, RotatedBounds bounds, int gravity, int impactDamage, Marker marker) {
        super(world, sprites, velX, velY, bounds, gravity, impactDamage);
        this.marker = marker;
        // The numbers follow the same order as setDrift's parameters; they are not explained in
        // this file.
        this.marker.setDrift(2000, -25000);
        this.underwaterImages = underwaterImages;
        hitPoints = MathUtil.toFixed(5);
    }

    public int update(int stepMs) {
        // Once the hit points drop below zero, the ship breaks up into debris one time and moves
        // to state 2.
        if (hitPoints < 0 && state != 2) {
            // Five debris orbs, each placed within -9 to 9 and -19 to 19 of the ship and given the
            // ship's velocity plus a random offset.
            for (int i = 0; i < 5; ++i)
                game.spawnOrb(getPosition().x + MathUtil.toFixed(Game.random.nextInt() % 10), getPosition().y + MathUtil.toFixed(Game.random.nextInt() % 20), velX + MathUtil.toFixed(Game.random.nextInt() % 20), velY + MathUtil.toFixed(Game.random.nextInt() % 10), 2000);
            explode();
            state = 2;
        }
        int i = super.update(stepMs);
        if (i == 1) return 1;
        smokeTimer += stepMs;
        // A trail mark every 450 ms. Below the sea surface a ring mark lasting 2000 to 3999 ms is
        // placed, and the extra 450 taken off spaces those marks about 900 ms apart. For example,
        // a timer of 460 goes to 10 and then to -440. Above the surface, filled marks last 6000
        // ms.
        if (smokeTimer > 450) {
            smokeTimer -= 450;
            int h = getPosition().y;
            if (h > MathUtil.toFixed(game.getMap().getSeaLevel())) {
                smokeTimer -= 450;
                marker.spawn(getPosition().x, h, 0xFFFFFF, Marker.KIND_RING, 2000 + Math.abs(Game.random.nextInt() % 2000));
            } else {
                marker.spawn(getPosition().x, getPosition().y, 0, Marker.KIND_FILLED, 6000);
            }
        }
        return i;
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
        // The sprite faces along its velocity, except in state 1 or when it is not moving, where
        // it keeps its last heading.
        if ((velX != 0 || velY != 0) && state != 1)
            bounds.setRotation(MathUtil.angleOf(velX, velY));
        int frame = sprite.getFrameIndex(bounds.getRotation());
        int sealvl = game.getMap().getSeaLevel() - MathUtil.fromFixed(cameraY);
        int screenX = MathUtil.fromFixed(bounds.getOrigin().x - cameraX);
        int screenY = MathUtil.fromFixed(bounds.getOrigin().y - cameraY);
        // The sprite is drawn above the waterline only if its top reaches above it, and below only
        // if its bottom reaches below it; a ship across the line gets both halves.
        if (screenY - sealvl < MathUtil.fromFixed(getRadius()))// above sea level
        {
            // The clip is hard-coded to a 176x208 screen. The part above the water uses frames and
            // the part below it uses the underwater tiles.
            g.setClip(0, 0, 176, sealvl);
            sprite.drawAt(g, frame, screenX, screenY);
        }
        if (sealvl - screenY < MathUtil.fromFixed(getRadius())) {
            g.setClip(0, sealvl + 1, 176, (208 - (sealvl + 1)));
            underwaterImages.drawAt(g, frame, screenX, screenY);
        }
        // The game's own clip is put back after the temporary waterline clips.
        game.applyClip(g);
    }

    void explode() {
        marker.stop();
        game.spawnSpark(bounds.getOrigin().x, bounds.getOrigin().y);
    }

    void fireVolley() {
        game.spawnSmoke((byte) 0, bounds.getOrigin().x, bounds.getOrigin().y, (byte) 30, (byte) 20, (byte) 40, MathUtil.fixedToByte(velX / 5));
    }

    void fire() {
        game.spawnSmoke((byte) 1, bounds.getOrigin().x, bounds.getOrigin().y, (byte) 30, (byte) 20, (byte) 40, MathUtil.fixedToByte(velX / 5));
        game.getLoader().playSound((byte) 7);
    }

    void onHit(Entity other, int dt) {
        super.onHit(other, dt);
        // Damage is taken off the fixed-point hit points; update checks for a value below zero on
        // the next step.
        hitPoints -= other.getImpactDamage(dt);
    }

    public void dispose() {
        super.dispose();
        marker.stop();
        marker = null;
        underwaterImages = null;
    }

}
