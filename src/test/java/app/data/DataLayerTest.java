/*
 * Robolectric tests that drive the App data stores together: workouts, exercises, sets, session
 * notes, measurements and categories. Confirmation dialogs are answered through ShadowAlertDialog.
 * Small helpers look up catalog exercises, log sets, move sets into the past and press dialog
 * buttons. The tests that change the default locale or time zone restore it in finally.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pages.SessionActivity;
import com.obsatix.gymace.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.base.TimeZoneUtils;
import app.data.ExerciseCatalog.MeasurementType;
import app.data.WorkoutExercise.ExerciseType;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * HOUR is a long, so hours * HOUR is computed in long arithmetic.
     */
    private static final long HOUR = 3600000L;
    /**
     * A plain activity is enough to host the confirmation dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set by the delete callbacks, to show whether they ran.
     */
    private boolean done;

    /**
     * Catalog entries are looked up by negated static id, so catalog(10) looks up -10. It returns
     * null once that entry is hidden.
     */
    private static Exercise catalog(int staticId) {
        return App.exercises.findExercise(-staticId);
    }

    private static long log(Exercise ex, long workoutId, String weight, String reps) {
        App.sets.getSets(ex.getExerciseId(), workoutId);
        // Returns the new set's id, which the tests pass to findSetById; workout 0 is used when a
        // set belongs to no workout.
        return App.sets.addSet(ex, workoutId, weight, reps, null, null, null, null);
    }

    /** Moves a set and its session start back by some hours, as if logged then. */
    private static void moveBack(WorkoutSet set, int hours) {
        set.setDate(set.getDate() - hours * HOUR);
        // The session start is moved to the set's own date, so the moved set begins its own
        // session.
        set.setSessionDate(set.getDate());
        App.sets.updateSet(set);
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Draining the main looper runs the work posted by the button, so callbacks have run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void workoutPlansThroughStores() {
        long wo = App.workouts.createWorkout("Push", "");
        // Binds the exercise store to this workout, so updateWorkoutMembership adds each exercise
        // to it.
        App.exercises.setWorkoutId(wo);
        for (int id : new int[] {10, 20, 50, 60}) {
            Exercise e = catalog(id);
            e.setInWorkout(true);
            App.exercises.updateWorkoutMembership(e);
        }
        List<Exercise> list = App.exercises.getWorkoutExercises(wo);
        assertEquals(4, list.size());
        assertEquals(4, App.workouts.getById(wo).getExerciseCount());

        // After reversing, the order is 60, 50, 20, 10: 50 becomes the alternative and 20 and 10
        // form a superset, and saving keeps this order.
        Collections.reverse(list);
        list.get(1).setUnit(ExerciseType.Alternative);
        list.get(2).setUnit(ExerciseType.Superset);
        list.get(3).setUnit(ExerciseType.Superset);
        App.workoutExercises.updateWorkoutExercises(wo, list);
        list = App.exercises.getWorkoutExercises(wo);
        assertEquals(60, list.get(0).getStaticId());
        assertEquals(10, list.get(3).getStaticId());
        assertEquals(ExerciseType.Alternative, list.get(1).getUnit());
        // Two groups: 60 with its alternative 50 labelled 1a and 1b, and the superset pair 20 and
        // 10 labelled 2a and 2b.
        assertEquals(2, App.workoutExercises.assignLabels(list));
        assertEquals("1a 1b 2a 2b", list.get(0).getInfo() + " " + list.get(1).getInfo() + " "
                + list.get(2).getInfo() + " " + list.get(3).getInfo());

        // The alternative stands in for its undone regular exercise.
        assertEquals(0, App.workoutExercises.getCompletionPercent(list));
        // Logs the alternative 50 and the superset member 20 for this workout, which takes
        // completion from 0 to 67.
        log(list.get(1), wo, "20", "10");
        log(list.get(2), wo, "20", "10");
        assertEquals(67, App.workoutExercises.getCompletionPercent(list));

        Workout w = App.workouts.getById(wo);
        w.setName("Push A");
        App.workouts.save(w);
        assertEquals("Push A", App.workouts.getById(wo).getName());
        assertEquals(0, App.workouts.getById(wo).getCreateDate()); // an update keeps the creation date

        App.workouts.duplicate(wo);
        assertEquals(2, App.workouts.getAll().size());
        // The copy is expected as the second workout.
        long copy = App.workouts.getAll().get(1).getId();
        List<Exercise> copied = App.exercises.getWorkoutExercises(copy);
        assertEquals(4, copied.size());
        assertEquals(60, copied.get(0).getStaticId());
        // In the copy, the first superset member is stored as SupersetStart.
        assertEquals(ExerciseType.SupersetStart, copied.get(2).getUnit());

        App.workouts.confirmDelete(wo, activity, () -> done = true);
        // Cancelling leaves the workout in place and does not run the callback.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(done);
        assertEquals("Push A", App.workouts.getById(wo).getName());
        App.workouts.confirmDelete(wo, activity, () -> done = true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(done);
        assertNull(App.workouts.getById(wo));
        assertTrue(App.workoutExercises.getWorkoutExercises(wo).isEmpty());
        assertFalse(App.sets.existsInWorkout(wo));
        // The set logged for exercise 50 remains after its workout is deleted, and the copy keeps
        // all four exercises.
        assertEquals(1, App.sets.countSetsForExercise(list.get(1)));
        assertEquals(4, App.exercises.getWorkoutExercises(copy).size());
    }

    @Test
    public void addSetJoinsSessionBegunWithinFourHours() {
        Exercise ex = catalog(10);
        WorkoutSet early = App.sets.findSetById(log(ex, 0, "100", "5"));
        moveBack(early, 5);
        WorkoutSet recent = App.sets.findSetById(log(ex, 0, "100", "5"));
        assertEquals(recent.getDate(), recent.getSessionDate());
        moveBack(recent, 3);
        WorkoutSet now = App.sets.findSetById(log(ex, 0, "100", "5"));

        assertEquals(recent.getSessionDate(), now.getSessionDate());
        assertEquals(2, App.sets.getGroups().size());
        assertEquals(2, App.sets.getGroups().get(0).getSetCount());
    }

    @Test
    public void recordChangesWhenBeaten() {
        Exercise ex = catalog(10);
        long best = log(ex, 0, "100", "5");
        // 100 x 5 stays the record because 100 x 3 does not beat it; 110 x 5 then replaces it and
        // gets the Best1RM badge.
        log(ex, 0, "100", "3");
        assertEquals(best, App.sets.getRecord(ex.getExerciseId(), 0).getTarget().getId());

        long beaten = log(ex, 0, "110", "5");
        assertEquals(beaten, App.sets.getRecord(ex.getExerciseId(), 0).getTarget().getId());
        assertEquals(WorkoutSet.Badge.Best1RM, App.sets.findSetById(beaten).getBadge());

        // After the cache is cleared, the record is computed again and must match.
        App.sets.invalidateCache();
        TargetToggle record = App.sets.getRecord(ex.getExerciseId(), 0);
        assertEquals(beaten, record.getTarget().getId());
        assertTrue(record.isOneRm());
        assertEquals(WorkoutSet.Badge.Best1RM, record.getTarget().getBadge());
    }

    @Test
    public void mergeSessionsRegroupsAndMovesNote() {
        Exercise ex = catalog(10);
        WorkoutSet first = App.sets.findSetById(log(ex, 0, "100", "5"));
        // The first set is five hours back and the later set starts a second session, whose note
        // and static session date are checked after merging.
        moveBack(first, 5);
        WorkoutSet later = App.sets.findSetById(log(ex, 0, "100", "5"));
        long oldSession = later.getSessionDate();
        App.notes.saveNote(new SessionNote(oldSession, "felt good"));
        assertEquals(2, App.sets.getGroups().size());

        SessionActivity.sessionDate = oldSession;
        // Moving the later set to one hour after the first lets mergeSessions put it into the
        // first session, carry the note over and update SessionActivity.sessionDate.
        later.setDate(first.getDate() + HOUR);
        App.sets.updateSet(later);
        App.sets.mergeSessions();

        assertEquals(first.getSessionDate(), App.sets.findSetById(later.getId()).getSessionDate());
        assertEquals(1, App.sets.getGroups().size());
        assertEquals(first.getSessionDate(), SessionActivity.sessionDate);
        assertEquals("felt good", App.notes.getNote(first.getSessionDate()).getNote());
        assertNull(App.notes.getNote(oldSession));
    }

    @Test
    public void bmiUsesLatestHeightOnOrBeforeDate() {
        Locale locale = Locale.getDefault();
        // UK has a non-US country, which makes AppUtils.usesMetric true.
        Locale.setDefault(Locale.UK);
        try {
            long day1 = TimeZoneUtils.startOfDay(System.currentTimeMillis());
            long day5 = TimeZoneUtils.addDays(day1, 4);
            DataField height = App.dataFields.findByStaticId(MeasurementType.Height);
            // Height is 180 on day 1 and 200 on day 9, and weight is 81 on day 5. BMI on day 5
            // must use 180: 81 / 1.8² = 81 / 3.24 = 25.0, whereas 200 would give 20.25.
            App.measurements.saveMeasurement(day1, height, 180f, Measurement.MeasurementSource.Manual);
            App.measurements.saveMeasurement(TimeZoneUtils.addDays(day1, 8), height, 200f, Measurement.MeasurementSource.Manual);
            App.measurements.saveMeasurement(day5, App.dataFields.findByStaticId(MeasurementType.Weight), 81f,
                    Measurement.MeasurementSource.Manual);
            App.dataFields.refresh();

            App.dataFields.findByStaticId(MeasurementType.Weight).setValueText("81");
            // With the height field empty, the BMI has to come from the stored height measurement.
            App.dataFields.findByStaticId(MeasurementType.Height).setValueText("");
            App.dataFields.updateBmi(day5);
            assertEquals(AppUtils.formatOneDecimal(25f), App.dataFields.findByStaticId(MeasurementType.BMI).getValueText());
            assertEquals(25f, App.dataFields.getWeightHeightPoints().get(0).value, 0.01f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void savingNullDeletesTheDaysValue() {
        DataField weight = App.dataFields.findByStaticId(MeasurementType.Weight);
        long day1 = TimeZoneUtils.startOfDay(System.currentTimeMillis());
        long day2 = TimeZoneUtils.addDays(day1, 1);
        App.measurements.saveMeasurement(day1, weight, 80f, Measurement.MeasurementSource.Manual);
        App.measurements.saveMeasurement(day2, weight, 81f, Measurement.MeasurementSource.Manual);
        // A second save for the same day replaces 80 with 82, so each field keeps one value per
        // day.
        App.measurements.saveMeasurement(day1, weight, 82f, Measurement.MeasurementSource.Manual);
        assertEquals(82f, App.measurements.findNeighbors(day1, weight).value, 0f);

        // Saving null removes day 1's value and leaves only day 2.
        App.measurements.saveMeasurement(day1, weight, null, Measurement.MeasurementSource.Manual);
        List<Measurement> left = App.measurements.getForDataField(weight.getId());
        assertEquals(1, left.size());
        assertEquals(day2, left.get(0).getDate());
        assertNull(App.measurements.findNeighbors(day1, weight).value);
    }

    @Test
    public void startOfDayIsLocalMidnightEastAndWest() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // 00:30 in Tokyo is the day before in UTC; 23:30 in New York is the day after.
            checkStartOfDay("Asia/Tokyo", 0, 30);
            checkStartOfDay("America/New_York", 23, 30);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void checkStartOfDay(String zoneId, int hour, int minute) {
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
        Calendar cal = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the instants fall on exact minutes. The
        // days used contain no daylight-saving change in either zone.
        cal.clear();
        cal.set(2024, Calendar.MARCH, 2, hour, minute);
        long time = cal.getTimeInMillis();
        cal.set(2024, Calendar.MARCH, 2, 0, 0);
        assertEquals(zoneId, cal.getTimeInMillis(), TimeZoneUtils.startOfDay(time));
        cal.set(2024, Calendar.MARCH, 5, 0, 0);
        // addDays also lands on local midnight: three days after 00:30 gives midnight three days
        // later, not 00:30.
        assertEquals(zoneId, cal.getTimeInMillis(), TimeZoneUtils.addDays(time, 3));
    }

    @Test
    public void deletingExerciseRemovesSetsLinksAndHidesCatalogEntry() {
        Exercise ex = catalog(10);
        log(ex, 0, "100", "5");
        long id = ex.getExerciseId();
        // Links the exercise to a new workout, so the deletion has to remove the link as well.
        App.workoutExercises.addExercise(ex, App.workouts.createWorkout("Push", ""), 0, ExerciseType.Regular, null);
        assertEquals(1, App.sets.getGroups().size());

        App.exercises.confirmDelete(id, activity, () -> done = true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(done);
        assertEquals(0, App.sets.countSetsForExercise(ex));
        assertEquals(0, App.sets.getGroups().size());
        assertFalse(App.workoutExercises.isExerciseUsed(id));
        assertNull(App.exercises.findExercise(id));
        assertNull(catalog(10));
        // The deleted exercise's catalog entry is hidden by its static id, so catalog(10) no
        // longer finds it.
        assertTrue(App.hiddenExerciseDao.isHidden(10));

        // A catalog entry never stored is hidden at once.
        App.exercises.confirmDelete(-20, activity, () -> { });
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(catalog(20));
    }

    @Test
    public void deletingCategory() {
        ExerciseCategory push = new ExerciseCategory();
        push.setName("Push");
        long id = App.categories.save(push);
        Exercise ex = catalog(10);
        ex.setCategoryId(id);
        long exId = App.exercises.saveExercise(ex);
        assertEquals("Push", App.exercises.findExercise(exId).getCategory().getName());

        App.categories.delete(id, activity, () -> done = true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(done);
        assertNull(App.categories.get(id));
        assertFalse(App.exercises.findExercise(exId).hasCategory());
        // Without its own category, the exercise reports its body part's category, Chest.
        assertEquals(ExerciseCatalog.BodyPart.Chest.getLabel(), App.exercises.findExercise(exId).getCategory().getName());

        // A body part category is hidden instead.
        int chest = ExerciseCatalog.BodyPart.Chest.getValue();
        int before = App.categories.getAll().size();
        // Deleting the body part category by its negated id hides it, so the list shrinks by one
        // and the exercise no longer reports Chest.
        App.categories.delete(-chest, activity, () -> { });
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(App.categories.findByMuscleId(chest));
        assertEquals(before - 1, App.categories.getAll().size());
        assertNotEquals(ExerciseCatalog.BodyPart.Chest.getLabel(), App.exercises.findExercise(exId).getCategory().getName());
    }
}
