package bomber;

/**
 * Airplane that turns toward a target every BOMB_INTERVAL ms and drops bombs when it is close
 * enough.
 */
public class Aircraft
	extends Airplane
	implements TargetListener {

	protected Entity target;
	protected int bombTimer;

	public final static int ALT_HIGH = 81920;
	public final static int ALT_MID  = 61440;
	public final static int ALT_DROP = 153600;
	public final static int BOMB_INTERVAL = 400;

	//=======================================================================
	public Aircraft(Game world, TileSet flyerImages,
		TileSet explosionImages, int initFuel, int mass, int dropDelay,
		int speed, int angle
	) {
		super(world, flyerImages, explosionImages,
			initFuel, mass, dropDelay, speed, angle);
	}

	//=======================================================================
	public int update(int delta) {
		int state = super.update(delta);

		bombTimer += delta;
		// Subtracting the interval rather than resetting keeps any leftover time, so the checks
		// stay on a steady beat.
		if (target != null && bombTimer > BOMB_INTERVAL) {
			bombTimer -= BOMB_INTERVAL;

			// A dead target is dropped at once, and the check below then stops the bombing.
			if (!target.isAlive()){
				target = null;
			} else {

				int dist = getPosition().manhattanDistanceTo(target.getPosition());

				// Within ALT_MID the turn direction flips, so the plane turns away from a target
				// it is already near.
				boolean right = dist < ALT_MID;

				if (dist < ALT_HIGH) {
					setDropping(true);
				} else {
					setDropping(false);
				}

				// The sign of this cross product says on which side of the heading the target
				// lies.
				long cross = MathUtil.cross(
					target.getPosition().x - mover.getOrigin().x,
					target.getPosition().y - mover.getOrigin().y,
					MathUtil.cos(getAngle()), MathUtil.sin(getAngle()) );

				if (cross > 0) {
					setTurningLeft(!right);
					setTurningRight(right);
				} else {
					setTurningLeft(right);
					setTurningRight(!right);
				}

				// Far from the target and near the bottom of the screen, the turn is forced one
				// way depending on the heading angle.
				if (dist > ALT_DROP
					&& getPosition().y > MathUtil.toFixed(game.getMap().getCeiling() - 20)) {

					int ang = getAngle();
					if (ang < 215040 && ang > 92160) {
						setTurningLeft(false);
						setTurningRight(true);
					} else if (ang > 337920 || ang < 92160) {
						setTurningLeft(true);
						setTurningRight(false);
					}
				}
			}
		}

		if (target == null) {
			setDropping(false);
		}

		return state;
	}

	//=======================================================================
	public void setTarget(Entity target) {
		this.target = target;
	}

	//=======================================================================
	short getValue() {
		return (short)(super.getValue() | 0x40);
	}

}
