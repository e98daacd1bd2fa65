/*
 * Simulates one aircraft: the input setters latch turn, gun and bomb flags, and update(time) turns
 * those flags into timed actions and then integrates the plane's motion. Position, size and
 * rotation all live in the RotatedBounds mover. Drawing, collision, and the shots, bombs and wreck
 * the plane spawns all read from it. Destruction sets state to 2, creates the glow marker if
 * needed and hands the mover to a new Ship wreck. It happens in onHit when health reaches zero or
 * in the first onTerrainHit. After that, update returns 1 and further hits are ignored.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * A player-steered aircraft that turns in fixed steps, fires its gun, drops a limited supply of
 * bombs and turns into a wreck when destroyed.
 */
public class Airplane extends Entity implements Angular {
    // movement
    protected RotatedBounds mover;
    /**
     * Recomputed from momentum in every update, so a value from setSpeed only lasts until the next
     * update.
     */
    protected int speed;
    /**
     * Built up by update from thrust and heading, and kept at zero or above. Speed is the square
     * root of momentum over twice the mass.
     */
    protected int momentum;

    // appearance
    protected TileSet images;
    protected TileSet underwaterImages;

    // status
    protected int turnTimer;
    protected int gunTimer;
    protected int bombTimer;

    protected boolean bombing;
    protected boolean shooting;
    /**
     * Starts at 5 and drops by one only when update actually drops a bomb.
     */
    protected byte bombsLeft;
    protected boolean turningLeft;
    protected boolean turningRight;

    // statistics
    protected int turnDelay;
    protected int gunDelay;
    protected int thrust;
    protected int mass;

    protected int health;
    protected int maxHealth;

    // child structures
    protected Marker glowEffect;
    protected int smokeTimer;
    /**
     * Null while flying; set only on destruction and returned by getWreck.
     */
    protected Ship wreck;

    protected static final int bombCooldown = 1000;

    protected static final int thrustScale = 4000;
    protected static final int dragDivisor = 1024;
    public static final int smokeInterval = 450;

    /**
     * Sizes the hitbox from tile 0 of the plane images, converting its pixel size and offset to
     * fixed point, and starts at full health.
     */
    public Airplane(Game driver, TileSet planeImages, TileSet underwater, int tDelay, int gDelay, int thr, int m, int hp) {
        super(driver);

        turnDelay = tDelay;
        gunDelay = gDelay;

        thrust = thr;
        mass = m;

        bombsLeft = 5;

        health = hp;
        maxHealth = hp;

        images = planeImages;
        underwaterImages = underwater;
        mover = new RotatedBounds(MathUtil.toFixed(planeImages.getTileWidth(0)),
                MathUtil.toFixed(planeImages.getTileHeight(0)));
        mover.setOffset(MathUtil.toFixed(planeImages.getOffsetX(0)),
                MathUtil.toFixed(planeImages.getOffsetY(0)));
    }

    /**
     * Every caller checks glowEffect for null first, so the marker is made at most once. It gets
     * the map's sea level in fixed point and is registered with the game.
     */
    protected void createGlow() {
        glowEffect = new Marker((byte) 7, 3, MathUtil.toFixed(game.getMap().getSeaLevel()));
        game.addEffect(glowEffect);
    }

    public void setTurningLeft(boolean left) {
        turningLeft = left;
    }

    public void setTurningRight(boolean right) {
        turningRight = right;
    }

    public void setShooting(boolean shoot) {
        shooting = shoot;
    }

    public void setBombing(boolean bomb) {
        bombing = bomb;
    }

    protected void turn(int amt) {
        // Only a plane in state 0 turns; dropBomb and fireGun make the same check.
        if (state != 0) return;
        mover.setRotation(mover.getRotation() + amt);
    }

    public int getAngle() {
        return mover.getRotation();
    }

    public void setAngle(int newAngle) {
        mover.setRotation(newAngle);
    }

    protected void dropBomb() {
        if (state != 0) return;
        game.getLoader().playSound((byte) 5);
        // The bomb starts two radii out at the heading plus 92160 and inherits the plane's
        // velocity.
        game.spawnBomb(mover.getOrigin().x + MathUtil.mul(2 * mover.getRadius(),
                MathUtil.cos(mover.getRotation() + 92160)),
                mover.getOrigin().y + MathUtil.mul(2 * mover.getRadius(),
                        MathUtil.sin(mover.getRotation() + 92160)),
                MathUtil.mul(speed, MathUtil.cos(mover.getRotation())),
                MathUtil.mul(speed, MathUtil.sin(mover.getRotation())));
    }

    protected void fireGun() {
        if (state != 0) return;
        game.getLoader().playSound((byte) 4);
        // The shot starts one radius ahead along the heading. The trail's byte speed is the
        // plane's speed plus 15, and the fragment's velocity is 100 times the heading's cosine and
        // sine.
        int shotX = mover.getOrigin().x + MathUtil.mul(mover.getRadius(),
                MathUtil.cos(mover.getRotation()));
        int shotY = mover.getOrigin().y + MathUtil.mul(mover.getRadius(),
                MathUtil.sin(mover.getRotation()));
        game.spawnTrail(shotX, shotY, mover.getRotation(), 5120, (byte) (MathUtil.fixedToByte(speed) + 15), (byte) 15);
        game.addFragment(shotX, shotY, 100 * MathUtil.cos(mover.getRotation()), 100 * MathUtil.sin(mover.getRotation()), 2000, 0);
    }

    public void setSpeed(int newSpeed) {
        speed = newSpeed;
    }

