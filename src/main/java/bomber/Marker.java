/*
 * Keeps a fixed pool of effect particles of two kinds. Filled dots fade as their lifetime decays
 * and drift with a shared velocity. Rings rise with growing speed until they pass floorY. spawn
 * reuses the first slot whose lifetime has run out and silently drops the request when none is
 * free. update reports completion only after stop has been called and no slot is live, so an owner
 * can stop the marker and let the remaining particles finish.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Marker implements Actor {
    protected IntPoint[] points;
    protected int[] lifetimes;
    protected int[] colors;
    protected byte[] kinds;
    protected int driftX;
    protected int driftY;
    /**
     * Lifetime that filled particles lose per unit of deltaTime; rings ignore it.
     */
    protected int decay;
    protected boolean stopping;
    protected int floorY;
    public static final byte KIND_FILLED = 0;
    public static final byte KIND_RING = 1;

    public Marker(byte count, int decay, int floorY) {
        this.points = new IntPoint[count];
        this.lifetimes = new int[count];
        this.colors = new int[count];
        this.kinds = new byte[count];
        for (int i = 0; i < this.points.length; i++) {
            this.points[i] = new IntPoint();
            this.colors[i] = 0;
        }
        this.decay = decay;
        this.stopping = false;
        this.floorY = floorY;
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
        for (int i = 0; i < this.points.length; i++) {
            // The remaining lifetime sets the drawn size, so filled dots shrink as they fade while
            // a ring keeps its spawn size.
            byte s = MathUtil.fixedToByte(this.lifetimes[i]);
            if (s > 0) {
                if (this.kinds[i] == KIND_FILLED) {
                    g.setColor(this.colors[i]);
                    g.fillArc(MathUtil.fromFixed(this.points[i].x - cameraX) - s, MathUtil.fromFixed(this.points[i].y - cameraY) - s, s, s, 0, 360);
                } else if (this.kinds[i] == KIND_RING) {
                    g.setColor(16777215);
                    g.drawArc(MathUtil.fromFixed(this.points[i].x - cameraX) + (s / 2) - s, MathUtil.fromFixed(this.points[i].y - cameraY) + (s / 2) - s, s, s, 0, 360);
                }
            }
        }
    }

    protected void activate(int i, int x, int y, int color, byte kind, int life) {
        this.points[i].set(x, y);
        this.lifetimes[i] = life;
        if (kind == KIND_FILLED) {
            this.colors[i] = color;
        } else {
            // A ring therefore starts at rest.
            this.colors[i] = 0;
        }
        this.kinds[i] = kind;
    }

    public void spawn(int x, int y, int color, byte kind, int life) {
        for (int i = 0; i < this.points.length - 1; i++) {
            if (this.lifetimes[i] <= 0) {
                activate(i, x, y, color, kind, life);
                return;
            }
        }
    }

    public int update(int deltaTime) {
        int alive = 0;
        for (int i = 0; i < this.points.length - 1; i++) {
            if (this.lifetimes[i] > 0) {
                alive++;
                if (this.kinds[i] == KIND_RING) {
                    // Rings rise and wobble sideways; the color slot holds their rising speed
                    this.points[i].x += MathUtil.mul(this.driftX, deltaTime) + (MathUtil.cos((this.colors[i] * 360) / 5) / 4);
                    this.points[i].y -= MathUtil.mul(this.colors[i], deltaTime);
                    // Smaller y is higher, so a ring ends once it rises past floorY; for
                    // Fragment's trail, floorY is the sea surface.
                    if (this.points[i].y < this.floorY) {
                        this.lifetimes[i] = 0;
                    } else {
                        // The speed grows by five per unit of deltaTime, for example by 250 on a
                        // 50 ms update, so rings accelerate upward.
                        this.colors[i] = this.colors[i] + (deltaTime * 5);
                    }
                } else {
                    this.lifetimes[i] = this.lifetimes[i] - (this.decay * deltaTime);
                    this.points[i].x += MathUtil.mul(this.driftX, deltaTime);
                    this.points[i].y += MathUtil.mul(this.driftY, deltaTime);
                }
            }
        }
        // stop is one-way. Until it is called, the marker keeps returning 0 even when no particle
        // is live.
        if (this.stopping && alive == 0) {
            return 1;
        }
        return 0;
    }

    void setDrift(int driftX, int driftY) {
        this.driftX = driftX;
        this.driftY = driftY;
    }

    void stop() {
        this.stopping = true;
    }
}
