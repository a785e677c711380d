package chart;

/**
 * Scale and offset that map data values to screen pixels.
 */
public class Viewport {
    public double scale;
    public double scaleY;
    public double offsetX;
    public double offsetY;
}
