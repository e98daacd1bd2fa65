package bomber;

/**
 * A falling unit (a bomb or a wreck) that moves with its velocity under gravity, splashes once
 * when it reaches the water and explodes when it meets the ground.
 */
public abstract class MovingUnit extends Entity
{
	protected RotatedBounds bounds;
	protected TileSet sprite;
	protected int velX, velY;
	protected int gravity;
	protected int value;

	public MovingUnit(Game game, TileSet sprite, int velX, int velY, RotatedBounds bounds,
			int gravity, int value)
	{
		super(game);
		this.sprite = sprite;
		this.velX = velX;
		this.velY = velY;
		this.bounds = bounds;
		this.gravity = gravity;
		this.value = value;
	}

	public int update(int dt)
	{
		// Returns 1 once finished, without moving; 0 otherwise.
		if (state == STATE_FINISHED) {
			return 1;
		}
		// Velocity changes before position, so a unit released at rest already moves on its first
		// update.
		velY += MathUtil.mul(gravity, dt);
		bounds.setOrigin(bounds.getOrigin().x + MathUtil.mul(velX, dt),
				bounds.getOrigin().y + MathUtil.mul(velY, dt));
		updateView();
		return 0;
	}

	void onTerrainHit(Layer layer, boolean water, int dt)
	{
		// The water is reported on every frame of contact; only the first one splashes. State 1
		// keeps the unit alive below the surface until it meets the sea floor.
		if (water) {
			if (state == STATE_ACTIVE) {
				fire();
				state = 1;
			}
			return;
		}
		fireVolley();
		explode();
		state = STATE_FINISHED;
	}

	void onHit(Entity other, int dt)
	{
	}

	int getImpactDamage(int dt)
	{
		return value;
	}

	short getFlags() { return 0x16; }

	byte getType() { return TYPE_MOVING_UNIT; }

	byte getShape() { return SHAPE_BOX; }

	Hitbox getBounds()
	{
		return bounds;
	}

	IntPoint getPosition()
	{
		return bounds.getOrigin();
	}

	int getRadius()
	{
		return bounds.getRadius();
	}

	abstract void explode();

	abstract void fire();

	void fireVolley() { }

	void updateView() { }

	public void dispose()
	{
		super.dispose();
		// Setting the state means a later update returns before it could reach the nulled bounds.
		state = STATE_FINISHED;
		bounds = null;
		sprite = null;
	}
}
