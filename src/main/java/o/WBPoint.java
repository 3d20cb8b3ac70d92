package o;

/**
 * A point on the whiteboard, in the drawing view's pixels.
 */
public class WBPoint {
    private float x;
    private float y;

    public WBPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
