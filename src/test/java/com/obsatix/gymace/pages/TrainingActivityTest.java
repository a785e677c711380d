/*
 * Robolectric tests for the exercise training screen: logging weight/reps and cardio sets, the set
 * history list with its workout filter, the three countdown timers, the session clock, moving
 * through workouts and supersets by buttons and swipes, input hints and decimal entry. The class
 * also holds the static helpers that SessionScreensTest imports. These create exercises and stored
 * sets through the App stores, start activities with exercise_id and workout_id extras, type into
 * fields, lay out RecyclerView rows and read their text. Before each test, AsyncTask work is made
 * synchronous and the SoundPlayer pool is captured for sound checks. Time-based behaviour is
 * driven by advancing the paused main looper's clock.
 */
package com.obsatix.gymace.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.base.SoundPlayer;
import app.data.Exercise;
import app.data.WorkoutExercise;
import app.data.WorkoutSet;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {
    /**
     * One hour in milliseconds.
     */
    static final long H = 3600_000L;
    static final WorkoutExercise.ExerciseType REGULAR = WorkoutExercise.ExerciseType.Regular, SUPERSET = WorkoutExercise.ExerciseType.Superset;
    /**
     * Shadow of the SoundPool inside SoundPlayer, used to ask which raw sounds a test played.
     */
    private ShadowSoundPool sounds;

    @Before
    public void sounds() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // list updates run at once
        SoundPlayer.play(10); // the pool is made on the first play
        // The pool sits in a private static field named soundPool, so it is read by reflection
        // with a null target. Renaming that field breaks every test in this class.
        Field f = SoundPlayer.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        sounds = shadowOf((SoundPool) f.get(null));
        // Clears what the warm-up call played, so wasResourcePlayed only sees sounds from the test
        // itself.
        sounds.clearPlayed();
    }

    static Exercise exercise(String name) {
        return exercise(name, Exercise.ExerciseType.Regular);
    }

    /**
     * Superset members get the note "superset", which the training screen shows for them; regular
     * entries get no note.
     */
    static void link(long wo, Exercise e, int order, WorkoutExercise.ExerciseType type) {
        App.workoutExercises.addExercise(e, wo, order, type, type == SUPERSET ? "superset" : null);
    }

    /**
     * idleFor moves the paused looper's clock forward and runs the delayed messages that come due,
     * so timer ticks fire as if that time had passed.
     */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Saves the new exercise and reads it back by the id the save gave it, so callers hold the
     * stored copy.
     */
    static Exercise exercise(String name, Exercise.ExerciseType type) {
        Exercise e = new Exercise();
        e.setCustomName(name);
        e.setType(type);
        App.exercises.saveExercise(e);
        return App.exercises.findExercise(e.getExerciseId());
    }

    /** A stored set at a given time; call App.sets.mergeSessions() after the last one. */
    static long addSet(Exercise e, long workoutId, String w, String r, long date) {
        App.sets.getSets(e.getExerciseId(), 0);
        // Stores a set with the given weight and reps text and no further values. Its time is
        // replaced right after.
        long id = App.sets.addSet(e, workoutId, w, r, null, null, null, null);
        WorkoutSet s = App.sets.findSetById(id);
        // Date and session date both get the same timestamp; the grouping into sessions only
        // happens when mergeSessions is called.
        s.setDate(date);
        s.setSessionDate(date);
        App.sets.updateSet(s);
        return id;
    }

    /**
     * A workout id of 0 starts training outside any workout.
     */
    static TrainingActivity start(long exerciseId, long workoutId) {
        Intent i = new Intent().putExtra("exercise_id", exerciseId).putExtra("workout_id", workoutId);
        TrainingActivity a = Robolectric.buildActivity(TrainingActivity.class, i).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Idles after OK, so list updates and any record animation have run before the caller checks.
     */
    static void logSet(TrainingActivity a, String w, String r) {
        type(a, R.id.editWeight, w);
        type(a, R.id.editReps, r);
        a.findViewById(R.id.buttonOk).performClick();
        idle();
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out. Forcing a 1000 × 4000 size
     * binds enough rows for the positions these tests use. A position outside the bound rows has
     * no holder and fails with a NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View row) {
        if (!row.hasOnClickListeners()) row = ((ViewGroup) row).getChildAt(0); // sticky header frame
        row.performClick();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so views anywhere in the window are found.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String hint(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getHint().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void logWeightRepsSetStoresListsItAndFlipsPanelOnRecord() {
        Exercise ex = exercise("Bench");
        TrainingActivity a = start(ex.getExerciseId(), 0);
        View panel = a.findViewById(R.id.layoutEnterSets);
        logSet(a, "50", "10");
        assertEquals(1, App.sets.getSets(ex.getExerciseId(), 0).size());
        RecyclerView list = a.findViewById(R.id.listSets);
        // Row 0 is the entry panel and row 1 the session group, so the first set is at position 2.
        assertEquals("50 × 10", text(row(list, 2), R.id.textWeightReps));
        assertTrue(sounds.wasResourcePlayed(R.raw.metalplate));
        assertFalse(sounds.wasResourcePlayed(R.raw.shorttimer));
        // A first set plays the plate sound and leaves the entry panel unrotated.
        assertEquals(0f, panel.getRotationX(), 0);

        type(a, R.id.editWeight, "60");
        type(a, R.id.editReps, "10");
        click(a, R.id.buttonOk);
        assertTrue(sounds.wasResourcePlayed(R.raw.shorttimer));
        // The second set is a record: the short timer sound plays, and the inputs keep their text
        // until the panel flip finishes on the next idle.
        assertEquals("60", text(a, R.id.editWeight)); // cleared only after the flip
        idle();
        assertEquals(360f, panel.getRotationX(), 0);
        assertEquals("", text(a, R.id.editWeight));
        // 60 × 10 gives a one-rep max of 80, as both Epley, 60 × (1 + 10/30), and Brzycki, 60 ×
        // 36/27, estimate.
        assertTrue(text(row(list, 0), R.id.textRecordTitle).startsWith("Record 60 × 10 1RM 80"));
    }

    @Test
    public void logCardioSetWithThreeNamedFields() {
        Exercise ex = exercise("Row", Exercise.ExerciseType.Cardio);
        ex.setCardio1Name("min");
        ex.setCardio2Name("km");
        ex.setCardio3Name("kcal");
        App.exercises.saveExercise(ex);
        TrainingActivity a = start(ex.getExerciseId(), 0);
        // A cardio exercise hides the weight/reps inputs and labels its three fields with the
        // names set on the exercise.
        assertEquals(View.GONE, a.findViewById(R.id.layoutWeightReps).getVisibility());
        assertEquals("km", text(a, R.id.textField2));
        type(a, R.id.editField1, "30");
        type(a, R.id.editField2, "5,5");
        type(a, R.id.editField3, "300");
        click(a, R.id.buttonOk);
        idle();
        // The comma typed in field 2 is stored with a dot.
        assertEquals("5.5", App.sets.getSets(ex.getExerciseId(), 0).get(0).getCardio2());
        RecyclerView list = a.findViewById(R.id.listSets);
        assertEquals("30 min, 5.5 km, 300 kcal", text(row(list, 2), R.id.textWeightReps));
        assertEquals("Max 30 min, 5.5 km, 300 kcal", text(row(list, 0), R.id.textRecordTitle));
        // After logging, each cardio input's hint shows the value just entered.
        assertEquals("300", hint(a, R.id.editField3));

        ex.setType(Exercise.ExerciseType.Regular); // edited to weight/reps: empty inputs take the default hints
        App.exercises.saveExercise(ex);
        a = start(ex.getExerciseId(), 0);
        click(a, R.id.buttonOk);
        idle();
        List<WorkoutSet> sets = App.sets.getSets(ex.getExerciseId(), 0);
        WorkoutSet set = sets.get(sets.size() - 1);
        // With empty inputs the stored set reads 0 × 0.
        assertEquals("0 × 0", set.getWeightText() + " × " + set.getRepsText());
    }

    @Test
    public void historyGroupsSessionsWithVolumeAndFilterToggleMatchesIcon() {
        Exercise ex = exercise("Squat");
        long wo = App.workouts.createWorkout("Legs", null);
        link(wo, ex, 0, REGULAR);
        long now = System.currentTimeMillis();
        // Two 50 × 10 sets two days ago with no workout, then one 55 × 20 set yesterday in Legs.
        // The older session's volume is 1000 and the newer one's is 1100.
        addSet(ex, 0, "50", "10", now - 48 * H);
        addSet(ex, 0, "50", "10", now - 48 * H + 60_000);
        long newest = addSet(ex, wo, "55", "20", now - 24 * H);
        App.sets.mergeSessions();
        TrainingActivity a = start(ex.getExerciseId(), wo);
        RecyclerView list = a.findViewById(R.id.listSets);
        // Newest first: panel 0, yesterday's group 1, its set 2, older group 3, its sets 4 and 5,
        // footer 6.
        assertEquals(7, list.getAdapter().getItemCount()); // panel, 2 groups, 3 sets, footer
        assertEquals("1100", text(row(list, 1), R.id.textWorkload));
        // (1100 − 1000) / 1000 gives +10.0%; the oldest group has no earlier session to compare
        // with, so its percentage is empty.
        assertEquals("+10.0%", text(row(list, 1), R.id.textWorkloadPercent));
        assertEquals("", text(row(list, 3), R.id.textWorkloadPercent));
        // A group row opens the session with that session's date; a set row opens that set by id.
        tap(row(list, 1));
        Intent session = shadowOf(a).getNextStartedActivity();
        assertEquals(now - 24 * H, session.getLongExtra("session_date", 0));
        tap(row(list, 2));
        assertEquals(newest, shadowOf(a).getNextStartedActivity().getLongExtra("set_id", 0));

        View filter = row(list, 0).findViewById(R.id.imageFilter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // The filter icon is drawn at half opacity while off and at full opacity while on.
        assertEquals(0.5f, filter.getAlpha(), 0);
        filter.performClick();
        idle();
        assertTrue(App.filterSetsByWorkout);
        // Turning the filter on sets both the App flag and the stored preference. It then leaves
        // only the Legs set: panel, one group, one set, footer.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("filter_sets_by_workout", false));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1.0f, row(list, 0).findViewById(R.id.imageFilter).getAlpha(), 0);
        row(list, 0).findViewById(R.id.imageFilter).performClick();
        idle();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(0.5f, row(list, 0).findViewById(R.id.imageFilter).getAlpha(), 0);
    }

    @Test
    public void threeCountdownTimersStartStopResetAndSayGo() {
        Exercise ex = exercise("Curl");
        TrainingActivity a = start(ex.getExerciseId(), 0);
        // Timer 1 counts down from 60 seconds.
        assertEquals("60", text(a, R.id.buttonTimer1));
        click(a, R.id.buttonTimer1);
        pass(2);
        assertEquals("58", text(a, R.id.buttonTimer1));
        // A second tap on a running timer stops it and shows its full length again.
        click(a, R.id.buttonTimer1);
        assertFalse(App.timer1.isRunning());
        assertEquals("60", text(a, R.id.buttonTimer1));

        click(a, R.id.buttonTimer3);
        pass(120);
        // Timer 3 runs 120 seconds, then shows GO!, stops, plays the short timer sound and
        // vibrates for 350 ms.
        assertEquals("GO!", text(a, R.id.buttonTimer3));
        assertFalse(App.timer3.isRunning());
        assertTrue(sounds.wasResourcePlayed(R.raw.shorttimer));
        assertEquals(350, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
        click(a, R.id.buttonTimer1);
        // Starting another timer puts the finished timer's label back to its full length.
        assertEquals("120", text(a, R.id.buttonTimer3));
        assertTrue(App.timer1.isRunning());
        App.timer1.stop(); // before the first tick: the earlier run's 2 s are not counted again
        App.timer1.start();
        pass(1);
        assertEquals("59", text(a, R.id.buttonTimer1));
    }

    @Test
    public void sessionClockShowsPauseSinceLastSetAndSessionLength() {
        Exercise ex = exercise("Press");
        // Sets 50 and 10 minutes ago fall in one session once merged.
        addSet(ex, 0, "20", "10", System.currentTimeMillis() - 50 * 60_000);
        addSet(ex, 0, "20", "10", System.currentTimeMillis() - 10 * 60_000);
        App.sets.mergeSessions();
        TrainingActivity a = start(ex.getExerciseId(), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textPauseTimer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imageLogo).getVisibility());
        // The pause clock counts from the last set, about ten minutes. Only the prefix is checked,
        // since seconds pass while the test runs.
        assertTrue(text(a, R.id.textPauseTimer).startsWith("10:0"));
        // The session length runs from the first set to the last: 50 − 10 = 40 minutes.
        assertEquals("00:40", text(a, R.id.textSessionDuration));
        logSet(a, "20", "10");
        // A new set resets the pause clock and stretches the session to 50 minutes.
        assertEquals("00", text(a, R.id.textPauseTimer));
        assertEquals("00:50", text(a, R.id.textSessionDuration));
    }

    @Test
    public void workoutWithSupersetMovesNextPreviousThroughGroupAndFinishes() {
        // A is group 1. B and C share group 2 as a superset, shown as members 2a and 2b of two
        // groups.
        long wo = App.workouts.createWorkout("Push", null);
        Exercise a1 = exercise("A");
        link(wo, a1, 0, REGULAR);
        link(wo, exercise("B"), 1, SUPERSET);
        link(wo, exercise("C"), 2, SUPERSET);
        TrainingActivity t = start(a1.getExerciseId(), wo);
        ProgressBar progress = t.findViewById(R.id.progressBar);
        assertEquals("1 / 2   Push", text(t, R.id.textInfo));
        click(t, R.id.buttonNext);
        assertEquals("B", t.getSupportActionBar().getTitle().toString());
        assertEquals("2a / 2   Push", text(t, R.id.textInfo));
        assertEquals(View.VISIBLE, t.findViewById(R.id.buttonGroup).getVisibility());
        assertEquals("superset", text(t, R.id.textWorkoutNote));
        // The group button cycles through the superset's members within the group, wrapping back
        // from 2b to 2a.
        click(t, R.id.buttonGroup);
        assertEquals("2b / 2   Push", text(t, R.id.textInfo));
        assertFalse(t.findViewById(R.id.buttonNext).isEnabled()); // last group, nothing done
        click(t, R.id.buttonGroup);
        assertEquals("2a / 2   Push", text(t, R.id.textInfo));
        // The third tap leaves the screen on member 2b again.
        click(t, R.id.buttonGroup);

        click(t, R.id.buttonPrev);
        assertEquals("1 / 2   Push", text(t, R.id.textInfo));
        assertEquals(View.GONE, t.findViewById(R.id.buttonGroup).getVisibility());
        // Progress is 0 before any set is logged in the workout.
        assertEquals(0, progress.getProgress());
        logSet(t, "10", "10");
        // One of the three exercises has a set: 1 / 3 shows as 33.
        assertEquals(33, progress.getProgress());
        click(t, R.id.buttonNext); // back to the member last shown
        assertEquals("2b / 2   Push", text(t, R.id.textInfo));
        assertTrue(t.findViewById(R.id.buttonNext).isEnabled());
        click(t, R.id.buttonNext);
        // Next on the last group, once something is done, opens the workout summary and keeps this
        // screen open.
        Intent summary = shadowOf(t).getNextStartedActivity();
        assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(wo, summary.getLongExtra("workout_id", 0));
        assertFalse(t.isFinishing());
        click(t, R.id.buttonPrev);
        click(t, R.id.buttonPrev);
        // Previous from group 2 goes to group 1, and previous on the first group closes the
        // screen.
        assertTrue(t.isFinishing());
    }

    /**
     * Builds a down, move and up sequence at height 500, 50 ms apart, and sends it through the
     * activity's touch dispatch. Moving right goes to the previous exercise and moving left to the
     * next.
     */
    static void swipe(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 500, 0);
        a.dispatchTouchEvent(down);
        a.dispatchTouchEvent(move);
        a.dispatchTouchEvent(up);
        idle();
    }

    @Test
    public void swipesMoveThroughWorkoutUntilTheExerciseLeavesIt() {
        long wo = App.workouts.createWorkout("Pull", null);
        Exercise a1 = exercise("A"), b = exercise("B");
        link(wo, a1, 0, REGULAR);
        link(wo, b, 1, SUPERSET);
        link(wo, exercise("C"), 2, SUPERSET);
        Intent i = new Intent().putExtra("exercise_id", b.getExerciseId()).putExtra("workout_id", wo);
        ActivityController<TrainingActivity> c = Robolectric.buildActivity(TrainingActivity.class, i).setup();
        // The screen starts on superset member B, so a right swipe leads to A.
        swipe(c.get(), 100, 700); // to the previous exercise
        assertEquals("A", c.get().getSupportActionBar().getTitle().toString());
        swipe(c.get(), 700, 100);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.buttonGroup).getVisibility());
        // After B is removed from the workout, resume reloads it. B is then shown alone without a
        // group button, and a right swipe no longer moves away from B.
        App.workoutExercises.removeFromWorkout(b.getExerciseId(), wo);
        c.pause().resume();
        assertEquals(View.GONE, c.get().findViewById(R.id.buttonGroup).getVisibility());
        swipe(c.get(), 100, 700);
        assertEquals("B", c.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void hintsComeFromLatestSessionAndEmptyInputsTakeThem() {
        Exercise ex = exercise("Row");
        TrainingActivity a = start(ex.getExerciseId(), 0);
        // With no earlier sets, the weight hint is 0, the graph button is disabled and the logo is
        // shown in place of the session clock.
        assertEquals("0", hint(a, R.id.editWeight));
        assertFalse(a.findViewById(R.id.buttonGraph).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageLogo).getVisibility()); // no recent set

        addSet(ex, 0, "40", "12", System.currentTimeMillis() - 48 * H);
        // Sets 48 and 47 hours ago form one old session whose first set is 40 × 12.
        addSet(ex, 0, "50", "10", System.currentTimeMillis() - 47 * H);
        App.sets.mergeSessions();
        a = start(ex.getExerciseId(), 0);
        assertEquals("40", hint(a, R.id.editWeight)); // an old session hints its first set
        assertTrue(a.findViewById(R.id.buttonGraph).isEnabled());
        // An empty weight input takes its hint, so this set is stored as 40 × 8.
        logSet(a, "", "8");
        assertEquals("40", App.sets.getSets(ex.getExerciseId(), 0).get(0).getWeightText());
        logSet(a, "45", "");
        // Once today's session has sets, hints follow its last set. The reps hint stays 8 because
        // the empty reps of the 45 set took 8 from the hint.
        assertEquals("45", hint(a, R.id.editWeight)); // the current session hints its last set
        assertEquals("8", hint(a, R.id.editReps));
    }

    @Test
    public void typedInputsUseDecimalSeparatorAndSurvivePauseResume() {
        // The decimal separator is set to a dot, so commas typed into weight are shown as dots.
        App.decimalSeparator = '.';
        Exercise ex = exercise("Fly", Exercise.ExerciseType.Supported);
        Intent i = new Intent().putExtra("exercise_id", ex.getExerciseId());
        ActivityController<TrainingActivity> c = Robolectric.buildActivity(TrainingActivity.class, i).setup();
        type(c.get(), R.id.editWeight, "2,5");
        assertEquals("2.5", text(c.get(), R.id.editWeight));
        type(c.get(), R.id.editWeight, ",5");
        // For this Supported exercise a leading comma turns into a minus sign.
        assertEquals("-5", text(c.get(), R.id.editWeight));
        type(c.get(), R.id.editReps, "7");
        // Typed values are still there after a pause and resume of the same activity.
        c.pause().resume();
        assertEquals("-5", text(c.get(), R.id.editWeight));
        assertEquals("7", text(c.get(), R.id.editReps));
    }

    @Test
    public void timerOptionsStartRestTimerOnSetAndNextTimerOnNext() {
        // With these options, logging a set starts timer 1 and Next starts timer 2; each start
        // stops the other timer, as the checks below show.
        App.timer1OnSet = true;
        App.timer2OnNext = true;
        long wo = App.workouts.createWorkout("Full", null);
        Exercise a1 = exercise("A");
        link(wo, a1, 0, REGULAR);
        link(wo, exercise("B"), 1, REGULAR);
        TrainingActivity t = start(a1.getExerciseId(), wo);
        logSet(t, "10", "5");
        assertTrue(App.timer1.isRunning());
        click(t, R.id.buttonNext);
        assertTrue(App.timer2.isRunning());
        assertFalse(App.timer1.isRunning());
        logSet(t, "10", "5");
        assertTrue(App.timer1.isRunning());
        assertFalse(App.timer2.isRunning());
    }
}
