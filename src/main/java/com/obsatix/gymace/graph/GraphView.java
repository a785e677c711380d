/*
 * Shows a list of data points as a filled, pannable and pinch-zoomable line graph on a
 * SurfaceView, with y-axis labels, a title, a footer with min/max x labels and a timespan button.
 * Data given to setGraphData is processed only once the surface exists. onDataChanged then
 * computes the y range, the axis labels and the plot width, fits the viewport to all data,
 * converts each point's y to pixels, narrows the view to the chosen timespan and redraws. Touch
 * handlers change only the x scale and offset of the shared viewport and then call redraw. Taps
 * select the nearest point and show a tooltip; a double tap resets the view.
 */
package com.obsatix.gymace.graph;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.List;

import chart.DataPoint2;
import chart.GraphPoint;
import chart.Viewport;

import time.DateCalculator;

import timerange.DateRange;

/**
 * A view that show a graph.
 *
 */
public class GraphView extends LinearLayout {

    /**
     * Set by casting the constructor's context, so construction throws ClassCastException when the
     * view is inflated with a context that is not an Activity; used for resources and for creating
     * tooltip views.
     */
    Activity activity;

    /**
     * Source data, expected in ascending x order; null means nothing to draw, and computeDataRange
     * turns an empty list into null.
     */
    private List<? extends DataPoint2> graphData;

    /**
     * One entry per accepted data point: x stays in data units, while y is already converted to
     * screen pixels by buildPoints using the viewport's y mapping at build time.
     */
    private ArrayList<GraphPoint> points;

    /**
     * Top colour of the vertical fill gradient; it is read on every redraw.
     */
    private int chartColor;

    /**
     * Pixel width of the plotting area, which is the surface width minus the y-label column; set
     * by computeAxisLabels and used as the right edge everywhere.
     */
    private float graphWidth;

    /**
     * Surface height minus one pixel, refreshed at the start of every computeAxisLabels call.
     */
    private float graphHeight;

    /**
     * Raw smallest x of the data; minX and maxX bound horizontal panning and zoom-out.
     */
    private double minX;

    private double maxX;

    /**
     * Unlike the x bounds, minY and maxY are widened and rounded by computeDataRange and may be
     * widened again by computeAxisLabels.
     */
    private double minY;

    private double maxY;

    /**
     * Null means the labels must be rebuilt: computeDataRange clears the list so that the next
     * computeAxisLabels call recomputes it.
     */
    private ArrayList<AxisLabel> axisLabels;

    private TimeSpanPopup timespanPicker;

    /**
     * Null whenever no tooltip is attached to graphFrame; each removal sets it back to null so
     * that updateTooltip knows to create a new one.
     */
    private FrameLayout tooltipLayout;

    private SurfaceView surfaceView;

    private TextView minXLabel;

    private TextView maxXLabel;

    private FrameLayout graphFrame;

    private RelativeLayout footerLayout;

    private TextView titleView;

    /**
     * Meaningful only while hasSelection is true; its y is a screen coordinate taken from points.
     */
    private GraphPoint selectedPoint;

    private boolean hasSelection;

    /**
     * Accumulated finger movement since the last ACTION_DOWN; together with panDeltaY it tells a
     * tap from a drag.
     */
    private float panDeltaX;

    private float panDeltaY;

    /**
     * Last position of the active pointer, used to turn each ACTION_MOVE into a delta.
     */
    private float lastTouchX;

    private float lastTouchY;

    /**
     * Focus of the pinch at the previous event, so that moving two fingers also pans.
     */
    private float lastFocusX;

    private float lastFocusY;

    /**
     * Maps data x to screen with x * scale + offsetX; scaleY and offsetY map y the same way before
     * it is flipped.
     */
    private Viewport viewport = new Viewport();

    /**
     * Copy of the viewport at the end of the last redraw, compared in redraw to decide whether the
     * min/max x labels need new text.
     */
    private Viewport previousViewport = new Viewport();

    /**
     * Time of the last ACTION_DOWN; a tap must end within 250 ms of it.
     */
    private long lastTapTime = 0;

    /**
     * Time of the last accepted tap; another tap within 350 ms counts as a double tap.
     */
    private long previousTapTime = 0;

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Pointer being followed for panning, so that the drag follows one finger even when others
     * touch.
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * Per-event factor from the last onScale call, relative to the previous event; ACTION_DOWN
     * resets it to 1, and a value other than 1 also blocks tap handling.
     */
    private float scaleFactor = 1.f;

    private ScaleGestureDetector scaleDetector;

    /**
     * Set once the surface exists; before that setGraphData only stores the data.
     */
    private boolean surfaceReady = false;

