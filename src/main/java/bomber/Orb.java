/*
 * Round projectile whose remaining life doubles as its radius, so it shrinks as it ages. Each
 * update drops a marker every EMIT_INTERVAL, moves by velocity, then adds gravity. It ends when
 * life runs out or on terrain, water, or anything but an orb or mine.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

// A shrinking round projectile that leaves a trail of markers
public class Orb extends Entity
{
	protected IntPoint position;
	protected int velX, velY;
	protected int life;
	protected int gravity;
	protected Marker emitter;
	protected int timer;
	
	public static final int EMIT_INTERVAL = 100;
	
	public Orb(Game game, int x, int y, int velX, int velY, int life, int gravity)
	{
		super(game);
		position = new IntPoint(x, y);
		this.velX = velX;
		this.velY = velY;
		this.gravity = gravity;
		this.life = life;
		// The emitter gets the sea level in fixed point and is registered with the game as a
		// separate effect.
		emitter = new Marker((byte) 10, 2, MathUtil.toFixed(game.getMap().getSeaLevel()));
		game.addEffect(emitter);
	}
	
	public void draw(Graphics g, int x, int y)
	{
		g.setColor(0);
		g.fillArc(MathUtil.fromFixed(getPosition().x - x - getRadius()), MathUtil.fromFixed(getPosition().y - y - getRadius()),
				MathUtil.fromFixed(getRadius() * 2), MathUtil.fromFixed(getRadius() * 2), 0, 360);
	}
	
	byte getShape()
	{
		return SHAPE_CIRCLE;
	}

	public int update(int dt)
	{
		if (state == STATE_FINISHED) {
			emitter.stop();
			return 1;
		}
		else if (state == STATE_ACTIVE) {
			timer += dt;			
			// At most one marker per call: with dt 250, timer goes from 250 to 150 and the next
			// call emits again.
			if (timer > EMIT_INTERVAL) {
				timer -= EMIT_INTERVAL;
				emitter.spawn(getPosition().x, getPosition().y, 0xFF0000, Marker.KIND_FILLED, 2000);
			}
			life -= dt;
			if (life < 0) {
				// Clamped so the radius never goes negative.
				life = 0;
				state = STATE_FINISHED;
			}
			position.set(position.x + MathUtil.mul(velX, dt), position.y + MathUtil.mul(velY, dt));
			velY += MathUtil.mul(gravity, dt);				
		}
		return 0;
	}
	
	Hitbox getBounds()
	{
		return null;
	}

	int getRadius()
	{
		// A life of 2000 gives radius 2000, falling by dt each update.
		return life;
	}
	
	IntPoint getPosition()
	{
		return position;
	}
	
	void onHit(Entity other, int dt)
	{
		if (other.getType() != TYPE_ORB && other.getType() != TYPE_MINE) {
			state = STATE_FINISHED;
		}
	}

	short getFlags()
	{
		// 2 is FLAG_TERRAIN.
		return 2;
	}
	
	byte getType()
	{
		return TYPE_ORB;
	}

	void onTerrainHit(Layer layer, boolean water, int dt)
	{
		if (!water)
			state = STATE_FINISHED;
		
		if (water)
			state = STATE_FINISHED;
	}	
	int getImpactDamage(int dt)
	{
		return 100;
	}
	
	public void dispose()
	{
		super.dispose();
		if (emitter != null) {
			// Stopped here as well as in update, since dispose may run before update sees the
			// finished state.
			emitter.stop();
			emitter = null;
		}
		state = STATE_FINISHED;
		position = null;
	}
}
