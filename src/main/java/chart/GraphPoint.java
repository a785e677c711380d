package chart;

/**
 * A point on the graph surface: x in data units, y in screen pixels.
 */
public class GraphPoint {
    public float x;
    public float y;

    public GraphPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
