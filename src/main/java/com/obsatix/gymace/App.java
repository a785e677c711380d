/*
 * Sets up process-wide state when the application starts: it keeps the application context, copies
 * the settings into static flags, opens one writable database and builds every store on it, then
 * creates three countdown timers and a session timer. Other code reads these static fields
 * directly. closeDatabase swaps all stores for new ones on a freshly opened database while keeping
 * the exercise filters.
 */
package com.obsatix.gymace;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.obsatix.gymace.pro.R;

import java.text.DecimalFormatSymbols;

import app.base.CountdownTimer;
import app.base.SessionTimer;
import app.data.CategoryStore;
import app.data.DataFieldStore;
import app.data.DatabaseHelper;
import app.data.ExerciseDao;
import app.data.HiddenCategoryDao;
import app.data.HiddenExerciseDao;
import app.data.MeasurementDao;
import app.data.SessionNoteStore;
import app.data.SetStore;
import app.data.WorkoutDao;
import app.data.WorkoutExerciseDao;

/**
 * Holds the application context, the settings, one shared instance of every store and the
 * timers.
 */
public class App extends Application {

    /**
     * Set first in onCreate and returned by getContext; null until onCreate runs.
     */
    private static Context context;
    private static DatabaseHelper dbHelper;

    public static SetStore sets;
    public static ExerciseDao exercises;
    public static WorkoutDao workouts;
    public static WorkoutExerciseDao workoutExercises;
    public static MeasurementDao measurements;
    public static DataFieldStore dataFields;
    public static HiddenExerciseDao hiddenExerciseDao;
    public static CategoryStore categories;
    public static SessionNoteStore notes;

    public static CountdownTimer timer1;
    public static CountdownTimer timer2;
    public static CountdownTimer timer3;
    public static SessionTimer sessionTracker;

    public static boolean soundEnabled;
    public static boolean vibrationEnabled;
    public static boolean hideCatalog;
    public static boolean hintFromAllSets;
    public static boolean timer1OnSet;
    public static boolean timer2OnNext;
    public static boolean filterSetsByWorkout;
    public static char decimalSeparator;
    public static int countdownSound = R.raw.shorttimer;

    @Override
    public void onCreate() {
        // First: the catalog and its enums read their labels through getContext() when their
        // classes initialize.
        context = getApplicationContext();
        super.onCreate();

        // Each flag falls back to the default given here when the setting was never stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        soundEnabled = prefs.getBoolean("sound_enabled", true);
        vibrationEnabled = prefs.getBoolean("vibration_enabled", true);
        hideCatalog = prefs.getBoolean("hide_catalog", false);
        hintFromAllSets = prefs.getBoolean("hint_from_all_sets", false);
        timer1OnSet = prefs.getBoolean("timer1_on_set", false);
        timer2OnNext = prefs.getBoolean("timer2_on_next", false);
        filterSetsByWorkout = prefs.getBoolean("filter_sets_by_workout", false);
        // Read once here from the default locale; nothing in this class reads it again.
        decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

        // The helper must exist before openStores, which asks it for the writable database.
        dbHelper = new DatabaseHelper(this);
        openStores();

        timer1 = new CountdownTimer();
        // Durations come from the stored settings, defaulting to 60, 90 and 120 for the three
        // timers.
        timer1.setDuration(prefs.getInt("timer1_seconds", 60));
        timer2 = new CountdownTimer();
        timer2.setDuration(prefs.getInt("timer2_seconds", 90));
        timer3 = new CountdownTimer();
        timer3.setDuration(prefs.getInt("timer3_seconds", 120));
        sessionTracker = new SessionTimer();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Each call replaces all nine store fields with new objects that share one writable database
     * from the helper; HiddenCategoryDao is not kept in a field here and goes only into
     * CategoryStore.
     */
    private static void openStores() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        sets = new SetStore(db);
        exercises = new ExerciseDao(db);
        workouts = new WorkoutDao(db);
        workoutExercises = new WorkoutExerciseDao(db);
        measurements = new MeasurementDao(db);
        dataFields = new DataFieldStore(db);
        hiddenExerciseDao = new HiddenExerciseDao(db);
        categories = new CategoryStore(db, new HiddenCategoryDao(db));
        notes = new SessionNoteStore(db);
    }

    /**
     * Closes the database, which writes everything into GymACE.db, and opens it again at once
     * with new stores. The exercise filters are carried over.
     */
    public static void closeDatabase() {
        // Kept because openStores overwrites the exercises field, and the filters are copied from
        // this old instance.
        ExerciseDao oldExercises = exercises;
        dbHelper.close();
        openStores();
        exercises.categoryFilters = oldExercises.categoryFilters;
        exercises.equipmentFilters = oldExercises.equipmentFilters;
        // Raises the same changed flag that the pages set after editing exercises.
        exercises.changed = true;
    }

    /**
     * Ending a restore reopens the database on the restored file; starting one does nothing.
     */
    public static void setRestoring(boolean restoring) {
        if (!restoring) closeDatabase();
    }

    public static void onTimerStarted() {
    }

    public static void onTimerStopped() {
    }
}
