package chart;

/**
 * A point of a graph with its own formatting of x and y values.
 */
public interface DataPoint2 {
    double getX();

    double getY();

    String formatX(double x);

    String formatY(double y);
}
