/*
 * Per-frame contract: update reports a state such as STATE_FINISHED, and draw renders relative to
 * the camera.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public interface Actor {

	public final static byte STATE_ACTIVE = 0;
	public final static byte STATE_FINISHED = 1;

	public int update(int delta);
	public void draw(Graphics g, int cameraX, int cameraY);

}
