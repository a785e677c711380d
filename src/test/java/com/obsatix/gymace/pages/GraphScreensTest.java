/*
 * Robolectric tests for GraphActivity covering strength, cardio, measurement, BMI and workout
 * graphs, plus the graph surface's timespan, tooltip, pan and zoom gestures. addSet and measure
 * seed data at fixed times relative to T0, a day boundary 200 days in the past. ys reads the
 * plotted series from GraphView's private graphData field, so the tests check computed values
 * instead of pixels. touch, pinch and tapTooltip synthesize multi-pointer MotionEvents on the
 * surface view, and dataX maps a screen x back to a time so zoom anchors can be measured.
 */
package com.obsatix.gymace.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.graph.GraphView;
import com.obsatix.gymace.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import app.base.TimeZoneUtils;
import app.data.DataField;
import app.data.Exercise;
import app.data.ExerciseCatalog;
import app.data.Measurement;
import app.data.WorkoutSet;
import chart.DataPoint2;

@RunWith(RobolectricTestRunner.class)
public class GraphScreensTest {
    private static final long DAY = 86400000L;
    /**
     * Every seeded timestamp is an offset from this start of day, so points fall on known days and
     * 200 days lie between them and today.
     */
    private static final long T0 = TimeZoneUtils.startOfDay(System.currentTimeMillis()) - 200 * DAY;

    /**
     * Stores a set, then overwrites its time and session date and updates it. The cache is
     * invalidated so later reads see the new dates.
     */
    static void addSet(Exercise ex, long workoutId, long time, String w, String r, String c1, String c2, String c3) {
        App.sets.getSets(ex.getExerciseId(), 0);
        WorkoutSet s = App.sets.findSetById(App.sets.addSet(ex, workoutId, w, r, "", c1, c2, c3));
        s.setDate(time);
        // time - time % DAY floors to the UTC day and adds one hour, so sets on the same UTC day
        // share a session. For example, T0+10h and T0+11h count as one session.
        s.setSessionDate(time - time % DAY + 3600000L);
        App.sets.updateSet(s);
        App.sets.invalidateCache();
    }

    private static GraphActivity open(String key, long id) {
        Intent intent = new Intent(App.getContext(), GraphActivity.class).putExtra(key, id);
        return Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
    }

    private static GraphView graph(GraphActivity a) {
        return a.findViewById(R.id.graphView);
    }

    private static String info(GraphActivity a) {
        return ((TextView) a.findViewById(R.id.textInfo)).getText().toString();
    }

