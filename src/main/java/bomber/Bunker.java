/*
 * Ground target that sizes its hitbox from the first tile and settles onto the map at build time,
 * levelling the ground under it. It then takes fixed-point damage until it becomes a wreck, which
 * raises a mound and leaves a Target behind.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

// A stationary ground target placed on the terrain.
public class Bunker extends Entity
{
	protected Hitbox path;
	protected TileSet sprite;
	protected IntPoint center;
	protected int health;
	protected int maxHealth;
	
	public Bunker(Game game, TileSet images, int x, byte hp)
	{
		super(game);
		sprite = images;
		path = new Hitbox(MathUtil.toFixed(images.getTileWidth(0)), MathUtil.toFixed(images.getTileHeight(0)));
		path.setOffset(MathUtil.toFixed(images.getOffsetX(0)), MathUtil.toFixed(images.getOffsetY(0)));		
		path.setOrigin(x, 0);
		// Place it on the terrain under its horizontal extent
		center = new IntPoint();
		// getBoundsInto puts the minimum corner x in center.x and the maximum in center.y, so
		// center.y - center.x is the box width in fixed point; center is used only as scratch
		// here.
		path.getBoundsInto(center);
		path.setOrigin(x, MathUtil.toFixed(game.getMap()
				                             .maxDepthInRange(MathUtil.fromFixed(center.x), MathUtil.fromFixedRounded(center.y - center.x))));
		// The flattened span is one pixel wider than the range searched for depth above.
		game.getMap().flattenRange(MathUtil.fromFixed(center.x), MathUtil.fromFixedRounded(center.y - center.x) + 1);
        // Kept in fixed point so it compares directly with getImpactDamage values.
        maxHealth = health = MathUtil.toFixed(hp);
	}
	
	public void draw(Graphics g, int x, int y)
	{
		sprite.drawAt(g, 0, MathUtil.fromFixed(path.getOrigin().x - x), MathUtil.fromFixed(path.getOrigin().y - y));
	}

	byte getShape() { return SHAPE_BOX; }
	
	public int update(int dt)
	{
		if (state == STATE_FINISHED) {
			return 1;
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
		// 132 is FLAG_GROUNDED (128) plus FLAG_COLLIDE (4).
		return 132;
	}
	
	byte getType()
	{
		return TYPE_BUNKER;
	}
	
	void onHit(Entity other, int dt)
	{	
		// Without this guard a wreck hit again would spawn a second spark, sound, mound and
		// Target.
		if (state == STATE_FINISHED) return;
		
		health -= other.getImpactDamage(dt);
		if (health <= 0) {
			state = STATE_FINISHED;
			game.spawnSpark(path.getOrigin().x, path.getOrigin().y);
			game.getLoader().playSound((byte) 6);
			// Raises a mound under the wreck before placing the Target on it, which flattens its top.
			game.getMap().raiseTerrain(MathUtil.fromFixed(path.getOrigin().x), 15, 1);
			// Leave a target at the wreck
			game.addSprite(new Target(game, path.getOrigin().x, (byte) 120));
		}	
	}

	void onTerrainHit(Layer layer, boolean water, int dt)
	{
		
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
		center = null;
	}
	
}
