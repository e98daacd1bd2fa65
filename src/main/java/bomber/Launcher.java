package bomber;

import javax.microedition.lcdui.Graphics;

// A moving unit drawn split at the sea line, with a second tile set below it
public class Launcher extends MovingUnit
{
	protected TileSet underwaterImages;
		
	// Constructor
	public Launcher(Game game, TileSet images, TileSet underwaterImages, int velX, int velY, int v,
			            int x, int y)
	{
		super(game, images, velX, velY, 
				new RotatedBounds(MathUtil.toFixed(images.getTileWidth(0)), MathUtil.toFixed(images.getTileHeight(0))), v, 1);
		bounds.setOffset(MathUtil.toFixed(images.getOffsetX(0)), MathUtil.toFixed(images.getOffsetY(0)));		
		bounds.setOrigin(x, y);
		this.underwaterImages = underwaterImages;
	}	
	
	// Nothing to do here; the frame is chosen in draw() from the rotation.
	void updateView() { }
	
	// Pick the frame from the current rotation and draw both halves.  		
	public void draw(Graphics g, int x, int y)
	{
		// Update the rotation angle according to the current velocity
		if (velX != 0 || velY != 0) {
			// When the unit is stopped it keeps the last rotation, because the angle of a zero
			// vector is undefined.
			bounds.setRotation(MathUtil.angleOf(velX, velY));
		}
		// Turn the position into screen coordinates.
		int xs = MathUtil.fromFixed(bounds.getOrigin().x - x);
		int ys = MathUtil.fromFixed(bounds.getOrigin().y - y);
		int frame = sprite.getFrameIndex(bounds.getRotation());		
		// Screen y of the sea line; the clips below use a 176 by 208 screen.
		int height = game.getMap().getSeaLevel() - MathUtil.fromFixed(y);
		// Draw the part above the sea line
		if (ys - height < MathUtil.fromFixedRounded(getRadius())) {
			g.setClip(0, 0, 176, height);
			sprite.drawAt(g, frame, xs, ys);			
		}
		// Draw the part below the sea line
		if (height - ys < MathUtil.fromFixedRounded(getRadius())) {
			g.setClip(0, height + 1, 176, 208 - (height + 1));
			underwaterImages.drawAt(g, frame, xs, ys);			
		}			
		game.applyClip(g);
	}
		
	void onHit(Entity other, int dt)
	{
		if (state != STATE_FINISHED) {
			game.spawnMine(bounds.getOrigin().x, bounds.getOrigin().y, 25000, 0);
			game.getLoader().playSound((byte) 3);
		}	
		// Every hit finishes the unit, but the explosion and sound happen only on the first one.
		state = STATE_FINISHED;
	}

	void explode()
	{
		if (state != STATE_FINISHED) {
			game.spawnMine(bounds.getOrigin().x, bounds.getOrigin().y, 25000, 0);
			game.getMap().carveCrater(MathUtil.fromFixed(bounds.getOrigin().x), 15, 5);
			game.getLoader().playSound((byte) 3);
			state = STATE_FINISHED;
		}
	}
	
	void fire()
	{
		game.spawnSmoke((byte) 1, bounds.getOrigin().x, MathUtil.toFixed(game.getMap().getSeaLevel()),
		 			  (byte) 30, (byte) 5, (byte) 50, 
		 			  MathUtil.fixedToByte(velX / 5));
		game.getLoader().playSound((byte) 7);
	}
	
	public void dispose()
	{
		super.dispose();
		state = STATE_FINISHED;
		underwaterImages = null;
	}	
}
