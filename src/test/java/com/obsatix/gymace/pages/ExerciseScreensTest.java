/*
 * Robolectric tests for the exercise editor, the category picker, the add-to-workout picker and
 * the workout summary. Each screen is opened with the intent the previous screen would start, and
 * results are fed back through the shadow's receiveResult, as a real caller would receive them.
 * The shared helpers open an activity to the resumed state, read a TextView's text, and save an
 * exercise and return the id it reports. Data is seeded through the App stores and HomeScreenTest
 * helpers before each screen opens.
 */
package com.obsatix.gymace.pages;

import static com.obsatix.gymace.pages.HomeScreenTest.catalogExercise;
import static com.obsatix.gymace.pages.HomeScreenTest.fragment;
import static com.obsatix.gymace.pages.HomeScreenTest.home;
import static com.obsatix.gymace.pages.HomeScreenTest.idle;
import static com.obsatix.gymace.pages.HomeScreenTest.logSet;
import static com.obsatix.gymace.pages.HomeScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.data.Exercise;
import app.data.ExerciseCategory;
import app.data.WorkoutExercise;
import app.workout.items.ExerciseListAdapter.ExerciseListMode;

@RunWith(RobolectricTestRunner.class)
public class ExerciseScreensTest {
    /**
     * Builds the activity with the given intent and runs setup, which takes it through create,
     * start and resume.
     */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the save action and returns the exercise_id extra from the result intent, or 0 when
     * the extra is absent.
     */
    static long savedId(ExerciseActivity e) {
        shadowOf(e).clickMenuItem(R.id.action_save);
        return shadowOf(e).getResultIntent().getLongExtra("exercise_id", 0);
    }

