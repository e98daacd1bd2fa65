package bomber;

// An axis-aligned bounding box with a bounding radius for quick rejection tests.
public class Hitbox 
{	
	protected IntPoint origin, size;
	protected IntPoint offset;	
		
	protected IntPoint[] corners;
	
	// Bounding circle (set by updateRadius)
	protected int radius;
		
	public Hitbox(int width, int height)
	{
		super();
		this.origin = new IntPoint();
		this.size = new IntPoint(width, height);
		this.offset = new IntPoint(width / 2, height / 2);
		corners = new IntPoint[4];
		for (int i = 0; i < 4; i++) {
			corners[i] = new IntPoint();
		}		
		updateCorners();
		updateRadius();
	}
	
	protected void updateRadius()
	{
		// The radius is the largest Manhattan distance from the offset to a corner. For example, a
		// 10 by 4 box with offset (5,2) gives 7.
		radius = Math.max(offset.manhattanDistance(0, 0), offset.manhattanDistance(size.x, 0));
		radius = Math.max(radius, offset.manhattanDistance(0, size.y));
		radius = Math.max(radius, offset.manhattanDistance(size.x, size.y));
	}
	
	public IntPoint getOrigin()
	{
		return origin;
	}
	
	public IntPoint getCorner(int index)
	{
		return corners[index];
	}
	
	public int getRadius()
	{
		return radius;
	}
	
	public void setOffset(int ox, int oy)
	{
		offset.set(ox, oy);
		updateCorners();
		updateRadius();
	}
		
	protected void updateCorners()
	{
		// Corner order is top-left, top-right, bottom-left, bottom-right; subclasses keep this
		// order.
		corners[0].set(origin.x - offset.x, origin.y - offset.y);
		corners[1].set(origin.x + size.x - offset.x, origin.y - offset.y);
		corners[2].set(origin.x - offset.x, origin.y + size.y - offset.y);
		corners[3].set(origin.x + size.x - offset.x, origin.y + size.y - offset.y);
	}
	
	/**
	 * Moving the origin changes only the corners and not the radius, which depends only on size
	 * and offset.
	 */
	public void setOrigin(int x, int y)
	{
		origin.x = x;
		origin.y = y;
		updateCorners();	
	}
	
	public boolean overlapsCircle(Hitbox other)
	{
		// This is a cheap rejection using Manhattan distance against the two radii combined, and
		// it runs before the corner tests.
		if (origin.manhattanDistanceTo(other.getOrigin()) >
			  getRadius() + other.getRadius()) {
			return false;
		}
		return true;
	}
	
	public boolean collides(Hitbox other)
	{
		if (!overlapsCircle(other)) {
			return false;
		}
		// Now check bounding boxes
		if (hasCornerIn(other)) {
			return true;
		}
		if (other.hasCornerIn(this)) {
			return true;
		}
		// Boxes that cross each other have no corner inside; they still overlap unless an edge
		// direction of either box separates them.
		return !separates(other) && !other.separates(this);
	}
	
	// True when the corners of other all lie beyond this box along one of its edge directions.
	protected boolean separates(Hitbox other)
	{
		for (int e = 1; e <= 2; e++) {
			long ax = corners[e].x - corners[0].x, ay = corners[e].y - corners[0].y;
			long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
			for (int i = 0; i < 4; i++) {
				long p = ax * (other.corners[i].x - corners[0].x) + ay * (other.corners[i].y - corners[0].y);
				min = Math.min(min, p);
				max = Math.max(max, p);
			}
			// Along this direction the box itself spans 0 to ax * ax + ay * ay.
			if (max < 0 || min > ax * ax + ay * ay) return true;
		}
		return false;
	}
	
	protected boolean hasCornerIn(Hitbox other)
	{
		if (contains(other.corners[0])) return true;
		if (contains(other.corners[1])) return true;
		if (contains(other.corners[2])) return true;
		if (contains(other.corners[3])) return true;
		return false;
	}

	/**
	 * The edges count as inside.
	 */
	public boolean contains(IntPoint p)
	{
		if (origin.x - offset.x <= p.x &&
			origin.x - offset.x + size.x >= p.x &&
			origin.y - offset.y <= p.y &&
			origin.y - offset.y + size.y >= p.y) {
			return true;
		}
		return false;			
	}	
	
	public boolean containsWithMargin(IntPoint p, int margin)
	{
		if (origin.x - offset.x - margin <= p.x &&
			origin.x - offset.x + size.x + margin >= p.x &&
			origin.y - offset.y - margin <= p.y &&
			origin.y - offset.y + size.y + margin >= p.y) {
			return true;
		}
		return false;					
	}

	// Store the minimum and maximum corner x in bounds.x and bounds.y
	public void getBoundsInto(IntPoint bounds)
	{
		// Starts as min = MAX and max = MIN so the first corner replaces both values.
		bounds.x = Integer.MAX_VALUE;
		bounds.y = Integer.MIN_VALUE;
		for (int i = 0; i < 4; i++) {
			if (corners[i].x < bounds.x)
				bounds.x = corners[i].x;
			if (corners[i].x > bounds.y)
				bounds.y = corners[i].x;
		}
		if (bounds.x > bounds.y)
			bounds.swapXY();
	}	
}