    private static String title(GraphActivity a) {
        return ((TextView) graph(a).findViewById(R.id.textGraphTitle)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static String ys(GraphActivity a) throws Exception {
        Field f = GraphView.class.getDeclaredField("graphData");
        f.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (DataPoint2 p : (List<? extends DataPoint2>) f.get(graph(a)))
            b.append(b.length() == 0 ? "" : " ").append(Math.round(p.getY() * 100) / 100f);
        return b.toString();
    }

    private static void click(GraphActivity a, int id) {
        a.findViewById(id).performClick();
    }

    // J34
    @Test
    public void exerciseGraphWeightReps() throws Exception {
        Exercise ex = new Exercise(10);
        addSet(ex, 0, T0 + 10 * 3600000L, "100", "5", "", "", "");
        addSet(ex, 0, T0 + 11 * 3600000L, "80", "10", "", "", "");
        addSet(ex, 0, T0 + DAY * 3 + 10 * 3600000L, "110", "3", "", "", "");
        GraphActivity a = open("exercise_id", ex.getExerciseId());
        // The first two sets fall on the same day, so three sets make two sessions.
        assertEquals("3 Sets in 2 Sessions", info(a));
        assertEquals("Best 1RM per session", title(a));
        // The values match weight × (1 + reps/30): 100×5 gives 116.67, which beats 80×10 at
        // 106.67, and 110×3 gives 121.
        assertEquals("116.67 121.0", ys(a));
        click(a, R.id.rbVolume);
        assertEquals("Workload per session", title(a));
        // Workload sums weight × reps per session: 100×5 + 80×10 = 1300 and 110×3 = 330.
        assertEquals("1300.0 330.0", ys(a));
        click(a, R.id.rbWeight);
        assertEquals("Max weight per session", title(a));
        assertEquals("100.0 110.0", ys(a));
        click(a, R.id.rbReps);
        assertEquals("Max reps per session", title(a));
        assertEquals("10.0 3.0", ys(a));
    }

    // J35
    @Test
    public void cardioGraphFields() throws Exception {
        Exercise ex = new Exercise();
        ex.setCustomName("Run");
        ex.setType(Exercise.ExerciseType.Cardio);
        ex.setCardio1Name("Distance");
        ex.setCardio2Name("Time");
        ex.setCardio3Name("Calories");
        // The exercise is saved first so it has an id that the sets and the graph intent can refer
        // to.
        App.exercises.saveExercise(ex);
        addSet(ex, 0, T0, "", "", "5.5", "30:30", "300");
        addSet(ex, 0, T0 + DAY, "", "", "6", "1:00:00", "350");
        GraphActivity a = open("exercise_id", ex.getExerciseId());
        assertEquals(View.GONE, a.findViewById(R.id.rgWeightReps).getVisibility());
        assertEquals("Distance", title(a));
        assertEquals("5.5 6.0", ys(a));
        click(a, R.id.rbCardio2);
        assertEquals("Time", title(a));
        // Time entries are plotted in minutes: 30:30 becomes 30.5, and 1:00:00 becomes 60.
        assertEquals("30.5 60.0", ys(a));
        click(a, R.id.rbCardio3);
        assertEquals("Calories", title(a));
        assertEquals("300.0 350.0", ys(a));
    }

    private static void measure(ExerciseCatalog.MeasurementType type, long date, float value) {
        // The data fields are refreshed after each save so later lookups and entry counts see the
        // new value.
        App.measurements.saveMeasurement(date, App.dataFields.findByStaticId(type), value, Measurement.MeasurementSource.Manual);
        App.dataFields.refresh();
    }

    // J36
    @Test
    public void measurementGraphWithBmi() throws Exception {
        measure(ExerciseCatalog.MeasurementType.Height, T0, 70);
        measure(ExerciseCatalog.MeasurementType.Weight, T0, 154);
        measure(ExerciseCatalog.MeasurementType.Weight, T0 + 5 * DAY, 161);
        DataField bmi = App.dataFields.findByStaticId(ExerciseCatalog.MeasurementType.BMI);
        GraphActivity a = open("datafield_id", bmi.getId());
        assertEquals("2 Entries", info(a));
        // BMI is computed from the latest height: 703·154/70² = 22.09 and 703·161/70² = 23.1, one
        // point per weight entry.
        assertEquals("22.09 23.1", ys(a));
        GraphActivity w = open("datafield_id", App.dataFields.findByStaticId(ExerciseCatalog.MeasurementType.Weight).getId());
        assertEquals("154.0 161.0", ys(w));
    }

    // J37
    @Test
    public void workoutGraph() throws Exception {
        long workout = App.workouts.createWorkout("Push", "");
        Exercise ex = new Exercise(10);
        addSet(ex, workout, T0, "100", "5", "", "", "");
        addSet(ex, workout, T0 + 60000, "0", "12", "", "", "");
        addSet(ex, workout, T0 + 2 * DAY, "50", "10", "", "", "");
        // This set belongs to workout 0, so the workout graph leaves it out.
        addSet(ex, 0, T0 + 4 * DAY, "50", "10", "", "", "");
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class,
                new Intent(App.getContext(), SummaryActivity.class).putExtra("workout_id", workout)).setup().get();
        shadowOf(summary).clickMenuItem(R.id.action_graph);
        GraphActivity a = Robolectric.buildActivity(GraphActivity.class, shadowOf(summary).getNextStartedActivity()).setup().get();
        assertEquals("3 Sets in 2 Sessions", info(a));
        assertEquals("Workload per session", title(a));
        // The zero-weight set adds its 12 reps to the first session's 500, giving 512; the second
        // session gives 50×10 = 500.
        assertEquals("512.0 500.0", ys(a));
        click(a, R.id.rbWorkoutSets);
        assertEquals("2.0 1.0", ys(a));
        click(a, R.id.rbWorkoutReps);
        assertEquals("17.0 10.0", ys(a));
        click(a, R.id.rbWorkoutRepsPerSet);
        assertEquals("Reps per set", title(a));
        // 17 reps over 2 sets shows as 8.0, so the fraction is dropped.
        assertEquals("8.0 10.0", ys(a));
    }

    @Test
    public void singleEntriesFirstNamedCardioFieldAndBmiHeight() throws Exception {
        Exercise ex = new Exercise();
        ex.setCustomName("Row");
        ex.setType(Exercise.ExerciseType.Cardio);
        ex.setCardio2Name("Time");
        App.exercises.saveExercise(ex);
        addSet(ex, 0, T0, "", "", "", "12:00", "");
        GraphActivity c = open("exercise_id", ex.getExerciseId());
        // Only the second cardio field has a name, so the first button is hidden and the second is
        // selected by default.
        assertEquals(View.GONE, c.findViewById(R.id.rbCardio1).getVisibility());
        assertTrue(((RadioButton) c.findViewById(R.id.rbCardio2)).isChecked());
        // A single entry is plotted as two points of equal value, 12:00 being 12 minutes.
        assertEquals("12.0 12.0", ys(c));

        measure(ExerciseCatalog.MeasurementType.Height, T0, 70);
        measure(ExerciseCatalog.MeasurementType.Height, T0 + 10 * DAY, 80);
        measure(ExerciseCatalog.MeasurementType.Weight, T0 - DAY, 154);
        measure(ExerciseCatalog.MeasurementType.Weight, T0 + 5 * DAY, 154);
        measure(ExerciseCatalog.MeasurementType.Weight, T0 + 12 * DAY, 160);
        // Each weight uses a height by date: the weight before any height and the one at T0+5d
        // both use 70, giving 22.09. The one at T0+12d uses 80, giving 703·160/6400 = 17.58.
        assertEquals("22.09 22.09 17.58", ys(open("datafield_id", App.dataFields.findByStaticId(ExerciseCatalog.MeasurementType.BMI).getId())));
    }

    private static void touch(View v, int action, float... xs) {
        // Builds one pointer per x value, with ids 0 to n-1, all at the view's vertical centre,
        // and dispatches and recycles the event.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = v.getHeight() / 2f;
        }
        MotionEvent e = MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static double dataX(GraphActivity a, float x) throws Exception {
        // Calls GraphView's private screenToDataX to learn which time lies under a screen x.
        java.lang.reflect.Method m = GraphView.class.getDeclaredMethod("screenToDataX", double.class);
        m.setAccessible(true);
        return (double) m.invoke(graph(a), x);
    }

    /** Pinches about x through the given half spans; returns how far the data under x moved. */
    private static double pinch(GraphActivity a, float x, float... halfSpans) throws Exception {
        View surface = a.findViewById(R.id.surfaceGraph);
        double before = dataX(a, x);
        // The first finger goes down at the left end of the first span.
        touch(surface, MotionEvent.ACTION_DOWN, x - halfSpans[0]);
        for (int i = 0; i < halfSpans.length; i++)
            touch(surface, i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE, x - halfSpans[i], x + halfSpans[i]);
        // The shift is measured while both fingers are still down, before the release events.
        double moved = dataX(a, x) - before;
        float last = halfSpans[halfSpans.length - 1];
        touch(surface, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - last, x + last);
        touch(surface, MotionEvent.ACTION_UP, x - last);
        return moved;
    }

    private static String tapTooltip(GraphActivity a, float x) throws InterruptedException {
        View surface = a.findViewById(R.id.surfaceGraph);
        touch(surface, MotionEvent.ACTION_DOWN, x);
        touch(surface, MotionEvent.ACTION_UP, x);
        // Waits 400 ms of real time before looking, so a tooltip that appears after a delay is
        // present.
        Thread.sleep(400);
        FrameLayout frame = a.findViewById(R.id.frameGraph);
        // The tooltip is the frame's second child, a FrameLayout wrapping a TextView; fewer than
        // two children means no tooltip is shown.
        return frame.getChildCount() < 2 ? null : ((TextView) ((FrameLayout) frame.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    private static String value(String tooltip) {
        // Keeps the text after the first ", ", so "date, 150.8" becomes "150.8"; null passes
        // through.
        return tooltip == null ? null : tooltip.substring(tooltip.indexOf(", ") + 2);
    }

    private static GraphActivity openWeightGraph() {
        GraphActivity a = open("datafield_id", App.dataFields.findByStaticId(ExerciseCatalog.MeasurementType.Weight).getId());
        SurfaceView surface = a.findViewById(R.id.surfaceGraph);
        // Calls surfaceCreated on each callback registered with Robolectric's fake holder, as
        // creation of a real surface would.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(surface.getHolder());
        return a;
    }

    // J38
    @Test
    public void timeSpanTooltipPanZoomReset() throws Exception {
        for (int i = 0; i < 5; i++)
            measure(ExerciseCatalog.MeasurementType.Weight, TimeZoneUtils.addDays(T0, i * 20), 150 + i * 0.2f);
        GraphActivity a = openWeightGraph();
        View surface = a.findViewById(R.id.surfaceGraph);
        // The footer's layout width is used as the screen width for all x coordinates.
        float w = a.findViewById(R.id.layoutFooter).getLayoutParams().width;
        Button span = a.findViewById(R.id.buttonTimespan);
        span.performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.buttonTimeSelect1Month).performClick();
        assertEquals("1 month", span.getText().toString());
        // Choosing one month sets the label and stores 2 under graph_timespan, which a newly
        // opened graph reads back.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("graph_timespan", 1));
        assertEquals("150.6", value(tapTooltip(a, w / 2)));
        assertEquals("1 month", ((Button) openWeightGraph().findViewById(R.id.buttonTimespan)).getText().toString());

        // Two taps in quick succession reset the timespan to All.
        touch(surface, MotionEvent.ACTION_DOWN, w / 2);
        touch(surface, MotionEvent.ACTION_UP, w / 2);
        tapTooltip(a, w / 2);
        assertEquals("All", span.getText().toString());
        // GraphActivity draws several measurements 12 days after their date
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(TimeZoneUtils.addDays(T0, 92)) + ", 150.8", tapTooltip(a, w));

        // Zooming about the centre keeps the time under the fingers within one hour.
        assertEquals(0, pinch(a, w / 2, 100, 120, 240), 3600000); // the date under the fingers stays
        assertEquals("150.4", value(tapTooltip(a, 0.3f * w)));

        // Dragging right by a quarter of the width brings the earlier 150.2 point under 0.3w.
        touch(surface, MotionEvent.ACTION_DOWN, 0.3f * w);
        touch(surface, MotionEvent.ACTION_MOVE, 0.55f * w);
        touch(surface, MotionEvent.ACTION_UP, 0.55f * w);
        assertEquals("150.2", value(tapTooltip(a, 0.3f * w)));
        assertEquals(0, pinch(a, 0.55f * w, 90, 125, 150), 3600000);

        touch(surface, MotionEvent.ACTION_DOWN, w / 2);
        touch(surface, MotionEvent.ACTION_UP, w / 2);
        tapTooltip(a, w / 2);
        assertEquals("150.6", value(tapTooltip(a, 0.65f * w)));

        // A finger left on the glass after a pinch pans without zooming any further.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(surface, MotionEvent.ACTION_DOWN, w / 2 - 100);
        touch(surface, MotionEvent.ACTION_POINTER_DOWN | second, w / 2 - 100, w / 2 + 100);
        touch(surface, MotionEvent.ACTION_MOVE, w / 2 - 150, w / 2 + 150);
        touch(surface, MotionEvent.ACTION_MOVE, w / 2 - 200, w / 2 + 200);
        touch(surface, MotionEvent.ACTION_POINTER_UP | second, w / 2 - 200, w / 2 + 200);
        // The time span visible across the full width is recorded after the second finger lifts,
        // then must stay within 1 ms while the remaining finger moves.
        double shown = dataX(a, w) - dataX(a, 0);
        touch(surface, MotionEvent.ACTION_MOVE, w / 2 - 200);
        assertEquals(shown, dataX(a, w) - dataX(a, 0), 1);
        touch(surface, MotionEvent.ACTION_UP, w / 2 - 200);
    }
}