    @Test
    public void newExerciseIsStoredAndListed() {
        MainActivity a = home(new Intent());
        // The fragment's menu handler is called directly with a RoboMenuItem, and the intent it
        // starts for result is reused to open the editor.
        fragment(a).onOptionsItemSelected(new RoboMenuItem(R.id.action_new_exercise));
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        ExerciseActivity e = open(ExerciseActivity.class, intent);
        ((EditText) e.findViewById(R.id.editName)).setText("Farmer walk");
        ((Spinner) e.findViewById(R.id.spinnerType)).setSelection(Exercise.ExerciseType.Cardio.getCode());
        idle();
        assertEquals(View.VISIBLE, e.findViewById(R.id.layoutCardioNames).getVisibility());
        ((EditText) e.findViewById(R.id.editCardio1)).setText("Distance");
        ((EditText) e.findViewById(R.id.editNote)).setText("outdoors");
        Exercise ex = App.exercises.findExercise(savedId(e));
        assertTrue(e.isFinishing());
        assertEquals(Arrays.asList("Farmer walk", Exercise.ExerciseType.Cardio, "Distance", "outdoors"),
                Arrays.asList(ex.getName(), ex.getType(), ex.getCardio1Name(), ex.getNote()));
        // Passing the editor's result back to the home activity makes it reload its list, which
        // then holds only the new exercise.
        shadowOf(a).receiveResult(intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        idle();
        assertEquals(Arrays.asList("Farmer walk"), texts(a, 5, false));
    }

    @Test
    public void saveNeedsANameExceptForCatalogExercises() {
        // A blank editor with no name refuses to save and stays open.
        ExerciseActivity e = open(ExerciseActivity.class, new Intent());
        shadowOf(e).clickMenuItem(R.id.action_save);
        assertFalse(e.isFinishing());
        // A catalog exercise whose name field is cleared still saves and keeps its catalog name.
        Exercise placeholder = catalogExercise(3);
        e = open(ExerciseActivity.class, new Intent().putExtra("exercise_id", placeholder.getExerciseId()));
        assertEquals(placeholder.getName(), text(e.getWindow().getDecorView(), R.id.editName));
        ((EditText) e.findViewById(R.id.editName)).setText("");
        long id = savedId(e);
        assertTrue(id > 0);
        assertEquals(placeholder.getName(), App.exercises.findExercise(id).getName());
        // An exercise_id with no stored exercise makes the editor finish during setup.
        assertTrue(open(ExerciseActivity.class, new Intent().putExtra("exercise_id", 987654L)).isFinishing());
    }

    @Test
    public void categoryPickReturnsCategoryId() {
        Exercise ex = catalogExercise(0);
        ExerciseActivity e = open(ExerciseActivity.class, new Intent().putExtra("exercise_id", ex.getExerciseId()));
        e.findViewById(R.id.buttonCategory).performClick();
        Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
        CategoriesActivity c = open(CategoriesActivity.class, pick);
        ListView lv = c.findViewById(R.id.listView);
        List<ExerciseCategory> all = App.categories.getAll();
        // The picker shows one row more than there are categories; the category rows follow getAll
        // order, so indexes match.
        assertEquals(all.size() + 1, lv.getAdapter().getCount());
        int selected = 0;
        while (all.get(selected).getId() != ex.getCategory().getId()) selected++;
        // The exercise's current category is marked by drawing its name in the accent colour.
        assertEquals(c.getResources().getColor(R.color.color_accent),
                ((TextView) lv.getAdapter().getView(selected, null, lv).findViewById(R.id.textName)).getCurrentTextColor());
        // Picks a row other than the current one: row 1 when the current category is row 0,
        // otherwise row 0.
        int other = selected == 0 ? 1 : 0;
        lv.performItemClick(null, other, lv.getAdapter().getItemId(other));
        assertTrue(c.isFinishing());
        assertEquals(all.get(other).getId(), shadowOf(c).getResultIntent().getLongExtra("category_id", 0));
        // Receiving the picker's result updates the button label, and saving stores the new
        // category on the exercise.
        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals(all.get(other).getName(), text(e.getWindow().getDecorView(), R.id.buttonCategory));
        assertEquals(all.get(other).getName(), App.exercises.findExercise(savedId(e)).getCategory().getName());
    }

    @Test
    public void addToWorkoutListsOnlyOtherWorkoutsAndLinksExercise() {
        Exercise ex = catalogExercise(2), other = catalogExercise(1);
        long w1 = App.workouts.createWorkout("Push", "");
        long w2 = App.workouts.createWorkout("Pull", "");
        App.workoutExercises.addExercise(other, w2, 0, WorkoutExercise.ExerciseType.Regular, null);
        AddToWorkoutActivity add = open(AddToWorkoutActivity.class, new Intent().putExtra("exercise_id", ex.getExerciseId()));
        ListView lv = add.findViewById(R.id.listView);
        // Neither workout contains ex yet, so both are offered, and Pull is at position 1.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Pull", lv.getAdapter().getItem(1));
        lv.performItemClick(null, 1, 1);
        assertTrue(add.isFinishing());
        // The returned id is the exercise now linked in Pull, listed after the one already there.
        long id = shadowOf(add).getResultIntent().getLongExtra("exercise_id", 0);
        assertTrue(id > 0);
        assertEquals(Arrays.asList(other.getExerciseId(), id), App.workoutExercises.getExerciseIdsForWorkout(w2));
        // Reopened for that id, the picker leaves out Pull because the exercise is already in it.
        add = open(AddToWorkoutActivity.class, new Intent().putExtra("exercise_id", id));
        assertEquals(Arrays.asList("Push"), Arrays.asList(((ListView) add.findViewById(R.id.listView)).getAdapter().getItem(0)));
        // Once ex is also in Push, no workout is left to offer, and the empty text is shown
        // instead.
        App.workoutExercises.addExercise(ex, w1, 0, WorkoutExercise.ExerciseType.Regular, null);
        add = open(AddToWorkoutActivity.class, new Intent().putExtra("exercise_id", id));
        assertEquals(View.VISIBLE, add.findViewById(R.id.textNoItems).getVisibility());
    }

    @Test
    public void summaryMarksDoneExercisesAndOpensThem() {
        Exercise done = catalogExercise(0), todo = catalogExercise(1);
        long w = App.workouts.createWorkout("Core", "");
        App.workoutExercises.addExercise(done, w, 0, WorkoutExercise.ExerciseType.Regular, null);
        App.workoutExercises.addExercise(todo, w, 1, WorkoutExercise.ExerciseType.Regular, null);
        logSet(done);
        long session = App.sets.getSets(done.getExerciseId(), 0).get(0).getSessionDate();
        SummaryActivity s = open(SummaryActivity.class, new Intent().putExtra("workout_id", w));
        assertEquals("Core", s.getSupportActionBar().getTitle());
        // One of the two exercises has a logged set, which gives 1 of 2, shown as 50 %.
        assertEquals("50 %", text(s.getWindow().getDecorView(), R.id.textInfo));
        ListView lv = s.findViewById(R.id.listView);
        View row0 = lv.getAdapter().getView(0, null, lv);
        // The row label is the 1-based position in the workout.
        assertEquals(Arrays.asList("1", done.getName()), Arrays.asList(text(row0, R.id.textLabel), text(row0, R.id.textName)));
        assertEquals(View.VISIBLE, row0.findViewById(R.id.imageDone).getVisibility());
        // Undone rows keep the marker INVISIBLE rather than GONE, so their layout still reserves
        // its space.
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.imageDone).getVisibility());
        // Tapping the second row opens training for that exercise within this workout.
        lv.performItemClick(null, 1, 0);
        Intent train = shadowOf(s).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), train.getComponent().getClassName());
        assertEquals(Arrays.asList(todo.getExerciseId(), w), Arrays.asList(train.getLongExtra("exercise_id", 0), train.getLongExtra("workout_id", 0)));
        shadowOf(s).clickMenuItem(R.id.action_select_exercises);
        Intent select = shadowOf(s).getNextStartedActivity();
        assertEquals(ExerciseListMode.SELECT, select.getSerializableExtra("list_mode"));
        assertEquals(w, select.getLongExtra("workout_id", 0));

        // With a session_date extra, the info line shows that session's date, and done marks
        // reflect the sets of that session.
        s = open(SummaryActivity.class, new Intent().putExtra("workout_id", w).putExtra("session_date", session));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(session)), text(s.getWindow().getDecorView(), R.id.textInfo));
        lv = s.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.imageDone).getVisibility());
        // An unknown workout id makes the summary finish during setup.
        assertTrue(open(SummaryActivity.class, new Intent().putExtra("workout_id", 99L)).isFinishing());
    }
}
