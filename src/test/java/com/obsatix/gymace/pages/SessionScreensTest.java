/*
 * Robolectric tests for three screens: the workout session view, the single-set editor and the
 * session note editor. They reuse the data and view helpers of TrainingActivityTest. Before each
 * test, AsyncTask work runs inline, a Bench exercise is created, and a base time two days ago at
 * 08:00 is set. Tests add sets at offsets from that time and call App.sets.mergeSessions() to
 * group them. They then open screens with session_date or set_id extras, or read the Intents those
 * screens start. Deletions and date edits are checked through App.sets session queries, and notes
 * through App.notes.
 */
package com.obsatix.gymace.pages;

import static com.obsatix.gymace.pages.TrainingActivityTest.addSet;
import static com.obsatix.gymace.pages.TrainingActivityTest.exercise;
import static com.obsatix.gymace.pages.TrainingActivityTest.idle;
import static com.obsatix.gymace.pages.TrainingActivityTest.row;
import static com.obsatix.gymace.pages.TrainingActivityTest.tap;
import static com.obsatix.gymace.pages.TrainingActivityTest.type;
import static com.obsatix.gymace.pages.TrainingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import app.data.Exercise;
import app.data.SessionNote;
import app.data.WorkoutSet;

@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {
    /**
     * One minute in milliseconds, used for offsets from the base time.
     */
    static final long M = 60_000L;
    private long day; // two days ago, 08:00
    private Exercise bench;

    /**
     * overrideExecutor makes AsyncTask work run on the calling thread, so list contents are ready
     * once the looper is idled. The Calendar is in local time, moved back two days and cleared to
     * exactly 08:00:00.000.
     */
    @Before
    public void data() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -2);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        day = c.getTimeInMillis();
        bench = exercise("Bench", Exercise.ExerciseType.Regular);
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the same
     * screen later.
     */
    static ActivityController<SessionActivity> session(long date) {
        ActivityController<SessionActivity> c = Robolectric.buildActivity(SessionActivity.class,
                new Intent().putExtra("session_date", date)).setup();
        idle();
        return c;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Taps the row at the given adapter position in listSets. It returns the Intent that the tap
     * started, which is consumed from the shadow's queue.
     */
    static Intent tapRow(Activity a, int position) {
        tap(row(a.findViewById(R.id.listSets), position));
        return shadowOf(a).getNextStartedActivity();
    }

    static void ok() {
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Clicks a button on the most recent AlertDialog, then idles so the click's effects are
     * applied.
     */
    static void button(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void dateEditInSetScreenRegroupsTheOpenSession() {
        // Two sets two days ago at 08:00 and 09:00, plus one the day before at 08:30 that is later
        // moved.
        addSet(bench, 0, "50", "10", day);
        addSet(bench, 0, "50", "10", day + 60 * M);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day + 30 * M);
        c.add(Calendar.DATE, -1); // the day before, 08:30
        long moved = addSet(bench, 0, "60", "8", c.getTimeInMillis());
        App.sets.mergeSessions();
        ActivityController<SessionActivity> sc = session(c.getTimeInMillis());
        // Position 2 is the first set row, after the session header at 0 and the exercise header
        // at 1.
        Intent edit = tapRow(sc.get(), 2);
        assertEquals(moved, edit.getLongExtra("set_id", 0));

        SetActivity s = open(SetActivity.class, edit);
        s.findViewById(R.id.buttonDate).performClick();
        idle();
        // SetActivity shows its picker as a DialogFragment tagged "datePicker", so the dialog is
        // reached through the fragment manager.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) s.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        c.setTimeInMillis(day);
        // Calendar.DATE is the same field as DAY_OF_MONTH, so the picker gets the base day.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(s).clickMenuItem(R.id.action_save);
        assertTrue(s.isFinishing());

        // Only the day changes: the set keeps its 08:30 time of day and lands at base + 30
        // minutes, between the other two sets.
        assertEquals(day + 30 * M, App.sets.findSetById(moved).getDate());
        assertEquals(3, App.sets.getSessionSets(day).size());
        // The session screen was opened on the day that is now empty. After resume it stays open
        // and reports three sets, which is the session the moved set joined.
        sc.pause().resume();
        idle();
        assertFalse(sc.get().isFinishing());
        assertEquals("3 Sets", text(sc.get(), R.id.textInfo));
    }

    @Test
    public void deleteSetAsksFirstAndRegroupsSessions() {
        // Sets at 08:00, 11:00 and 13:00. After merging, the 08:00 session holds two of them.
        long first = addSet(bench, 0, "50", "10", day);
        addSet(bench, 0, "50", "10", day + 3 * 60 * M);
        addSet(bench, 0, "50", "10", day + 5 * 60 * M);
        App.sets.mergeSessions();
        assertEquals(2, App.sets.getSessionSets(day).size());
        SetActivity s = open(SetActivity.class, new Intent().putExtra("set_id", first));
        shadowOf(s).clickMenuItem(R.id.action_delete);
        // Cancelling the confirmation leaves the set and the screen as they were.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(s.isFinishing());
        shadowOf(s).clickMenuItem(R.id.action_delete);
        ok();
        assertTrue(s.isFinishing());
        // A confirmed delete finishes with RESULT_OK, so the opener can tell that something
        // changed.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertNull(App.sets.findSetById(first));
        assertEquals(2, App.sets.getSessionSets(day + 3 * 60 * M).size()); // the 13:00 set joins 11:00
    }

    @Test
    public void sessionViewShowsHeaderAndSetsByExerciseAndTapsOpenThem() {
        // Dips is logged between the two bench sets and outside any workout, while both bench sets
        // belong to the Push workout.
        Exercise dips = exercise("Dips", Exercise.ExerciseType.Regular);
        long wo = App.workouts.createWorkout("Push", null);
        long set = addSet(bench, wo, "50", "10", day);
        addSet(dips, 0, "0", "12", day + 5 * M);
        addSet(bench, wo, "50", "12", day + 10 * M);
        App.sets.mergeSessions();
        App.notes.saveNote(new SessionNote(day, "Felt strong"));
        SessionActivity a = session(day).get();
        // The session header counts every set in the session, not only those of one exercise.
        assertEquals("3 Sets", text(a, R.id.textInfo));
        assertEquals("Felt strong", text(a, R.id.textNote));
        RecyclerView list = a.findViewById(R.id.listSets);
        View header = row(list, 0);
        assertEquals("Push", text(header, R.id.textWorkoutName));
        assertEquals("3 Sets", text(header, R.id.textSetCount));
        // Volume is the total for the whole session, as shown in the header.
        assertEquals("Volume: 1112", text(header, R.id.textVolume));
        assertEquals("1 Record", text(header, R.id.textRecords));
        // Only the second bench set, 50 × 12, carries the award image, matching the single record
        // counted in the header.
        assertNull(((ImageView) row(list, 2).findViewById(R.id.imageAward)).getDrawable());
        assertTrue(((ImageView) row(list, 3).findViewById(R.id.imageAward)).getDrawable() != null);
        assertEquals("Felt strong", text(header, R.id.textSessionNote));
        // Sets are grouped by exercise, so both bench sets come before Dips even though Dips was
        // logged between them. The resulting layout is header 0, Bench 1, sets 2 and 3, Dips 4 and
        // its set 5: six items.
        assertEquals("Bench", text(row(list, 1), R.id.textHeader));
        assertEquals("50 × 12", text(row(list, 3), R.id.textWeightReps));
        assertEquals("Dips", text(row(list, 4), R.id.textHeader));
        assertEquals(6, list.getAdapter().getItemCount());

        // The flag button opens the session summary for the same session date.
        header.findViewById(R.id.buttonFlag).performClick();
        Intent summary = shadowOf(a).getNextStartedActivity();
        assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(day, summary.getLongExtra("session_date", 0));
        Intent note = tapRow(a, 0);
        assertEquals(SessionNoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(day, note.getLongExtra("session_date", 0));
        // An exercise header opens training for that exercise, with the workout of its sets.
        Intent training = tapRow(a, 1);
        assertEquals(TrainingActivity.class.getName(), training.getComponent().getClassName());
        assertEquals(bench.getExerciseId(), training.getLongExtra("exercise_id", 0));
        assertEquals(wo, training.getLongExtra("workout_id", 0));
        // The Dips sets have workout 0, so their header starts training with no workout extra.
        assertFalse(tapRow(a, 4).hasExtra("workout_id"));
        assertEquals(set, tapRow(a, 2).getLongExtra("set_id", 0));
    }

    @Test
    public void shareSessionSendsTextReport() {
        // A single set with a note is enough for the report checked below.
        addSet(bench, 0, "50", "10", day);
        App.notes.saveNote(new SessionNote(day, "Felt strong"));
        SessionActivity a = session(day).get();
        shadowOf(a).clickMenuItem(R.id.action_share_session);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        // The report lists the exercise name on its own line, followed by each set as weight ×
        // reps.
        assertTrue(report, report.contains("\nBench\n50 × 10\n") && report.contains("Felt strong"));
    }

    @Test
    public void deleteSessionAfterConfirmKeepsOtherSessions() {
        // Two sets at 08:00 and 08:30, and one a day later that forms a separate session.
        addSet(bench, 0, "50", "10", day);
        addSet(bench, 0, "50", "10", day + 30 * M);
        addSet(bench, 0, "40", "10", day + 24 * 60 * M);
        App.sets.mergeSessions();
        ActivityController<SessionActivity> c = session(day);
        shadowOf(c.get()).clickMenuItem(R.id.action_delete_session);
        ok();
        assertTrue(c.get().isFinishing());
        assertTrue(App.sets.getSessionSets(day).isEmpty());
        assertEquals(1, App.sets.getSessionSets(day + 24 * 60 * M).size());
        // A new session screen for the deleted day finds no sets and finishes itself.
        assertTrue(session(day).get().isFinishing()); // an empty session closes its screen
    }

    static SessionNoteActivity note(long date) {
        return open(SessionNoteActivity.class, new Intent().putExtra("session_date", date));
    }

    /**
     * Builds a fresh RoboMenu on each call and runs onCreateOptionsMenu. The item states therefore
     * reflect the note as typed at that moment, without a toolbar.
     */
    static Menu menu(Activity a) {
        Menu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        return m;
    }

    @Test
    public void sessionNoteAddEditDelete() {
        SessionNoteActivity n = note(day);
        type(n, R.id.editNote, "   ");
        // Three spaces count as blank, so saving stores no note.
        shadowOf(n).clickMenuItem(R.id.action_save); // blank text stores nothing
        assertNull(App.notes.getNote(day));
        n = note(day);
        Menu menu = menu(n);
        // With no stored note, delete is hidden and save is disabled until text is typed.
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertFalse(menu.findItem(R.id.action_save).isEnabled());
        type(n, R.id.editNote, "  Good day ");
        assertTrue(menu(n).findItem(R.id.action_save).isEnabled());
        shadowOf(n).clickMenuItem(R.id.action_save);
        assertTrue(n.isFinishing());
        SessionNote stored = App.notes.getNote(day);
        // Leading and trailing spaces are trimmed before storing.
        assertEquals("Good day", stored.getNote());

        n = note(day);
        assertEquals("Good day", text(n, R.id.editNote));
        assertTrue(menu(n).findItem(R.id.action_delete).isVisible());
        type(n, R.id.editNote, "Better");
        shadowOf(n).clickMenuItem(R.id.action_save);
        assertEquals("Better", App.notes.getNote(day).getNote());
        // Editing updates the existing note in place, keeping its id instead of adding a second
        // note.
        assertEquals(stored.getId(), App.notes.getNote(day).getId());

        n = note(day);
        shadowOf(n).clickMenuItem(R.id.action_delete);
        // Deleting closes the screen and removes the note for that session date.
        assertTrue(n.isFinishing());
        assertNull(App.notes.getNote(day));
    }

    @Test
    public void setScreenSavesValuesAndNoteAndKeepsTheSession() {
        long id = addSet(bench, 0, "50", "10", day);
        SetActivity s = open(SetActivity.class, new Intent().putExtra("set_id", id));
        // The set screen shows the exercise name and fills the inputs from the stored set.
        assertEquals("Bench", text(s, R.id.textInfo));
        assertEquals("50", text(s, R.id.editWeight));
        type(s, R.id.editReps, "12");
        type(s, R.id.editNote, " easy ");
        shadowOf(s).clickMenuItem(R.id.action_save);
        WorkoutSet saved = App.sets.findSetById(id);
        assertEquals("12", saved.getRepsText());
        // The note is trimmed like session notes, and saving values alone does not move the set to
        // another session.
        assertEquals("easy", saved.getNote());
        assertEquals(day, saved.getSessionDate());
    }
}
