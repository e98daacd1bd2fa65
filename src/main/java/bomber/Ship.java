package bomber;

import javax.microedition.lcdui.Graphics;

public class Ship extends MovingUnit {

    protected Marker marker;
    protected int fireCooldown;
    protected TileSet scene;
    protected int ammoTimer;

    public Ship(Game world, TileSet sprites, TileSet scene, int x, int y, RotatedBounds hitbox, int turnSpeed, int bonusPoints, Marker marker) {
        super(world, sprites, x, y, hitbox, turnSpeed, true, bonusPoints);
        this.marker = marker;
        // The numbers follow the same order as setLimits's parameters; they are not explained in
        // this file.
        this.marker.setLimits(2000, -25000);
        this.scene = scene;
        ammoTimer = MathUtil.toFixed(5);
    }

    public int update(int stepMs) {
        // ammoTimer works as hit points: once it drops below zero, the ship breaks up into debris
        // one time and moves to state 2.
        if (ammoTimer < 0 && state != 2) {
            for (int i = 0; i < 5; ++i)
                Effects.spawnDebris(getPosition().x + MathUtil.toFixed(Game.random.nextInt() % 10), getPosition().y + MathUtil.toFixed(Game.random.nextInt() % 20), vx + MathUtil.toFixed(Game.random.nextInt() % 20), vy + MathUtil.toFixed(Game.random.nextInt() % 10), 2000);
            explode();
            state = 2;
        }
        int i = super.update(stepMs);
        if (i == 1) return 1;
        fireCooldown += stepMs;
        if (fireCooldown > 450) {
            fireCooldown -= 450;
            int h = getPosition().y;
            if (h > MathUtil.toFixed(Effects.getLandscape().getSeaLevel())) {
                // Below the sea surface the cooldown is taken off a second time, so underwater
                // emitters fire about half as often.
                fireCooldown -= 450;
                marker.spawn(getPosition().x, h, 0xFFFFFF, (byte) 1, 2000 + Math.abs(Game.random.nextInt() % 2000));
            } else {
                marker.spawn(getPosition().x, getPosition().y, 0, (byte) 0, 6000);
            }
        }
        return i;
    }

    public void draw(Graphics g, int screenx, int screeny) {
        if ((vx != 0 || vy != 0) && state != 1)
            mover.setAngle(MathUtil.angle(vx, vy));
        int frame = frames.getFrameIndex(mover.getAngleIndex());
        int sealvl = Effects.getLandscape().getSeaLevel() - MathUtil.fromFixed(screeny);
        // The names are crossed: ypos holds the screen x and xpos holds the screen y.
        int ypos = MathUtil.fromFixed(mover.getPosition().x - screenx);
        int xpos = MathUtil.fromFixed(mover.getPosition().y - screeny);
        if (sealvl + xpos > MathUtil.toPixel(getRadius()))// above sea level
        {
            // The clip is hard-coded to a 176x208 screen. The part above the water uses frames and
            // the part below it uses the scene tiles.
            g.setClip(0, 0, 176, sealvl);
            frames.drawAt(g, frame, ypos, xpos);
        }
        if (sealvl - xpos < MathUtil.toPixel(getRadius())) {
            g.setClip(0, sealvl + 1, 176, (208 - (sealvl + 1)));
            scene.drawAt(g, frame, ypos, xpos);
        }
        Effects.drawAll(g);
    }

    void explode() {
        marker.clear();
        Effects.spawnExplosion(mover.getPosition().x, mover.getPosition().y);
    }

    void fireVolley() {
        Effects.spawnParticles((byte) 0, mover.getPosition().x, mover.getPosition().y, (byte) 30, (byte) 20, (byte) 40, MathUtil.clampByte(vx / 5));
    }

    void fireMissile() {
        Effects.spawnParticles((byte) 1, mover.getPosition().x, mover.getPosition().y, (byte) 30, (byte) 20, (byte) 40, MathUtil.clampByte(vx / 5));
        Effects.getLevel().playSound((byte) 7);
    }

    void onHit(Entity arg0, int impactDamage) {
        super.onHit(arg0, impactDamage);
        ammoTimer -= arg0.getImpactDamage(impactDamage);
    }

    public void dispose() {
        super.dispose();
        marker.clear();
        marker = null;
        scene = null;
    }

}
