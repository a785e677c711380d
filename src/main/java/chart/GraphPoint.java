package chart;

/**
 * A point on the graph surface: x in data units (a date in milliseconds needs a double), y in screen pixels.
 */
public class GraphPoint {
    public double x;
    public float y;

    public GraphPoint(double x, float y) {
        this.x = x;
        this.y = y;
    }
}