    public void draw(Graphics g, int cornerX, int cornerY) {
        images.drawFrame(g, mover.getRotation(), MathUtil.fromFixed(mover.getOrigin().x - cornerX), MathUtil.fromFixed(mover.getOrigin().y - cornerY));
    }

    int getRadius() {
        return mover.getRadius();
    }

    Hitbox getBounds() {
        return mover;
    }

    void setPosition(int x, int y) {
        mover.setOrigin(x, y);
    }

    IntPoint getPosition() {
        return mover.getOrigin();
    }

    void onHit(Entity other, int dt) {
        if (state == 2) return;
        int amt = other.getImpactDamage(dt);
        health -= amt;
        if (health > 0) {
            // A hit that leaves health above zero only spawns a blast, and only when the damage
            // was positive.
            if (amt > 0)
                game.spawnBlast(mover.getOrigin().x, mover.getOrigin().y);
            return;
        }
        state = 2;
        game.spawnSpark(mover.getOrigin().x, mover.getOrigin().y);
        if (glowEffect == null) createGlow();
        // The wreck starts with the plane's velocity split into x and y parts and receives the
        // plane's own mover object and glow marker.
        wreck = new Ship(game, images, underwaterImages, MathUtil.mul(speed, MathUtil.cos(mover.getRotation())),
                MathUtil.mul(speed, MathUtil.sin(mover.getRotation())),
                mover, 20000, 3000, glowEffect);
        game.addSprite(wreck);
    }

    short getFlags() {
        return 55;
    }

    byte getType() {
        return TYPE_AIRPLANE;
    }

    byte getBombsLeft() {
        return bombsLeft;
    }

    void setBombsLeft(byte amt) {
        bombsLeft = amt;
    }

    public Ship getWreck() {
        return wreck;
    }

    /**
     * Any terrain contact destroys the plane at once, whatever its health, and spawns no spark.
     */
    void onTerrainHit(Layer layer, boolean water, int dt) {
        if (state == 2) return;
        state = 2;
        if (glowEffect == null) createGlow();
        wreck = new Ship(game, images, underwaterImages, MathUtil.mul(speed, MathUtil.cos(mover.getRotation())),
                MathUtil.mul(speed, MathUtil.sin(mover.getRotation())),
                mover, 20000, 3000, glowEffect);
        game.addSprite(wreck);
    }

    int getImpactDamage(int dt) {
        // Each contact deals one whole unit in fixed point.
        return MathUtil.toFixed(1);
    }

    public void dispose() {
        super.dispose();
        // With state 2, later update calls return 1 before they reach the nulled fields.
        state = 2;
        mover = null;
        images = null;
        underwaterImages = null;
        wreck = null;
        glowEffect = null;
    }

    byte getShape() {
        return SHAPE_BOX;
    }

    public int update(int time) {
        if (state == 2) return 1;
        if (health < maxHealth) {
            if (glowEffect == null) createGlow();
            smokeTimer += time;
            if (smokeTimer > smokeInterval) {
                smokeTimer -= smokeInterval;
                // The smoke grey darkens with damage: at 50 of 100 health, color is 127, giving
                // 0x7F7F7F.
                int color = 255 * health / maxHealth;
                glowEffect.spawn(getPosition().x, getPosition().y, (color << 16) + (color << 8) + color, Marker.KIND_FILLED, 6000);
            }
        }
        // Right and left share turnTimer, so with both held and a positive turnDelay, the right
        // turn's delay blocks the left turn in the same update. Each step is 23040 angle units.
        if (turningRight) {
            if (turnTimer <= 0) {
                turn(32 * 720);
                turnTimer += turnDelay;
            }
        }
        if (turningLeft) {
            if (turnTimer <= 0) {
                turn(-32 * 720);
                turnTimer += turnDelay;
            }
        }
        if (shooting) {
            if (gunTimer <= 0) {
                fireGun();
                gunTimer += gunDelay;
            }
        }
        if (bombing) {
            // A bomb is only counted and dropped when one is left and the cooldown has run out.
            if (bombTimer <= 0 && bombsLeft > 0) {
                bombsLeft--;
                dropBomb();
                bombTimer += bombCooldown;
            }
        }
        // Timers only count down while positive and are not clamped. For example, turnTimer 10
        // with time 30 becomes -20, and the next turn adds turnDelay to -20, so the lateness
        // shortens the next wait.
        if (turnTimer > 0) turnTimer -= time;
        if (bombTimer > 0) bombTimer -= time;
        if (gunTimer > 0) gunTimer -= time;
        // The sine term adds momentum when the heading's sine is positive and removes it when
        // negative, scaled by mass. Thrust adds a steady amount per unit of time.
        momentum += MathUtil.mul(time * mass,
                thrustScale * MathUtil.sin(mover.getRotation())) +
                MathUtil.toFixed(thrust) * time;
        speed = MathUtil.sqrt(momentum / (2 * mass));
        // Drag removes speed squared over 1024, computed in long so the square does not overflow
        // an int.
        momentum -= (long) speed * speed / dragDivisor;
        // Clamping at zero keeps the square root in the next update from seeing a negative value.
        if (momentum < 0) momentum = 0;
        // The position moves by the speed's x and y parts times the elapsed time.
        mover.setOrigin(mover.getOrigin().x + MathUtil.mul(
                MathUtil.mul(speed, MathUtil.cos(mover.getRotation())), time),
                mover.getOrigin().y + MathUtil.mul(
                        MathUtil.mul(speed, MathUtil.sin(mover.getRotation())), time));
        return 0;
    }
}
