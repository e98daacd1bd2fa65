package bomber;

import javax.microedition.lcdui.Graphics;

// This class implements an Entity which is controlled by Game. 
public abstract class Entity implements Actor
{			
	// Collision kinds
	
	public static final byte SHAPE_POINT = 1;
	public static final byte SHAPE_CIRCLE = 2;
	public static final byte SHAPE_BOX = 4;

	// Flag bits
	
	public static final short FLAG_1 = 1;
	public static final short FLAG_TERRAIN = 2;
	public static final short FLAG_COLLIDE = 4;
	public static final short FLAG_CRATER = 8;
	public static final short FLAG_BOUNDS = 16;
	public static final short FLAG_32 = 32;
	public static final short FLAG_HUNTER = 64;
	public static final short FLAG_GROUNDED = 128;
	
	// Entity type codes
	
	public static final byte TYPE_FRAGMENT = 1;
	public static final byte TYPE_MOVING_UNIT = 2;
	public static final byte TYPE_BUNKER = 3;
	public static final byte TYPE_MINE = 4;
	public static final byte TYPE_AIRPLANE = 5;
	public static final byte TYPE_TURRET = 6;
	public static final byte TYPE_BUILDING = 7;
	public static final byte TYPE_TARGET = 8;
	public static final byte TYPE_MISSILE = 9;
	public static final byte TYPE_ORB = 10;
		
	// States	
	public static final byte STATE_ACTIVE = 0;
	public static final byte STATE_FINISHED = 2;
	
	protected Game game;
	protected byte state;
	protected int id;
		
	Entity(Game game)
	{
		this.game = game;
		state = STATE_ACTIVE;
	}

	abstract void onHit(Entity other, int dt);
	
	abstract void onTerrainHit(Layer layer, boolean water, int dt);
	
	abstract int getImpactDamage(int dt);
	
	abstract short getFlags();

	abstract byte getType();	
	
	public boolean isAlive()
	{
		return state != STATE_FINISHED;
	}
	
	abstract Hitbox getBounds();
	
	// Centre of the entity
	abstract IntPoint getPosition();
	
	// Return the radius of the bounding circle, or 0 if there is no circle
	abstract int getRadius();
	
	// Return the code for checking against the bounds (point, circle, rectangle)
	abstract byte getShape();
	
	public void dispose()
	{
		this.game = null;		
	}
	
	public void kill()
	{
		state = STATE_FINISHED;
	}
	
	public int getId() { return id; }
	public void setId(int value) { id = value; }
	
	// Invoke the appropriate collision detection routine depending on
	// which type of entity is encroaching on the bounds
	public boolean hitBy(Entity other)
	{
		// Class 0 never collides, 1 is a point, 2 is a circle given by center and radius, and 4 is
		// a box. Any other value never hits.
		switch (other.getShape()) {
			case 0:
				return false;
			case SHAPE_POINT:
				return pointHit(other.getPosition());					
			case SHAPE_CIRCLE:
				return pointHitWithMargin(other.getPosition(), other.getRadius());					
			case SHAPE_BOX:
				return checkHit(other.getBounds());					
		}
		return false;
	}
	
	// Does the collision spec of this entity overlap the other, using it's highest
	// level of detail first
	public boolean checkHit(Hitbox other)
	{
		// Tests from the most detailed shape down: box, then circle, then point.
		if (getBounds() != null) {
			return other.collides(getBounds());
		}
		else if (getRadius() != 0) {
			return other.containsWithMargin(getPosition(), getRadius());
		}
		else {
			return other.contains(getPosition());
		}
	}
	
	// Return true if the point overlaps the boundary of the entity at it's highest
	// level of detail.
	public boolean pointHit(IntPoint pos)
	{
		if (getBounds() != null) {
			return getBounds().contains(pos);
		}
		else if (getRadius() != 0) {
			// Circles are measured with Manhattan distance, and the boundary itself does not count
			// as a hit.
			if (pos.manhattanDistanceTo(getPosition()) < getRadius()) {
				return true;
			}
			return false;
		}
		else {
			return false;
		}									
	}
	
	public boolean pointHitWithMargin(IntPoint pos, int margin)
	{
		if (getBounds() != null) {
			return getBounds().containsWithMargin(pos, margin);
		}
		// Without a box this falls back to the circle; a radius of 0 still matches points closer
		// than the margin.
		if (pos.manhattanDistanceTo(getPosition()) < getRadius() + margin) {
			return true;
		}		
		return false;
	}
		
	public abstract void draw(Graphics g, int x, int y);
	
	public abstract int update(int dt);
	
}
