package app.config;

import com.obsatix.gymace.pro.R;

public class IconIds {
    /**
     * The GraphView attributes: index 0 the chart colour, index 1 the title.
     */
    public static final int[] iconIds = R.styleable.GraphView;
}
