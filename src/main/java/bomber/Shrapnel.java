/*
 * Scatters particles from one base point, each with a random palette color, heading and speed, and
 * shrinks them as a shared lifetime decays. Headings and speeds are either fully random or drawn
 * around a center and base, depending on whether the spreads are negative. draw recounts the
 * visible particles and update reports completion from that count. The effect therefore ends on an
 * update that follows a draw which found none.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Shrapnel implements Actor {
    protected IntPoint[] positions;
    protected int[] lifetimes;
    protected int[] colors;
    protected short[] angles;
    protected byte[] speeds;
    protected int lifetime;
    protected int decayRate;
    protected int baseX;
    protected int baseY;
    protected short aliveCount;
    protected int[] palette;
    protected int angleCenter;
    protected int angleSpread;
    protected byte speedBase;
    protected byte speedSpread;
    /**
     * Fully random speeds fall within -29..29, because the remainder keeps the sign of the random
     * value.
     */
    protected static final byte SPEED_RANGE = 30;

    public Shrapnel(int[] palette, int x, int y, byte count, int lifetime, int decayRate, int angleCenter, int angleSpread, byte speedBase, byte speedSpread) {
        this.angleCenter = angleCenter;
        this.angleSpread = angleSpread;
        this.speedBase = speedBase;
        this.speedSpread = speedSpread;
        init(palette, x, y, count, lifetime, decayRate);
    }

    public Shrapnel(int[] palette, int x, int y, byte count, int lifetime, int decayRate) {
        // Negative spreads select fully random angles and speeds
        this.angleSpread = -1;
        this.speedSpread = -1;
        init(palette, x, y, count, lifetime, decayRate);
    }

    /**
     * Allocates fresh arrays of count entries and resets each particle to the base point. The
     * spread and center fields must already be set, as both constructors do before calling this.
     */
    public void init(int[] palette, int baseX, int baseY, byte count, int lifetime, int decayRate) {
        this.positions = new IntPoint[count];
        this.lifetimes = new int[count];
        this.colors = new int[count];
        this.angles = new short[count];
        this.speeds = new byte[count];
        this.aliveCount = (short) count;
        this.lifetime = lifetime;
        this.decayRate = decayRate;
        this.baseX = baseX;
        this.baseY = baseY;
        this.palette = palette;
        for (int i = 0; i < this.positions.length; i++) {
            this.positions[i] = new IntPoint();
            reset(i);
        }
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
        this.aliveCount = 0;
        for (int i = 0; i < this.positions.length; i++) {
            byte size = MathUtil.fixedToByte(this.lifetimes[i]);
            if (size > 0) {
                this.aliveCount = (short) (this.aliveCount + 1);
                g.setColor(this.colors[i]);
                g.fillArc(MathUtil.fromFixed(this.positions[i].x - cameraX) - size, MathUtil.fromFixed(this.positions[i].y - cameraY) - size, size, size, 0, 360);
            }
        }
    }

    protected void reset(int i) {
        int c = this.palette[Math.abs(Game.random.nextInt()) % this.palette.length];
        if (this.angleSpread < 0) {
            this.angles[i] = (short) (Game.random.nextInt() % 360);
        } else {
            // angleSpread must be nonzero because it is the % divisor. The offset stays in fixed
            // point until fromFixed. Adding 360 before % 360 then wraps small negatives, so -30
            // becomes 330.
            this.angles[i] = (short) ((MathUtil.fromFixed(this.angleCenter + (Game.random.nextInt() % this.angleSpread)) + 360) % 360);
        }
        this.positions[i].set(this.baseX, this.baseY);
        this.lifetimes[i] = this.lifetime;
        this.colors[i] = c;
        if (this.speedSpread < 0) {
            this.speeds[i] = (byte) (Game.random.nextInt() % SPEED_RANGE);
        } else {
            // With base 20 and spread 5 the speed lies in 16..24; a zero speedSpread throws
            // ArithmeticException.
            this.speeds[i] = (byte) (this.speedBase + (Game.random.nextInt() % this.speedSpread));
        }
    }

    public int update(int deltaTime) {
        int t = MathUtil.mul(this.decayRate, deltaTime);
        for (int i = 0; i < this.positions.length; i++) {
            // Every particle keeps decaying and moving even after its size reaches zero; only draw
            // skips it.
            this.lifetimes[i] -= t;
            this.positions[i].x += MathUtil.mul(this.speeds[i] * MathUtil.cos(this.angles[i] * 1024), deltaTime);
            this.positions[i].y += MathUtil.mul(this.speeds[i] * MathUtil.sin(this.angles[i] * 1024), deltaTime);
        }
        return this.aliveCount == 0 ? 1 : 0;
    }
}
