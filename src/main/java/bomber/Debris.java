/*
 * Launches a burst of particles from one point with random sideways and upward speeds, and gravity
 * pulls each one back down until it drops below its launch height. The constructor fills every
 * slot through reset. update moves the live particles and kills them at the floor. draw paints
 * them and also recounts how many are still live, and update reports completion from that count.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Debris implements Actor {
    protected IntPoint[] points;
    protected byte[] sizes;
    protected int[] colors;
    protected int[] velocityX;
    protected int[] velocityY;
    protected byte initialSize;
    /**
     * Recounted by each draw. It starts at the particle count, so update cannot report completion
     * before the first draw.
     */
    protected short liveCount;
    protected int gravity;
    /**
     * This is the launch height. A particle dies once its y goes past it, which on screen means it
     * has fallen back below where it started.
     */
    protected int floorY;
    protected byte spread;
    protected byte riseScale;
    protected int baseSpeed;
    protected int[] palette;

    public Debris(int x, int startY, byte count, byte size, int gravity, byte spread, byte rise, byte speedBase, int[] palette) {
        this.spread = spread;
        this.riseScale = rise;
        this.baseSpeed = MathUtil.toFixed(speedBase);
        this.palette = palette;
        this.points = new IntPoint[count];
        this.sizes = new byte[count];
        this.colors = new int[count];
        this.velocityX = new int[count];
        this.velocityY = new int[count];
        this.floorY = startY;
        this.liveCount = (short) count;
        this.initialSize = size;
        this.gravity = gravity;
        for (int i = 0; i < this.points.length; i++) {
            this.points[i] = new IntPoint(x, startY);
            reset(i);
        }
    }

    @Override
    public void draw(Graphics g, int cameraX, int cameraY) {
        this.liveCount = 0;
        for (int i = 0; i < this.points.length; i++) {
            byte s = this.sizes[i];
            if (s > 0) {
                this.liveCount = (short) (this.liveCount + 1);
                g.setColor(this.colors[i]);
                g.fillArc(MathUtil.fromFixed(this.points[i].x - cameraX) - s, MathUtil.fromFixed(this.points[i].y - cameraY) - s, s, s, 0, 360);
            }
        }
    }

    protected void reset(int i) {
        int c = this.palette[Math.abs(Game.random.nextInt()) % this.palette.length];
        // The random part lies in -1023..1023 and is scaled by spread, so with spread 2 and a zero
        // base the horizontal speed lies within ±2046.
        this.velocityX[i] = (Game.random.nextInt() % 1024) * this.spread + this.baseSpeed;
        // For a positive riseScale this is zero or negative, so a particle starts moving up or not
        // at all before gravity takes over.
        this.velocityY[i] = -(Math.abs(Game.random.nextInt()) % 1024) * this.riseScale;
        this.sizes[i] = this.initialSize;
        this.colors[i] = c;
    }

    @Override
    public int update(int deltaTime) {
        for (int i = 0; i < this.points.length; i++) {
            if (this.sizes[i] > 0) {
                this.points[i].x += MathUtil.mul(this.velocityX[i], deltaTime);
                this.points[i].y += MathUtil.mul(this.velocityY[i], deltaTime);
                this.velocityY[i] = this.velocityY[i] + MathUtil.mul(this.gravity, deltaTime);
                if (this.points[i].y > this.floorY) {
                    this.sizes[i] = 0;
                }
            }
        }
        // This uses the count from the latest draw, so the effect finishes only on an update that
        // follows a draw which found nothing live.
        return this.liveCount == 0 ? 1 : 0;
    }
}
