package bomber;

import javax.microedition.lcdui.Graphics;

// A moving unit drawn split at the ground line, with a second tile set below it
public class Launcher extends MovingUnit
{
	protected TileSet target;
		
	// Constructor
	public Launcher(Game game, TileSet factory, TileSet target, int width, int height, int v,
			            int width2, int height2)
	{
		super(game, factory, width, height, 
				new RotatedBounds(MathUtil.toFixed(factory.getTileWidth(0)), MathUtil.toFixed(factory.getTileHeight(0))), v, 1);
		bounds.setOffset(MathUtil.toFixed(factory.getOffsetX(0)), MathUtil.toFixed(factory.getOffsetY(0)));		
		bounds.setOrigin(width2, height2);
		this.target = target;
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
		// Screen y of the ground line; the clips below use a 176 by 208 screen.
		int height = game.getMap().getSeaLevel() - MathUtil.fromFixed(y);
		// Draw the part above the ground line
		if (ys - height < MathUtil.fromFixedRounded(getRadius())) {
			g.setClip(0, 0, 176, height);
			sprite.drawAt(g, frame, xs, ys);			
		}
		// Draw the target over the ground
		if (height - ys < MathUtil.fromFixedRounded(getRadius())) {
			g.setClip(0, height + 1, 176, 208 - (height + 1));
			target.drawAt(g, frame, xs, ys);			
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
		target = null;
	}	
}
