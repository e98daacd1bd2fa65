package bomber;

/**
 * Airplane that turns toward a target every AIM_INTERVAL ms and fires its gun when it is close
 * enough.
 */
public class Aircraft
	extends Airplane
	implements TargetListener {

	protected Entity target;
	protected int aimTimer;

	public final static int GUN_RANGE = 81920;
	public final static int CLOSE_RANGE = 61440;
	public final static int FAR_RANGE = 153600;
	public final static int AIM_INTERVAL = 400;

	//=======================================================================
	public Aircraft(Game world, TileSet planeImages,
		TileSet underwater, int tDelay, int gDelay, int thr,
		int m, int hp
	) {
		super(world, planeImages, underwater,
			tDelay, gDelay, thr, m, hp);
	}

	//=======================================================================
	public int update(int delta) {
		int state = super.update(delta);

		aimTimer += delta;
		// Subtracting the interval rather than resetting keeps any leftover time, so the checks
		// stay on a steady beat.
		if (target != null && aimTimer > AIM_INTERVAL) {
			aimTimer -= AIM_INTERVAL;

			// A dead target is dropped at once, and the check below then stops the gun.
			if (!target.isAlive()){
				target = null;
			} else {

				int dist = getPosition().manhattanDistanceTo(target.getPosition());

				// Within CLOSE_RANGE the turn direction flips, so the plane turns away from a target
				// it is already near.
				boolean right = dist < CLOSE_RANGE;

				if (dist < GUN_RANGE) {
					setShooting(true);
				} else {
					setShooting(false);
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
				if (dist > FAR_RANGE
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
			setShooting(false);
		}

		return state;
	}

	//=======================================================================
	public void setTarget(Entity target) {
		this.target = target;
	}

	//=======================================================================
	short getFlags() {
		return (short)(super.getFlags() | FLAG_HUNTER);
	}

}
