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
     * The two distances are added in long arithmetic, so their sum does not overflow before it is
     * clamped back to int.
     */
    public int manhattanDistance(int x,int y) {
        return MathUtil.toInt(MathUtil.abs(this.x-x)+MathUtil.abs(this.y-y));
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
