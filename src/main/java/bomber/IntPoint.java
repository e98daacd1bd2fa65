package bomber;

public class IntPoint {
    public int x,y;

    public IntPoint(int x,int y) {
        set(x,y);
    }

    public IntPoint() {}

    public void set(int x,int y) {
        this.x=x;
        this.y=y;
    }

    public void copyFrom(IntPoint point) {
        x=point.x;
        y=point.y;
    }

    /**
     * Uses long arithmetic so that the difference of two large fixed-point values does not
     * overflow before it is clamped back to int.
     */
    public int manhattanDistance(int x,int y) {
        return MathUtil.toInt((long) (MathUtil.abs((long) (this.x-x))+MathUtil.abs((long) (this.y-y))));
    }

    public int manhattanDistanceTo(IntPoint point) {
        return manhattanDistance(point.x,point.y);
    }

    public void swapXY() {
        int tmp=x;
        x=y;
        y=tmp;
    }
}
