/*
 * Draws a circle whose radius counts down from duration to zero while its grey brightens from
 * black toward 128, and reports finished when the time is up.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Explosion
	implements Actor
{

	protected IntPoint center;
	protected int remaining;
	protected int duration;

	public Explosion(int centerX, int centerY, int duration)
	{
		center = new IntPoint(centerX, centerY);
		remaining = duration;
		this.duration = duration;
	}

	public void draw(Graphics g, int cameraX, int cameraY)
	{
		// Brightness climbs as time runs out: duration 400 with remaining 100 gives c = 128 - 32 =
		// 96.
		int c = 128 - 128 * remaining / duration;
		g.setColor(c, c, c);
		g.fillArc(
			MathUtil.fromFixed(center.x - cameraX - remaining),
			MathUtil.fromFixed(center.y - cameraY - remaining),
			MathUtil.fromFixed(2 * remaining),
			MathUtil.fromFixed(2 * remaining),
			0, 360);
	}

	public int update(int delta)
	{
		// Clamping at 0 keeps a later draw from using a negative radius.
		remaining -= delta;
		if (remaining <= 0)
		{
			remaining = 0;
			return STATE_FINISHED;
		}
		return STATE_ACTIVE;
	}

}
