package com.obsatix.gymace.graph;

/**
 * One y-axis label of the graph: the y of its grid line, the y of its text baseline and the text.
 */
public class AxisLabel {

    public float lineY;

    public float textY;

    public String text;

    public AxisLabel(float lineY, float textY, String text) {
        this.lineY = lineY;
        this.textY = textY;
        this.text = text;
    }
}
