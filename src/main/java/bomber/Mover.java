/*
 * A sprite drawn from tile 0 that moves horizontally by delta times speed in fixed point. When it
 * passes one world edge it wraps to the other, and it never reports finished.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Mover
	implements Actor {

	protected TileSet tiles;
	protected IntPoint position;
	protected int speed;
	protected Game world;

	//=======================================================================
	public Mover(Game world,TileSet tiles, int x, int y, int speed) {
		this.position = new IntPoint(x, y);
		this.tiles = tiles;
		this.speed = speed;
		this.world = world;
	}

	//=======================================================================
	public void draw(Graphics g, int cameraX, int cameraY) {
		int x = MathUtil.fromFixed(this.position.x - cameraX);
		int y = MathUtil.fromFixed(this.position.y - cameraY);
		this.tiles.drawAt(g, 0, x, y);
	}

	//=======================================================================
	public int update(int delta) {
		this.position.x += MathUtil.mul(delta, speed);

		// The one-tile margin lets the sprite leave the world fully before it reappears one tile
		// width beyond the opposite edge.
		int offset = MathUtil.toFixed(this.tiles.getTileWidth(0));

		// Wrap around to the other side of the world
		if (this.position.x - offset > this.world.getMaxX()) {
			this.position.x = this.world.getMinX() - offset;
		}
		else if (this.position.x + offset < this.world.getMinX()) {
			this.position.x = this.world.getMaxX() + offset;
		}

		return Actor.STATE_ACTIVE;
	}
}
