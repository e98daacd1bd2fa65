package bomber;

import javax.microedition.lcdui.Graphics;

// A unit that moves horizontally, turns its gun towards its target and fires
// once lined up and reloaded.
public class Missile extends Entity implements TargetListener
{
	protected Hitbox path;
	protected TileSet sprite;
	/**
	 * This field hides Entity.state, so the inherited isAlive and kill do not see it; that is why
	 * isAlive is overridden here.
	 */
	protected byte state;
	protected int speed;
	
	protected int heading;
	protected int reloadTimer;
	protected Entity target;
	
	protected int hitPoints;

	public static final int RELOAD_TIME = 5000;
	public static final int AIM_TOLERANCE = 10240;
	public static final int TURN_RATE = 30;
	public static final int TRACK_RANGE = 81920;
	
	public Missile(Game game, TileSet images, int x, int y, int v,
			           int hp)
	{
		super(game);
		sprite = images;
		path = new Hitbox(MathUtil.toFixed(images.getTileWidth(0)), MathUtil.toFixed(images.getTileHeight(0)));
		path.setOffset(MathUtil.toFixed(images.getOffsetX(0)), MathUtil.toFixed(images.getOffsetY(0)));
		path.setOrigin(MathUtil.toFixed(x), MathUtil.toFixed(y));
		state = STATE_ACTIVE;
		speed = v;
		hitPoints = MathUtil.toFixed(hp);
		// Initial heading
		heading = 92160;
	}
	
	public void draw(Graphics g, int x, int y)
	{
		g.setColor(0);
		// Draw the aiming line from the gun position
		int xs = MathUtil.fromFixed(path.getOrigin().x - x) - sprite.getOffsetX(0) + sprite.getExtraData(0);
		int ys = MathUtil.fromFixed(path.getOrigin().y - y) - sprite.getOffsetY(0) + sprite.getExtraData(1);
		// Length scale of the line
		int mag = 1024;	
		// Shorten the line while reloading
		if (reloadTimer < RELOAD_TIME) {
			// The aim line grows from half length (512) to full length (1024) as the reload
			// finishes. For example, a timer of 2500 out of 5000 gives 768.
			mag = MathUtil.toInt((512 * reloadTimer / RELOAD_TIME) + 512);
		}
		g.drawLine(xs, ys,
				       xs + MathUtil.fromFixed(MathUtil.mul(MathUtil.cos(heading) * sprite.getExtraData(2), mag)),
				       ys + MathUtil.fromFixed(MathUtil.mul(MathUtil.sin(heading) * sprite.getExtraData(2), mag)));
		// Draw the sprite
		sprite.drawAt(g, 0, MathUtil.fromFixed(path.getOrigin().x - x), MathUtil.fromFixed(path.getOrigin().y - y));
	}

	byte getShape() { return SHAPE_BOX; }
	
	public int update(int dt)
	{
		if (state == STATE_FINISHED) return 1;
		
		// Move horizontally
		path.setOrigin(path.getOrigin().x + MathUtil.mul(speed, dt), path.getOrigin().y);
		
		if (reloadTimer < RELOAD_TIME) {
			// Reloading speeds up with the level; level 2 reloads in half the time.
			reloadTimer += game.getDifficultyRank() * dt;
		}
		
		if (target != null) {
			// Drop the target once it is dead
			if (!target.isAlive()) {
				target = null;
			}
			else {				
				// Rotate the bearing vector towards the target
				int x1 = target.getPosition().x - path.getOrigin().x;
				int y1 = target.getPosition().y - path.getOrigin().y;
				int x2 = MathUtil.cos(heading);
				int y2 = MathUtil.sin(heading);
				// See how close we are to pointing at the target
				int tolerance = MathUtil.cross(x1, y1, x2, y2);				
				// Firing needs aim within tolerance, a full reload and a target within horizontal
				// range. The timer keeps any excess beyond the reload time.
				if (Math.abs(tolerance) < AIM_TOLERANCE
				    && reloadTimer >= RELOAD_TIME
				    && Math.abs(target.getPosition().x - path.getOrigin().x) < TRACK_RANGE) {
					// Lined up and reloaded: fire
					reloadTimer -= RELOAD_TIME;
					fire();
				}
				else {
					// Turn clockwise or anticlockwise to line up
					if (tolerance < 0)
						heading += TURN_RATE * dt;
					else
						heading -= TURN_RATE * dt;
				}
				
				// Normalise the angle
				heading = MathUtil.normalizeAngle(heading);
				// Keep the heading within its allowed arc
				if (heading > 153600 && heading < 276480) {
					heading = 153600;
				}
				else if (heading > 276480 || heading < 30720) {
					heading = 30720;
				}

				
			}
		}
				
		return 0;
	}
			
