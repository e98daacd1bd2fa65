package bomber;

// An object with an angle that can be read and changed
public interface Angular
{
	/**
	 * Angles use the fixed scale where 368640 is a full turn.
	 */
	public int getAngle();
	public void setAngle(int value);
}