    /**
     * Reads the title and colour attributes, inflates the child layout into this view and wires up
     * the surface, touch and timespan handlers. The graph itself is first drawn when the surface
     * is created.
     */
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;

        // get attributes of xml element
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GraphView, 0, 0);
        // getString yields null when the attribute is missing; the chart colour falls back to
        // color_accent.
        String title = array.getString(R.styleable.GraphView_graphTitle);
        this.chartColor = array.getColor(R.styleable.GraphView_chartColor, context.getResources().getColor(R.color.color_accent));
        // The TypedArray must be recycled after use, so every attribute has to be read before this
        // line.
        array.recycle();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById can reach them.
        inflater.inflate(R.layout.view_graph, this, true);

        titleView = findViewById(R.id.textGraphTitle);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));

        footerLayout = findViewById(R.id.layoutFooter);
        minXLabel = findViewById(R.id.textMinX);
        maxXLabel = findViewById(R.id.textMaxX);
        graphFrame = findViewById(R.id.frameGraph);

        surfaceView = findViewById(R.id.surfaceGraph);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // draw the first time when the surface is created
                surfaceReady = true;
                // The surface now has a size, so graphHeight and graphWidth can be computed; data
                // set before this point is processed here.
                onDataChanged();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        // scaling
        scaleDetector = new ScaleGestureDetector(activity, new ScaleListener());

        // touch interaction
        surfaceView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Let the ScaleGestureDetector inspect all events.
                scaleDetector.onTouchEvent(ev);

                Log.d("surfaceGraph", "onTouch");
                // Only the DOWN and MOVE cases break out of the switch and reach redraw; all other
                // cases return early.
                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("surfaceGraph", "ACTION_DOWN");
                        // A finger landing while a pinch is in progress must not reset the pan
                        // state or the scale factor.
                        if (scaleDetector.isInProgress()) {
                            // disallow PAN if we are already SCALING
                            return true;
                        }
                        final float x = ev.getX();
                        final float y = ev.getY();

                        // reset transition
                        panDeltaX = 0;
                        panDeltaY = 0;
                        scaleFactor = 1;

                        // Starting positions for drag deltas; the pointer id keeps the drag on
                        // this finger, and the time is used for tap detection on ACTION_UP.
                        lastTouchX = x;
                        lastTouchY = y;
                        activePointerId = ev.getPointerId(0);
                        lastTapTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float dx;
                        final float dy;
                        if (!scaleDetector.isInProgress()) { // ordinary dragging
                            // Looks up the current index of the tracked finger, because pointer
                            // indices can shift when other fingers go up or down.
                            final int activePointerIndex = ev.findPointerIndex(activePointerId);
                            final float newX = ev.getX(activePointerIndex);
                            final float newY = ev.getY(activePointerIndex);
                            dx = newX - lastTouchX;
                            dy = newY - lastTouchY;

                            // Both deltas are accumulated only to tell a tap from a drag; only dx
                            // moves the viewport, since the graph pans horizontally.
                            panDeltaX += dx;
                            panDeltaY += dy;

                            lastTouchX = newX;
                            lastTouchY = newY;
                        } else { // zooming procedure, use focal point for transition
                            // During a pinch the movement of the focus point between fingers is
                            // used as the pan delta.
                            float fx = scaleDetector.getFocusX();
                            float fy = scaleDetector.getFocusY();
                            dx = fx - lastFocusX;
                            dy = fy - lastFocusY;

                            panDeltaX += dx;
                            panDeltaY += dy;

                            lastFocusX = fx;
                            lastFocusY = fy;
                        }
                        // scaleFactor keeps the last onScale value until the next ACTION_DOWN; it
                        // zooms only while the pinch goes on. A value of 0 is treated as no zoom.
                        if (scaleFactor != 1 && scaleDetector.isInProgress()) {
                            // The factor is used as given, but it is limited below so that zooming
                            // out never makes the full x range narrower than the plot.
                            double f = scaleFactor;
                            if (scaleFactor == 0) {
                                f = 1;
                            }
                            // prohibit zoom-out if x-axis already fully fits
                            if (viewport.scale * f * (maxX - minX) < graphWidth) {
                                // This f makes the full data width exactly fill the plot; for
                                // example, with scale 2, an x range of 100 and graphWidth 300, any
                                // f below 1.5 becomes 1.5, giving scale 3 and 3 * 100 = 300
                                // pixels.
                                f = graphWidth / (viewport.scale * (maxX - minX));
                            }
                            if (f != viewport.scale) {
                                // Zooms around the finger focus, so that the data under the
                                // fingers stays in place.
                                zoomAt(scaleDetector.getFocusX(), f);
                            }
                        }
                        // dx comes from whichever branch ran, so both dragging and pinch focus
                        // movement pan the graph.
                        if (dx != 0) {
                            viewport.offsetX += dx;
                        }
                        // keep offsets within viewport
                        double xs = viewport.scale;
                        // An offset of minOffsetX puts minX at screen 0, and maxOffsetX puts maxX
                        // at graphWidth. For example, with scale 5, x from 0 to 100 and width 300,
                        // the offset is clamped to the range -200 to 0.
                        double minOffsetX = -minX * xs;
                        double maxOffsetX = graphWidth - (maxX * xs);
                        // min is applied before max, so when the data is narrower than the plot,
                        // maxOffsetX is larger and wins, which pins maxX to the right edge.
                        viewport.offsetX = Math.min(minOffsetX, viewport.offsetX);
                        viewport.offsetX = Math.max(maxOffsetX, viewport.offsetX);

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("surfaceGraph", "ACTION_UP");
                        // After this, a touch counts as a tap only if both pan deltas stay within
                        // 5 px, no pinch changed scaleFactor, and the finger went up less than 250
                        // ms after ACTION_DOWN.
                        activePointerId = INVALID_POINTER_ID;

                        // handle taps only if no panning happened
                        if (Math.abs(panDeltaX) <= 5 && Math.abs(panDeltaY) <= 5 && scaleFactor == 1 && lastTapTime != 0 && System.currentTimeMillis() - lastTapTime < 250) {
                            // A double tap drops any selection, sets the picker back to the full
                            // span and fits the whole data set.
                            if (System.currentTimeMillis() - previousTapTime < 350) { // double tap
                                hasSelection = false;
                                graphFrame.removeView(tooltipLayout);
                                tooltipLayout = null;
                                // reset viewport to full width
                                timespanPicker.resetToAll();
                                // resetViewport redraws by itself, which matters because this case
                                // returns without reaching the redraw at the end of the handler.
                                resetViewport();
                            } else {
                                // check if we find a close point to the tap
                                if (hasSelection) {
                                    hasSelection = false;
                                    graphFrame.removeView(tooltipLayout);
                                    tooltipLayout = null;
                                }
                                // Any old selection is already cleared, so a tap away from the
                                // line simply removes the tooltip.
                                if (points != null) {
                                    // The nearest point is chosen by x in data units; it is
                                    // accepted only if the point's stored screen y is within 80 px
                                    // of the tap, which works because points hold y in pixels.
                                    double dataTapX = screenToDataX(ev.getX());
                                    int tapIdx = findNearestIndex(dataTapX);
                                    if (Math.abs(points.get(tapIdx).y - ev.getY()) < 80) {
                                        selectedPoint = points.get(tapIdx);
                                        hasSelection = true;
                                        updateTooltip();
                                    }
                                }
                            }
                            // Updated for every accepted tap, including the second tap of a double
                            // tap.
                            previousTapTime = System.currentTimeMillis();
                        }
                        // UP returns without a redraw; the tooltip changes above are applied
                        // directly through updateTooltip.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        activePointerId = INVALID_POINTER_ID;
                        return true;
                    // Records the focus when a second finger lands mid-pinch, so the first zoom
                    // move does not jump by a stale focus delta.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if (scaleDetector.isInProgress()) {
                            final float fx = scaleDetector.getFocusX();
                            final float fy = scaleDetector.getFocusY();
                            lastFocusX = fx;
                            lastFocusY = fy;
                        }
                        return true;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Extracts the index of the pointer that went up from the action bits.
                        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = ev.getPointerId(pointerIndex);
                        if (pointerId == activePointerId) {
                            // ative pointer went up -> choose new
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastTouchX = ev.getX(newPointerIndex);
                            lastTouchY = ev.getY(newPointerIndex);
                            activePointerId = ev.getPointerId(newPointerIndex);
                        } else { // different pointer went up
                            final int pointer = ev.findPointerIndex(activePointerId);
                            lastTouchX = ev.getX(pointer);
                            lastTouchY = ev.getY(pointer);
                        }
                        return true;
                    default:
                        return true;
                }
                // Reached only from ACTION_DOWN and ACTION_MOVE, so both the pan and the zoom
                // applied above are drawn here.
                redraw();
                return true;
            }
        });

        // init timespan picker
        final Button button = findViewById(R.id.buttonTimespan);
        // The callback runs when a span is picked and applies it to the current data.
        timespanPicker = new TimeSpanPopup(context, button, new Runnable() {

            @Override
            public void run() {
                applyTimespan(timespanPicker.getTimeSpan());
            }
        });
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // show the timespan picker near the footer
                final float spinnerHeight = getResources().getDisplayMetrics().density * 32 * 5 + getResources().getDisplayMetrics().density * 2 * 2; // dimensions of spinner
                // spinnerHeight is five 32 dp rows plus 2 dp twice; at density 2 that is 320 + 8 =
                // 328 px.
                int[] loc = new int[2];
                footerLayout.getLocationOnScreen(loc);
                // The vertical position puts the popup's bottom at the footer's bottom edge; the
                // horizontal offset is half the difference between the plot width and the surface
                // width.
                timespanPicker.showAt(GraphView.this, (int) (graphWidth - surfaceView.getWidth()) / 2, (int) (loc[1] - spinnerHeight + footerLayout.getHeight()));
            }
        });
    }

    private void clearGraph() {
    }

    /**
     * onScaleBegin records the starting focus for pan deltas; onScale only stores the factor,
     * which the ACTION_MOVE handler applies.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, not to the start of the gesture.
            scaleFactor = detector.getScaleFactor();
            return true;
        }
    }

    /**
     * Does nothing without graphData. The window ends at the last data point's x, and
     * findIndexBefore searches points, which mirrors graphData when it was built fully.
     */
    private void applyTimespan(TimeSpanPopup.TimeSpan timespan) {
        if (graphData == null) return;
        int endIndex = graphData.size() - 1;
        // The last x is truncated to a long and used as the end time from which the spans count
        // backwards.
        long endTime = (long) graphData.get(endIndex).getX();
        DateCalculator dc = new DateCalculator(endTime);
        DateRange range;
        // Month and year spans come from DateCalculator counted back from the last data point;
        // All, or any other value, shows the full data.
        switch (timespan) {
            case OneMonth:
                range = dc.lastMonths(1);
                break;
            case ThreeMonths:
                range = dc.lastMonths(3);
                break;
            case SixthMonths:
                range = dc.lastMonths(6);
                break;
            case OneYear:
                range = dc.lastYears(1);
                break;
            case All:
            default:
                // resetViewport already redraws, hence the direct return.
                resetViewport();
                return;
        }
        // The window starts at the last point before the range start, or one before an exact
        // match, so the line reaches into the left edge.
        int startIndex = findIndexBefore(range.getStart());
        // setViewportForRange leaves the viewport unchanged if startIndex is not below endIndex,
        // for example when the span holds only the last point.
        setViewportForRange(startIndex, endIndex);
        redraw();
    }

    /**
     * Scales about a screen x so the data at that x stays under it.
     */
    private void zoomAt(double focusX, double zoom) {
        double scale = viewport.scale * zoom;
        // For example, with offsetX 0, scale 2, focus 100 and zoom 1.5, the new scale is 3 and
        // offsetX = 100 - 100 * 3 / 2 = -50; data x 50 maps to screen 100 both before and after.
        double offsetX = focusX - (focusX - viewport.offsetX) * scale / viewport.scale;
        viewport.offsetX = offsetX;
        viewport.scale = scale;
        // Zooming in by more than 1 % closes the timespan picker.
        if (zoom > 1.01) {
            timespanPicker.dismiss();
        }
    }

    /**
     * Finds the x and y bounds of graphData and widens the y bounds. An empty list is turned into
     * null and clears points, so later steps treat it as no data.
     */
    private void computeDataRange() {
        if (graphData != null) {
            // determine bounds
            minY = Double.MAX_VALUE;
            // Starting from the extremes means the first data point sets every bound.
            maxY = -Double.MAX_VALUE;
            minX = Double.MAX_VALUE;
            maxX = -Double.MAX_VALUE;
        }
        // Clearing the labels forces computeAxisLabels to rebuild them for the new y range.
        axisLabels = null;
        if (graphData == null || graphData.size() == 0) {
            // no data to show on the chart
            graphData = null;
            points = null;
            return;
        }
        for (DataPoint2 point : graphData) {
            double x = (float) point.getX();
            double y = (float) point.getY();
            minY = y < minY ? y : minY;
            maxY = y > maxY ? y : maxY;
            minX = x < minX ? x : minX;
            maxX = x > maxX ? x : maxX;
        }
        // extend the range to prevent values (almost) exactly on the frame
        int min = (int) Math.round(minY - (maxY - minY) * 0.1 - 1);
        // For example, y from 50 to 150 gives round(50 - 10 - 1) = 39 and round(150 + 10 + 1) =
        // 161; equal y values still give a range of 2, so maxY stays above minY.
        int max = (int) Math.round((maxY + (maxY - minY) * 0.1) + 1);
        minY = min;
        maxY = max;
    }

    /**
     * Draws the visible part of points, with its ends cut to the plot edges, as a gradient-filled
     * area with grid lines and labels. It then updates the x labels and the tooltip.
     */
    private void redraw() {
        // Nothing to draw before buildPoints has run or when there is no data.
        if (points == null || surfaceView == null) {
            return;
        }
        // lock the surface for drawing
        Canvas canvas = surfaceView.getHolder().lockCanvas();
        // lockCanvas returns null when the surface is not available.
        if (canvas == null) {
            // surface not available
            return;
        }
        // determine visible points
        List<Point> viewportPoints = new ArrayList<Point>();
        // The data x range now visible, found by inverting the viewport at both plot edges.
        double dataMinX = screenToDataX(0);
        double dataMaxX = screenToDataX(graphWidth);
        // start is the point at or before the left edge, clamped to a valid index.
        int start = findIndexBefore(dataMinX);
        if (start < 0) {
            start = 0;
        }
        if (start > points.size() - 1) {
            start = points.size() - 1;
        }
        // The +1 takes the first point past the right edge, so the line runs off the plot instead
        // of ending short of it.
        int end = findIndexBefore(dataMaxX) + 1;
        if (end < 0) {
            end = 0;
        }
        if (end > points.size() - 1) {
            end = points.size() - 1;
        }
        // With fewer than two visible points there is no segment to draw, so the canvas is
        // released without drawing.
        if (end == start) {
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
            return;
        }
        // first viewport point
        Point firstPoint = dataToScreen(points.get(start).x, points.get(start).y);
        // The first point is moved to x = 0 along its segment to the next point.
        if (firstPoint.x < 0) { // approximate a virtual first point if there is one point before the visible space
            Point availableFirstPoint = dataToScreen(points.get(start + 1).x, points.get(start + 1).y);
            // For example, from (-10, 100) to (10, 50) the slope is -2.5, so y at x = 0 is 100 -
            // (-2.5 * -10) = 75.
            int y = (int) (firstPoint.y - ((double) (availableFirstPoint.y - firstPoint.y) / (availableFirstPoint.x - firstPoint.x)) * firstPoint.x);
            firstPoint.y = y;
            firstPoint.x = 0;
        }
        viewportPoints.add(firstPoint);
        // add central points
        for (int i = start + 1; i < end; i++) {
            viewportPoints.add(dataToScreen(points.get(i).x, points.get(i).y));
        }
        // last point
        Point lastPoint = dataToScreen(points.get(end).x, points.get(end).y);
        viewportPoints.add(lastPoint);

        // approximate last point which lies beyond the visible space
        Point p1 = viewportPoints.get(viewportPoints.size() - 2);
        // The last point is cut to x = graphWidth in the same way, using the previous point to
        // interpolate.
        Point p2 = viewportPoints.get(viewportPoints.size() - 1);
        if (p2.x > graphWidth) {
            int y = (int) Math.round(p1.y + ((double) (p2.y - p1.y) / (p2.x - p1.x)) * (graphWidth - p1.x));
            p2.y = y;
            p2.x = (int) graphWidth;
        }

        // Clears the whole surface, since each frame is drawn from scratch.
        canvas.drawColor(Color.BLACK);

        // draw the graph
        Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The fill fades from black at the bottom to chartColor at the top.
        LinearGradient gradient = new LinearGradient(0, graphHeight, 0, 0, Color.BLACK, chartColor, Shader.TileMode.CLAMP);
        paintFill.setShader(gradient);

        // The polygon runs from the bottom left, along the line, down to the bottom below the last
        // point and back, which fills the area under the curve.
        Path polygon = new Path();
        polygon.moveTo(0, graphHeight);
        for (Point p : viewportPoints) {
            polygon.lineTo(p.x, p.y);
        }
        polygon.lineTo(p2.x, graphHeight);
        polygon.close();

        canvas.drawPath(polygon, paintFill);

        Paint paintLine = new Paint();
        paintLine.setColor(activity.getResources().getColor(android.R.color.white));
        paintLine.setAlpha(76); // 0.3 of 255 ~ 76

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTextSize(activity.getResources().getDisplayMetrics().density * 14);
        paintText.setColor(activity.getResources().getColor(android.R.color.secondary_text_dark));

        // draw axis labels and lines
        float x = graphWidth + 8;
        // Label text sits 8 px right of the plot, matching the 8 px gap reserved when graphWidth
        // was computed; the grid lines stay inside the plot.
        for (AxisLabel label : axisLabels) {
            canvas.drawText(label.text, x, label.textY, paintText);
            canvas.drawLine(1, label.lineY, graphWidth - 1, label.lineY, paintLine);
        }

        // draw left and right border
        canvas.drawLine(0, 0, 0, graphHeight, paintLine);
        canvas.drawLine(graphWidth, 0, graphWidth, graphHeight, paintLine);

        surfaceView.getHolder().unlockCanvasAndPost(canvas);

        // update titles if viewport changed
        if (viewport.offsetX != previousViewport.offsetX || viewport.scale != previousViewport.scale) {
            // Labels change only when scale or offset moved since the last redraw; the text comes
            // from the first data point's formatter.
            minXLabel.setText(graphData.get(0).formatX(dataMinX));
            maxXLabel.setText(graphData.get(0).formatX(dataMaxX));
        }

        // Redraws move the selected point, so the tooltip is repositioned, or removed if the point
        // scrolled out.
        updateTooltip();

        // Snapshot used by the next redraw's change check.
        previousViewport.scale = viewport.scale;
        previousViewport.offsetX = viewport.offsetX;
    }

    /**
     * Creates the tooltip once per selection, then places it so that its ring is centred on the
     * selected point and its text sits above or below.
     */
    private void updateTooltip() {
        if (hasSelection) {
            int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            // The ring's box is the dot size plus two strokes plus 2 px; at density 2 that is 12 +
            // 8 + 2 = 22 px square.
            int radius = r + strokeWidth * 2 + 2;
            // selectedPoint.y is already in pixels, so only x is mapped here.
            Point screen = dataToScreen(selectedPoint.x, selectedPoint.y);

            // The tooltip is shown only while the point lies horizontally inside the graph, edges included.
            if (screen.x >= 0 && screen.x <= graphWidth) {
                // The text is set only at creation; the shown y is recovered from the screen y
                // through screenToDataY.
                if (tooltipLayout == null) {
                    // create the text
                    TextView text = new TextView(activity);
                    FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    text.setLayoutParams(vp);
                    text.setText(graphData.get(0).formatX(selectedPoint.x) + ", " + graphData.get(0).formatY(screenToDataY(screen.y)));
                    text.setTextColor(Color.WHITE);
                    text.setTextSize(14);

                    // create the dot
                    View circle = new View(activity);
                    GradientDrawable shapeDrawable = new GradientDrawable();
                    shapeDrawable.setColor(Color.TRANSPARENT);
                    shapeDrawable.setShape(GradientDrawable.OVAL);
                    shapeDrawable.setStroke(strokeWidth, Color.WHITE);
                    shapeDrawable.setSize(radius, radius);
                    android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                            radius, radius);
                    circle.setLayoutParams(lp);
                    circle.setBackground(shapeDrawable);
                    tooltipLayout = new FrameLayout(activity);

                    tooltipLayout.addView(text);
                    tooltipLayout.addView(circle);
                    graphFrame.addView(tooltipLayout);
                }
                if (tooltipLayout != null && tooltipLayout.getChildCount() == 2) {
                    TextView text = (TextView) tooltipLayout.getChildAt(0);
                    // Layout child 0 is the text and child 1 is the ring, in the order they were
                    // added.
                    int verticalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                    measureView(text);
                    float y = text.getMeasuredHeight() + verticalOffset;
                    // The ring's x inside the tooltip follows the point's position across the
                    // plot, so the text shifts toward the centre; with width 300, screen x 150 and
                    // text width 100, the ring sits at 50, under the middle of the text.
                    float x = screen.x / graphWidth * text.getMeasuredWidth();
                    // place the text above the point if there is room, else below
                    y = y - screen.y < verticalOffset ? y : -y;
                    // The ring's position inside the layout and the layout's own position cancel
                    // out, leaving the ring's top-left at the point minus half its size, so the
                    // ring is centred on the point.
                    View circle = tooltipLayout.getChildAt(1);
                    circle.setX(x);
                    circle.setY(y);
                    tooltipLayout.setX(screen.x - x - radius / 2);
                    tooltipLayout.setY(screen.y - y - radius / 2);
                }
            } else { // remove tooltip if not visible in viewport
                if (tooltipLayout != null) {
                    graphFrame.removeView(tooltipLayout);
                    tooltipLayout = null;
                }
            }
        }
    }

    /**
     * Find index of <b>x</b> in graphData-points. If x not exist in data, we
     * return the next lowest one. Method use quick binary search with an
     * approx. complexity of O(log(n))
     *
     * @param x
     * @return index
     */
    private int findIndexBefore(double x) {
        // Binary search over points, which must be in ascending x. A value below every point gives
        // 0, above every point gives the last index, and a single point gives 0.
        int startIdx = 0;
        int endIdx = points.size() - 1;
        int tempIdx = 0;
        // For example, with x values 0, 10, 20, 30 and a search for 25, the window narrows to
        // indices 2..3, and since 30 > 25 the result is 2.
        while (startIdx < endIdx) {
            tempIdx = (startIdx + endIdx) / 2;
            double value = points.get(tempIdx).x;
            // A two-element window is settled directly, because the midpoint would equal startIdx
            // and the loop would never shrink.
            if (startIdx + 1 == endIdx) {
                if (points.get(endIdx).x > x) {
                    return startIdx;
                } else {
                    return endIdx;
                }
            }
            // An exact match returns the index before it, or 0.
            if (value == x) {
                if (tempIdx > 0) {
                    return tempIdx - 1;
                } else {
                    return 0;
                }
            }
            if (value > x) {
                endIdx = tempIdx;
            } else {
                startIdx = tempIdx;
            }
        }
        return tempIdx;
    }

    /**
     * Linear scan from the left that stops as soon as the distance grows, which relies on
     * ascending x. On a tie the later point wins: for x values 0, 10, 20 and a tap at 5, the
     * distances 5, 5, 15 give index 1.
     */
    private int findNearestIndex(double x) {
        double lastDistance = Double.MAX_VALUE;
        int index = 0;
        int i;
        for (i = 0; i < points.size(); i++) {
            double distance = Math.abs(points.get(i).x - x);
            // Strictly greater only, so equal distances move on to the later index.
            if (lastDistance < distance) {
                return index;
            }
            lastDistance = distance;
            index = i;
        }
        return index;
    }

    private void onDataChanged() {
        // The order matters: axis labels set graphWidth, the viewport needs graphWidth, and
        // buildPoints converts y with the viewport's y mapping.
        computeDataRange();
        computeAxisLabels();
        // Fits all data first; the current timespan then narrows the x range.
        setViewportForRange(0, graphData == null ? 0 : graphData.size() - 1);
        buildPoints();
        applyTimespan(timespanPicker.getTimeSpan());
        redraw();
    }

    /**
     * Builds between 2 and 9 evenly spaced grid lines over the y range, widening the range so that
     * it splits into even steps. Also sets graphWidth from the widest label.
     */
    private void computeAxisLabels() {
        // graphHeight is refreshed even when the method returns early below.
        graphHeight = surfaceView.getHeight() - 1;
        // Existing labels are kept, so graphWidth keeps its earlier value until computeDataRange
        // clears them.
        if (graphData == null || axisLabels != null || graphHeight == 0) {
            return;
        }
        // The integer y span is halved, with the step size doubled, until at most 8 steps remain.
        int orders = (int) (maxY - minY);
        int count = 1;
        // halve the number of steps until at most 8 remain
        while (orders > 8) {
            // An odd step count is made even by widening the range by one step. At step size 1
            // only the top grows; later half a step goes on each side. For example, 39..161 ends
            // as 36..164, which is 8 steps of 16.
            if (orders % 2 != 0) { // if odd add or subtract one value to get an even number
                orders++;
                if (count == 1) {
                    maxY += count;
                } else {
                    minY -= count / 2;
                    maxY += count / 2;
                }
            }
            orders = orders / 2;
            count = count * 2;
        }
        // now the remaining orders are between 1-8 and (maxY-minY) = count*orders
        // calculate tie-step size
        double pixelSize = graphHeight / orders;
        // prepare paint to calculate the text height
        Paint p = new Paint();
        // The paint is used only to measure text at the same 14 dp size used when drawing.
        p.setTextSize(activity.getResources().getDisplayMetrics().density * 14);
        // calculate axis points
        axisLabels = new ArrayList<AxisLabel>();
        int maxTextWidth = 0;
        for (int i = 0; i <= orders; ++i) {
            float y = (float) (i * pixelSize + 0.0);
            // calculate corresponding data point
            double value = ((graphHeight - y) / graphHeight) * (maxY - minY) + minY;
            // The top and bottom lines carry no text, since they are the widened frame.
            String text = (i == 0 || i == orders) ? "" : graphData.get(0).formatY(value);
            // determine the bounds of the text
            Rect bounds = new Rect();
            p.getTextBounds(text, 0, text.length(), bounds);
            // center the text
            float textY = y + bounds.height() / 2;
            // Adding half the text height to the baseline centres the text on its line; the widest
            // text sets the label column width.
            maxTextWidth = Math.max(maxTextWidth, bounds.width());
            axisLabels.add(new AxisLabel(y, textY, text));
        }
        // width for the graph: full width minus axis labels minus max textwidth minus 4
        graphWidth = surfaceView.getWidth() - (maxTextWidth + 8) - 4;
        // The plot gets the surface width minus the widest label, the 8 px gap and 4 px; the
        // footer is given the same width so that the min/max labels line up with the plot.
        footerLayout.getLayoutParams().width = (int) graphWidth;
    }

    /**
     * Converts graphData into points with y in pixels, so it must run after setViewportForRange
     * has set scaleY and offsetY.
     */
    private void buildPoints() {
        if (graphData == null) {
            return;
        }
        try {
            this.points = new ArrayList<GraphPoint>(graphData.size());
            double x;
            float y;
            double lastX = Float.MIN_VALUE;
            for (int i = 0; i < graphData.size(); ++i) {
                DataPoint2 value = graphData.get(i);
                x = value.getX();
                y = (float) dataToScreenY(value.getY());
                // An x lower than the previous one throws, which the catch below turns into
                // keeping only the points before it.
                if (x < lastX) { // check if data handed by user conform data requirements
                    throw new IllegalArgumentException("GraphData must be sorted by ascending X values");
                }
                this.points.add(new GraphPoint(x, y));
                lastX = x;
            }
        } catch (Exception e) {
            // keep the points built so far
        }
    }

    /**
     * Measures the text before it is laid out: width is at most the display width and height is
     * unconstrained, so getMeasuredWidth and getMeasuredHeight are usable right away.
     */
    private void measureView(TextView v) {
        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        // Older platforms lack Display.getSize, so the width is read directly there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Inverse of the x mapping; a zero scale is treated as 1 so that an unset viewport does not
     * divide by zero.
     */
    private double screenToDataX(double x) {
        double scale = viewport.scale == 0 ? 1 : viewport.scale;
        return (x - viewport.offsetX) / scale;
    }

    /**
     * Inverse of dataToScreenY, including the flip of the y axis.
     */
    private double screenToDataY(double y) {
        double scale = viewport.scaleY == 0 ? 1 : viewport.scaleY;
        return ((graphHeight - y) - viewport.offsetY) / scale;
    }

    /**
     * Only x is mapped; y is expected to be a screen value already, as stored in points, and is
     * only rounded.
     */
    private Point dataToScreen(double x, double y) {
        return new Point((int) Math.round(x * viewport.scale + viewport.offsetX), (int) Math.round(y));
    }

    /**
     * Flips the axis because screen y grows downward: with graphHeight 200 and y from 0 to 100,
     * scaleY is 2 and data y 25 maps to 200 - 50 = 150.
     */
    private double dataToScreenY(double y) {
        return graphHeight - (y * viewport.scaleY + viewport.offsetY);
    }

    /**
     * Fits data x from the start point to the end point across graphWidth, and the whole y range
     * across graphHeight.
     */
    private void setViewportForRange(int start, int end) {
        // prohibit div/by 0
        if (maxX <= minX || maxY <= minY || start >= end || graphData == null || end >= graphData.size()) {
            // Returns without change on empty or invalid bounds or indices, which also covers a
            // single data point.
            return;
        }
        double startX = graphData.get(start).getX();
        double endX = graphData.get(end).getX();
        // For example, startX 100, endX 200 and width 300 give scale 3 and offsetX -300, mapping
        // 100 to 0 and 200 to 300.
        viewport.scale = graphWidth / (endX == startX ? 1 : endX - startX);
        viewport.scaleY = graphHeight / (maxY == minY ? 1 : maxY - minY);
        viewport.offsetX = 0 - startX * viewport.scale;
        viewport.offsetY = 0 - minY * viewport.scaleY;
    }

    /**
     * Shows all data again and redraws.
     */
    public void resetViewport() {
        setViewportForRange(0, graphData == null ? 0 : graphData.size() - 1);
        redraw();
    }

    /**
     * Sets the color of the graph
     *
     * @param color
     */
    public void setChartColor(int color) {
        // Takes effect at the next redraw, because the colour is read while drawing.
        chartColor = color;
    }

    /**
     * Sets the data to draw a graph from. Data must be sorted by ascending x-values.
     *
     * @param data
     */
    public void setGraphData(List<? extends DataPoint2> data) {
        // Before the surface exists the data is only stored, and surfaceCreated processes it
        // later.
        graphData = data;
        if (surfaceReady) {
            // The selected point belongs to the old points, so its tooltip is removed.
            if (hasSelection) {
                hasSelection = false;
                graphFrame.removeView(tooltipLayout);
                tooltipLayout = null;
            }
            if (data != null) {
                onDataChanged();
            } else {
                clearGraph();
            }
        }
    }

    /**
     * Replaces the title read from the layout attribute.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