	Hitbox getBounds()
	{
		return path;
	}
	
	int getRadius()
	{
		return path.getRadius();
	}
	
	IntPoint getPosition()
	{
		return path.getOrigin();
	}
	
	short getFlags()
	{
		return 94;
	}
	
	byte getType()
	{
		return TYPE_MISSILE;
	}
	
	// Fires along the current heading
	protected void fire()
	{	
		if (state != STATE_ACTIVE) {
			return;
		}
		
		// Gun position: sprite origin plus the barrel length along the heading
		int x = path.getOrigin().x - MathUtil.toFixed(sprite.getOffsetX(0) - sprite.getExtraData(0));
		int y = path.getOrigin().y - MathUtil.toFixed(sprite.getOffsetY(0) - sprite.getExtraData(1));
		// sin and cos are fixed-point values, so multiplying by the barrel length in pixels gives
		// a fixed-point offset.
		x += MathUtil.cos(heading) * sprite.getExtraData(2);
		y += MathUtil.sin(heading) * sprite.getExtraData(2);
		game.spawnBlastAt(x, y, heading, 30720);
		game.addFragment(x, y,
								40 * MathUtil.cos(heading),
								40 * MathUtil.sin(heading),
								3000 + game.getDifficultyRank() * 500,
								5000 + game.getDifficultyRank() * 250);
	}
	
	public boolean isAlive()
	{
		return state != STATE_FINISHED;
	}
	
	public void setTarget(Entity e)
	{		
		target = e;
	}
	
	void onHit(Entity other, int dt)
	{		
		if (state == STATE_FINISHED) return;
		
		// Hull points are fixed-point, so damage from getImpactDamage is also fixed-point.
		hitPoints -= other.getImpactDamage(dt);
		if (hitPoints <= 0) {
			// Destroyed: explode and scatter debris
			game.spawnMine(path.getOrigin().x, path.getOrigin().y, 35000, 0);			
			for(int i = 0; i < 10; i++) {
				// The % of a random int can be negative, so the debris spreads to both sides.
				game.spawnOrb(getPosition().x + MathUtil.toFixed(Game.random.nextInt() % 10), 
					 					 getPosition().y + MathUtil.toFixed(Game.random.nextInt() % 20), 
					 					 speed + MathUtil.toFixed(Game.random.nextInt() % 20), 
					                     MathUtil.toFixed(Game.random.nextInt() % 10),
					                     2000);
			}
			game.getLoader().playSound((byte) 6);
			state = STATE_FINISHED;
		}
	}

	void onTerrainHit(Layer layer, boolean water, int dt)
	{
		game.spawnMine(path.getOrigin().x, path.getOrigin().y, 15000, 0);
		game.getLoader().playSound((byte) 6);
		state = STATE_FINISHED;
	}
	
	int getImpactDamage(int dt)
	{
		return MathUtil.toFixed(100);
	}

	public void dispose()
	{
		super.dispose();
		state = STATE_FINISHED;
		path = null;
		sprite = null;
		target = null;
	}	
}
