/*
 * End-to-end Robolectric tests of the database screen, covering Drive backup, restore and CSV
 * export, saving to and loading from a local file, and purging old sessions. Before each test a
 * LocalDriveServer is started and its root URL stored under drive_root_url, so the screen's Drive
 * calls go to it and the test can inspect the uploaded files and folders; the server is stopped
 * afterwards. Data is created straight through App.exercises and App.sets. Screens are opened with
 * open(), which fills the activity field that text() and click() read. Drive actions are waited
 * for with await(), and dialogs are confirmed through their positive button.
 */
package com.obsatix.gymace.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.StubSignInActivity;
import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.stubs.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.data.Exercise;
import app.data.ExerciseCategory;
import app.data.WorkoutSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseActivityTest {

    /**
     * A fresh server for each test, so file and folder counts start at zero.
     */
    private LocalDriveServer drive;
    private DatabaseActivity activity;

    @Before
    public void startDrive() throws Exception {
        // The URL must be in the default preferences before any DatabaseActivity is opened, so
        // that the screen uses this server.
        drive = new LocalDriveServer();
        drive.start();
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("drive_root_url", drive.getRootUrl()).commit();
    }

    @After
    public void stopDrive() {
        drive.stop();
    }

    // ---- helpers ----

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Drive work is not finished when click() returns, so this polls: each round runs the main
        // looper's queued work, checks the condition, and sleeps 10 ms. It fails with "timed out"
        // once 15 seconds have passed without the condition becoming true.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * saveExercise runs before any set is logged, so the exercise has an id when logSet reads
     * getExerciseId().
     */
    private static Exercise exercise(String name, Exercise.ExerciseType type) {
        Exercise e = new Exercise();
        e.setCustomName(name);
        e.setType(type);
        App.exercises.saveExercise(e);
        return e;
    }

    /** Logs a set now, then moves it (and its session) daysAgo days back. */
    private static void logSet(Exercise e, int daysAgo, String w, String r, String note, String c1) {
        // daysAgo of 0 passes t = 0, which leaves the set at the time it was logged. For example,
        // daysAgo = 10 gives now minus 864,000,000 ms.
        logSet(e, 0, daysAgo > 0 ? System.currentTimeMillis() - daysAgo * 86400000L : 0, w, r, note, c1);
    }

    /** Logs a set now, in the given workout, then moves it (and its session) to time t when t > 0. */
    private static void logSet(Exercise e, long workoutId, long t, String w, String r, String note, String c1) {
        // The set is added with the current time; when t > 0 both its date and its session date
        // are rewritten, so purge and session counts see it on that day.
        App.sets.getSets(e.getExerciseId(), 0);
        long id = App.sets.addSet(e, workoutId, w, r, note, c1, null, null);
        if (t > 0) {
            WorkoutSet s = App.sets.findSetById(id);
            s.setDate(t);
            s.setSessionDate(t);
            App.sets.updateSet(s);
            // The cache is invalidated after the direct update so that later reads, such as
            // getGroups and getLastSet, reflect the moved date.
            App.sets.invalidateCache();
        }
    }

    private DatabaseActivity open() {
        // open() replaces the field each time, so text() and click() always act on the most
        // recently opened screen.
        activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks run on the main looper; idling lets the work they post, such as dialogs, label
        // updates and fragment transactions, happen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickOkOnLatest() {
        clickOk((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps Connect, runs the sign-in screen it starts and hands its result back. */
    private void connect() throws InterruptedException {
        click(R.id.buttonConnect);
        // Connect starts sign-in for a result; the stub sign-in screen is built with that intent,
        // and its result code and intent are passed back as the system would. Waiting for the
        // Ready status covers the Drive work that follows sign-in.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(StubSignInActivity.class, signIn).setup().get();
        shadowOf(activity).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.Ready)));
    }

    private void backup(int expectedCount) throws InterruptedException {
        click(R.id.buttonBackup);
        // The count check alone is not enough: both conditions must hold, so the wait ends only
        // after the list and the last-backup label have been refreshed.
        await(() -> ((Spinner) activity.findViewById(R.id.spinnerFiles)).getCount() == expectedCount
                && text(R.id.textDate).startsWith(activity.getString(R.string.LastBackup)));
    }

    private File dbFile() {
        // The file the uploaded and saved copies are compared against, byte for byte.
        return App.getContext().getDatabasePath("GymACE.db");
    }

    private void grant(int requestCode) {
        // Answers the screen's last permission request as granted. The tests pass 1 after Save and
        // 0 after Load, which must be the request codes the screen used.
        activity.onRequestPermissionsResult(requestCode, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the purge date picker, picks the day of c and confirms. */
    private void pickDate(Calendar c) {
        click(R.id.buttonDate);
        // The picker is looked up by its fragment tag; updateDate sets the day before OK is
        // pressed, so only the calendar day of c matters here, not its time.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        clickOk(dialog);
    }

    /**
     * Depth-first search that returns the first EditText under v, or null if there is none; it is
     * used to reach the file-name field inside the chooser dialog.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static void tap(AlertDialog chooser, String item) {
        ListView list = chooser.getListView();
        // Finds the item by equals() from the top of the adapter, then taps it at that position.
        int pos = 0;
        while (!item.equals(list.getAdapter().getItem(pos))) pos++;
        list.performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    @Test
    public void connectShowsDriveStateAndDisconnectSignsOut() throws Exception {   // J45
        open();
        // Before sign-in the status reads NotSignedIn and Backup is disabled.
        assertEquals(activity.getString(R.string.NotSignedIn), text(R.id.textStatus));
        assertFalse(activity.findViewById(R.id.buttonBackup).isEnabled());
        connect();
        assertEquals(activity.getString(R.string.Disconnect), text(R.id.buttonConnect));
        assertEquals(activity.getString(R.string.NoBackupAvailable), text(R.id.textDate));
        assertTrue(activity.findViewById(R.id.buttonBackup).isEnabled());
        assertTrue(activity.findViewById(R.id.buttonExport).isEnabled());
        // Connecting is expected to create exactly one folder on the server.
        assertEquals(1, drive.getFolderNames().size());

        // The same button now reads Disconnect, so clicking it signs out.
        click(R.id.buttonConnect);
        assertEquals(activity.getString(R.string.NotSignedIn), text(R.id.textStatus));
        assertEquals(activity.getString(R.string.Connect), text(R.id.buttonConnect));
        assertFalse(activity.findViewById(R.id.buttonBackup).isEnabled());
        // Signed out for good: a new screen starts signed out.
        open();
        assertEquals(activity.getString(R.string.NotSignedIn), text(R.id.textStatus));
    }

    @Test
    public void backupUploadsDatabaseAndListsIt() throws Exception {   // J46
        // One set is logged so the uploaded database is not empty.
        logSet(exercise("Bench", Exercise.ExerciseType.Regular), 0, "50", "10", null, null);
        open();
        connect();
        backup(1);
        Map<String, byte[]> files = drive.getFiles();
        assertEquals(1, files.size());
        String name = files.keySet().iterator().next();
        // The backup name is GymAce_ followed by eight digits, an underscore, four digits and .db;
        // the uploaded bytes must equal the local database file.
        assertTrue(name, name.matches("GymAce_\\d{8}_\\d{4}\\.db"));
        assertArrayEquals(Files.readAllBytes(dbFile().toPath()), files.get(name));
        assertTrue(text(R.id.textDate), text(R.id.textDate).startsWith(
                activity.getString(R.string.LastBackup) + ": " + activity.getString(R.string.TimeSpanToday) + ", "));
        assertTrue(activity.findViewById(R.id.buttonRestore).isEnabled());
        // With a single backup there is nothing older to delete, so that button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonDeleteOldFiles).getVisibility());
    }

    @Test
    public void restoreReplacesDatabaseWithBackup() throws Exception {   // J47
        Exercise bench = exercise("Bench", Exercise.ExerciseType.Regular);
        logSet(bench, 0, "50", "10", null, null);
        open();
        connect();
        backup(1);
        // This second set is logged after the backup, so a successful restore must remove it: 2
        // sets before, 1 after.
        logSet(bench, 0, "60", "8", null, null);
        assertEquals(2, App.sets.getGroups().get(0).getSetCount());

        click(R.id.buttonRestore);
        clickOkOnLatest();
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.RestoreComplete)));
        assertEquals(1, App.sets.getGroups().size());
        assertEquals(1, App.sets.getSetCount());
        assertEquals("50", App.sets.getLastSet().getWeightText());
        assertTrue(text(R.id.textSetCount).startsWith("1 "));
        // After the restore, the temporary file GymAceDB~.tmp must not be left in the app's data
        // directory.
        assertFalse(new File(activity.getApplicationInfo().dataDir, "GymAceDB~.tmp").exists());
    }

    @Test
    public void deleteOldBackupsKeepsTheNewest() throws Exception {   // J48
        Exercise bench = exercise("Bench", Exercise.ExerciseType.Regular);
        open();
        connect();
        // The first backup is taken of a database with no sets; the set logged next makes the
        // second backup differ.
        backup(1);
        logSet(bench, 0, "50", "10", null, null);
        // The database is closed before its bytes are read, so newest matches what the second
        // backup uploads.
        App.closeDatabase();
        byte[] newest = Files.readAllBytes(dbFile().toPath());
        backup(2);
        // With two backups the button to delete older ones appears.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonDeleteOldFiles).getVisibility());

        click(R.id.buttonDeleteOldFiles);
        clickOkOnLatest();
        await(() -> ((Spinner) activity.findViewById(R.id.spinnerFiles)).getCount() == 1);
        Map<String, byte[]> files = drive.getFiles();
        assertEquals(1, files.size());
        // The one file left must be the newest backup, checked by its bytes.
        assertArrayEquals(newest, files.values().iterator().next());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonDeleteOldFiles).getVisibility());
    }

    @Test
    public void exportUploadsWeightsAndCardioCsv() throws Exception {   // J49
        // The note contains a semicolon, the field separator, so it must come out quoted.
        logSet(exercise("Bench", Exercise.ExerciseType.Regular), 0, "50", "10", "slow; wide", null);
        logSet(exercise("Row", Exercise.ExerciseType.Cardio), 0, null, null, null, "2000");
        open();
        connect();
        click(R.id.buttonExport);
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.UploadComplete)));
        String weights = null, cardio = null;
        for (Map.Entry<String, byte[]> f : drive.getFiles().entrySet()) {
            String content = new String(f.getValue(), StandardCharsets.UTF_8);
            // Files are told apart by name: GymACE_Weights_ or GymACE_Cardio_, then eight digits,
            // underscore, four digits and .csv.
            if (f.getKey().matches("GymACE_Weights_\\d{8}_\\d{4}\\.csv")) weights = content;
            if (f.getKey().matches("GymACE_Cardio_\\d{8}_\\d{4}\\.csv")) cardio = content;
        }
        assertNotNull(weights);
        assertNotNull(cardio);
        String[] w = weights.split("\n");
        assertEquals(2, w.length);
        assertEquals("Date;Name;Category;Weight;Reps;Note;Workout", w[0]);
        // Each row starts with the date. Category and workout are empty here, so the row ends with
        // an empty Workout field after the quoted note.
        assertTrue(w[1], w[1].endsWith(";Bench;;50;10;\"slow; wide\";"));
        String[] c = cardio.split("\n");
        assertEquals(2, c.length);
        assertEquals("Date;Name;Category;Cardio 1;Cardio 2;Cardio 3;Note;Workout", c[0]);
        // The cardio value goes into Cardio 1; Cardio 2, Cardio 3, Note and Workout are all empty.
        assertTrue(c[1], c[1].endsWith(";Row;;2000;;;;"));
    }

    @Test
    public void saveCopiesDatabaseToLocalFile() throws Exception {   // J42
        logSet(exercise("Bench", Exercise.ExerciseType.Regular), 0, "50", "10", null, null);
        open();
        // Save asks for storage permission first; the chooser only appears after grant(1), and OK
        // on it writes the file.
        click(R.id.buttonSave);
        grant(1);
        clickOkOnLatest();
        // The copy goes into a GymACE folder in external storage, under the same name pattern as
        // Drive backups, with the same bytes as the database.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "GymACE").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("GymAce_\\d{8}_\\d{4}\\.db"));
        assertArrayEquals(Files.readAllBytes(dbFile().toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Database file saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadReplacesDatabaseWithLocalFile() throws Exception {   // J43
        Exercise bench = exercise("Bench", Exercise.ExerciseType.Regular);
        logSet(bench, 0, "50", "10", null, null);
        // Closing before the copy makes old.db hold the single-set database; the set logged
        // afterwards gives the live database 2 sets.
        App.closeDatabase();
        File dir = new File(Environment.getExternalStorageDirectory(), "GymACE");
        dir.mkdirs();
        Files.copy(dbFile().toPath(), new File(dir, "old.db").toPath());
        logSet(bench, 0, "60", "8", null, null);
        open();
        assertTrue(text(R.id.textSetCount).startsWith("2 "));

        click(R.id.buttonLoad);
        grant(0);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // OK stays disabled until a file is picked in the chooser.
        assertFalse(chooser.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        tap(chooser, "old.db");
        clickOk(chooser);
        // The second OK confirms the replacement; afterwards the live data must equal old.db's
        // single set of 50.
        clickOkOnLatest();
        assertEquals(1, App.sets.getGroups().size());
        assertEquals(1, App.sets.getSetCount());
        assertEquals("50", App.sets.getLastSet().getWeightText());
        assertTrue(text(R.id.textSetCount).startsWith("1 "));
        assertEquals(activity.getString(R.string.RestoreComplete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purgeDeletesSessionsBeforeDateWithPreview() throws Exception {   // J44
        Exercise bench = exercise("Bench", Exercise.ExerciseType.Regular);
        // One set ten days ago and two today make 2 sessions with 3 sets; Purge stays disabled
        // until a date is picked.
        logSet(bench, 10, "50", "10", null, null);
        logSet(bench, 0, "60", "8", null, null);
        logSet(bench, 0, "70", "6", null, null);
        open();
        assertEquals("3 Sets in 2 Sessions", text(R.id.textSetCount));
        assertFalse(activity.findViewById(R.id.buttonPurge).isEnabled());

        Calendar cutoff = Calendar.getInstance();
        // A cutoff five days back falls between the sessions, so the preview counts only the
        // ten-day-old set.
        cutoff.add(Calendar.DAY_OF_MONTH, -5);
        pickDate(cutoff);
        assertEquals(activity.getString(R.string.AboutToDelete), text(R.id.textDeleteLabel));
        assertEquals("1 Set in 1 Session", text(R.id.textDeleteCount));

        click(R.id.buttonPurge);
        clickOkOnLatest();
        // After the purge only today's session remains: 2 sets in 1 session.
        assertEquals("2 Sets in 1 Session", text(R.id.textSetCount));
        assertEquals(1, App.sets.getGroups().size());
        assertFalse(activity.findViewById(R.id.buttonPurge).isEnabled());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void csvQuotesQuotesAndLineBreaksAndNamesCategoryAndWorkout() throws Exception {
        ExerciseCategory chest = new ExerciseCategory();
        chest.setName("Chest");
        // The embedded double quotes must be doubled inside a quoted CSV field.
        Exercise bench = exercise("Bench \"flat\"", Exercise.ExerciseType.Regular);
        bench.setCategoryId(App.categories.save(chest));
        App.exercises.saveExercise(bench);
        // The set is logged into a workout created as "Push" and carries a note with a line break,
        // which must also be quoted; Chest must appear as the category.
        logSet(bench, App.workouts.createWorkout("Push", null), 0, "50", "10", "a\nb", null);
        open();
        connect();
        click(R.id.buttonExport);
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.UploadComplete)));
        // No cardio sets: the weights file alone.
        Map<String, byte[]> files = drive.getFiles();
        assertEquals(1, files.size());
        String csv = new String(files.values().iterator().next(), StandardCharsets.UTF_8);
        // The row keeps the raw line break inside the quotes, so the file ends with the workout
        // name and a newline.
        assertTrue(csv, csv.endsWith(";\"Bench \"\"flat\"\"\";Chest;50;10;\"a\nb\";Push\n"));
    }

    @Test
    public void signInStateAndBackupListing() throws Exception {
        open();
        click(R.id.buttonConnect);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled sign-in must leave the screen signed out with Connect showing.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.Connect), text(R.id.buttonConnect));
        assertEquals(activity.getString(R.string.NotSignedIn), text(R.id.textStatus));

        connect();
        click(R.id.buttonExport);
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.UploadComplete)));
        backup(1);   // the CSV files in the same folder are no backups

        // A screen opened while signed in connects by itself and finds the same folder.
        open();
        await(() -> ((Spinner) activity.findViewById(R.id.spinnerFiles)).getCount() == 1
                && text(R.id.textDate).startsWith(activity.getString(R.string.LastBackup)));
        assertEquals(activity.getString(R.string.Disconnect), text(R.id.buttonConnect));
        assertEquals(1, drive.getFolderNames().size());

        click(R.id.buttonConnect);
        // Signing out empties the backup list and disables Restore.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerFiles)).getCount());
        assertFalse(activity.findViewById(R.id.buttonRestore).isEnabled());

        // Left on the Purge tab, the screen reopens there, signed out.
        ActivityController<DatabaseActivity> c = Robolectric.buildActivity(DatabaseActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(2);
        // The screen is taken down while on the third tab; the new one must open on that same tab
        // and signed out, since the sign-out above still holds.
        c.pause().stop().destroy();
        c = Robolectric.buildActivity(DatabaseActivity.class).setup();
        activity = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(activity.getString(R.string.NotSignedIn), text(R.id.textStatus));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        c.pause();
    }

    @Test
    public void restoreTakesChosenBackupAndDriveErrorsLeaveDatabase() throws Exception {
        Exercise bench = exercise("Bench", Exercise.ExerciseType.Regular);
        open();
        connect();
        backup(1);
        logSet(bench, 0, "50", "10", null, null);
        backup(2);
        ((Spinner) activity.findViewById(R.id.spinnerFiles)).setSelection(1);   // the older, empty one
        click(R.id.buttonRestore);
        clickOkOnLatest();
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.RestoreComplete)));
        // The chosen older backup had no sets, so the restore leaves no groups.
        assertEquals(0, App.sets.getGroups().size());

        logSet(bench, 0, "60", "8", null, null);
        // With the server stopped, backup and restore must both fail with BackupErrorText, and
        // backup also shows the BackupErrorMessage toast.
        drive.stop();
        click(R.id.buttonBackup);
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.BackupErrorText)));
        assertEquals(activity.getString(R.string.BackupErrorMessage), ShadowToast.getTextOfLatestToast());
        click(R.id.buttonRestore);
        clickOkOnLatest();
        await(() -> text(R.id.textStatus).equals(activity.getString(R.string.BackupErrorText)));
        // The failed restore must leave the local database untouched, still holding the set of 60.
        assertEquals(1, App.sets.getGroups().size());
        assertEquals("60", App.sets.getLastSet().getWeightText());
    }

    @Test
    public void purgeCutoffKeepsSessionsStartingOnThePickedDay() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -5);
        // The set is placed at midnight at the start of the day five days back.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        logSet(exercise("Bench", Exercise.ExerciseType.Regular), 0, day.getTimeInMillis(), "50", "10", null, null);
        open();
        pickDate(day);
        // Picking that same day deletes nothing, so the cutoff excludes sessions that start on the
        // picked day: the count is empty and Purge disabled.
        assertEquals("", text(R.id.textDeleteCount));
        assertFalse(activity.findViewById(R.id.buttonPurge).isEnabled());
        // One day later the midnight session falls before the cutoff and is counted.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(day);
        assertEquals("1 Set in 1 Session", text(R.id.textDeleteCount));
        assertTrue(activity.findViewById(R.id.buttonPurge).isEnabled());
    }

    @Test
    public void chooserListsFoldersAndDbFilesAndCompletesTypedName() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "GymACE");
        new File(dir, "sub").mkdirs();
        new File(dir, "a.db").createNewFile();
        // notes.txt is made to check that files other than .db are left out of the list.
        new File(dir, "notes.txt").createNewFile();
        open();
        click(R.id.buttonSave);
        grant(1);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = chooser.getListView().getAdapter();
        assertEquals(3, items.getCount());
        // Expected order: the parent entry, then .db files, then folders marked with a trailing
        // slash.
        assertEquals(Arrays.asList("..", "a.db", "sub/"), Arrays.asList(items.getItem(0), items.getItem(1), items.getItem(2)));
        tap(chooser, "sub/");
        // Inside the empty sub folder only the parent entry is listed.
        assertEquals(1, items.getCount());
        tap(chooser, "..");
        assertEquals(3, items.getCount());
        // The typed name has no extension; saving is expected to add .db, giving mine.db with the
        // database's bytes.
        findEdit(chooser.getWindow().getDecorView()).setText("mine");
        clickOk(chooser);
        assertArrayEquals(Files.readAllBytes(dbFile().toPath()), Files.readAllBytes(new File(dir, "mine.db").toPath()));
    }
}
