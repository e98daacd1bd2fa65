package bomber;

// A hitbox which can be rotated about its origin.

public class RotatedBounds extends Hitbox
{
	protected int rotation;
	
	// Used to avoid repeating trig functions
	protected int cosine;
	protected int sine;
		
	public RotatedBounds(int width, int height)
	{
		super(width, height);
	}
	
	// Given the displacement (relative to the centre), find the absolute
	// coordinates of a corner, accounting for rotation.
	private void rotateCorner(int dx, int dy, IntPoint corner)
	{		
		corner.set(MathUtil.mul(cosine, dx) - MathUtil.mul(sine, dy) + origin.x,
				       MathUtil.mul(sine, dx) + MathUtil.mul(cosine, dy) + origin.y);  
	}
	
	// Rotate a point about the origin of this Hitbox by the given angle
	private void rotatePoint(int dx, int dy, int angle, IntPoint point)
	{
		int cosine = MathUtil.cos(angle);
		int sine = MathUtil.sin(angle);
		point.set(MathUtil.mul(cosine, dx) - MathUtil.mul(sine, dy) + origin.x,
			       	MathUtil.mul(sine, dx) + MathUtil.mul(cosine, dy) + origin.y);		
	}
	
	protected void updateCorners()
	{
		cosine = MathUtil.cos(rotation);
		sine = MathUtil.sin(rotation);
		// Corner order is top-left, top-right, bottom-left, bottom-right, the same as in
		// Hitbox.updateCorners.
		rotateCorner(-offset.x, -offset.y, corners[0]);
		rotateCorner(size.x - offset.x, -offset.y, corners[1]);
		rotateCorner(-offset.x, size.y - offset.y, corners[2]);
		rotateCorner(size.x - offset.x, size.y - offset.y, corners[3]);
	}
	
	public int getRotation() { return rotation; }
	public void setRotation(int angle)
	{
		rotation = angle;
		// Wraps the angle into 0 to 368639, where 368640 is a full turn. For example, -92160
		// becomes 276480.
		rotation %= 368640;
		if (rotation < 0) {
			rotation += 368640;
		}	
		updateCorners();
	}	
	
	// Undo the rotation of a point so it can be tested against the unrotated box
	protected IntPoint toLocal(IntPoint p)
	{
		IntPoint ps = new IntPoint();
		// Turning by the full turn minus rotation applies the inverse rotation; toLocal always
		// allocates a new point.
		rotatePoint(-origin.x+p.x, -origin.y+p.y, 368640-rotation, ps);
		return ps;
	}

	public boolean contains(IntPoint p)
	{
		return super.contains(toLocal(p));
	}
	
	public boolean containsWithMargin(IntPoint p, int margin)
	{
		return super.containsWithMargin(toLocal(p), margin);
	}
}
