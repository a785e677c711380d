/*
 * Reads and writes rows of the Workouts table and keeps them in an in-memory list that is loaded
 * on the first getAll and dropped by invalidateCache after each write here. getById goes through
 * that list, loading it if needed, while findCached only looks at it as it stands, so
 * clearCachedDate does nothing while nothing is cached. Deleting and duplicating a workout also
 * touch the WorkoutsExercises, Sets and Exercises tables and the shared App DAOs, and tell those
 * DAOs to reload when their rows change.
 */
package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDao {

    /**
     * Column order here fixes the indexes readRow uses; Order is quoted because it is an SQL
     * keyword.
     */
    private static final String[] PROJECTION = {"Id", "Name", "Note", "\"Order\"", "CreateDate"};

    /**
     * Null until getAll loads it; getAll hands out this list itself, so callers share the same
     * Workout objects.
     */
    List<Workout> cachedWorkouts;

    private SQLiteDatabase db;

    public WorkoutDao(SQLiteDatabase db) {
        this.db = db;
    }

    private Workout readRow(Cursor c) {
        Workout w = new Workout();
        w.setId(c.getLong(0));
        w.setName(c.getString(1));
        w.setNote(c.getString(2));
        w.setOrder(c.getInt(3));
        w.setCreateDate(c.getLong(4));
        return w;
    }

    public long createWorkout(String name, String note) {
        Workout w = new Workout(name, note);
        long id = db.insert("Workouts", null, w.toContentValues());
        w.setId(id);
        invalidateCache();
        return id;
    }

    /**
     * Does nothing for an unknown id. Otherwise it asks for confirmation: only OK changes the
     * database and runs afterDelete, while Cancel or dismissing the dialog leaves everything as it
     * was.
     */
    public void confirmDelete(long workoutId, final Activity activity, final Runnable afterDelete) {
        if (getById(workoutId) == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.DeleteWorkoutTitle)
                .setMessage(R.string.AreYouSure)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remove links between workout and exercises
                        List<Exercise> exercises = App.exercises.getWorkoutExercises(workoutId);
                        db.delete("WorkoutsExercises", "WorkoutId=" + workoutId, null);
                        ContentValues cv = new ContentValues();
                        // Sets done in this workout are kept but detached by setting their
                        // WorkoutId to 0; the sets cache is reloaded only if at least one row
                        // changed.
                        cv.put("WorkoutId", 0);
                        if (db.update("Sets", cv, "WorkoutId=" + workoutId, null) > 0) {
                            App.sets.invalidateCache();
                        }

                        // Delete the workout
                        db.delete("Workouts", "Id=" + workoutId, null);

                        // Delete empty default exercise records of the workout
                        boolean ecDeleted = false;
                        // Only exercise records that report isDefaultEmpty are deleted; all others
                        // stay in the Exercises table.
                        for (Exercise ec : exercises) {
                            if (ec.isDefaultEmpty()) {
                                if (db.delete("Exercises", "Id=" + ec.getExerciseId(), null) > 0) {
                                    ecDeleted = true;
                                }
                            }
                        }
                        invalidateCache();
                        if (ecDeleted) {
                            App.exercises.invalidateCache();
                            App.exercises.changed = true;
                        }
                        afterDelete.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .show();
    }

    /**
     * Copies the name and note and links the same exercise records to the copy, in their current
     * list order, inside one transaction. assignLabels runs first, so the copied Type values are
     * the normalized ones; for example, a leading Superset entry is stored as SupersetStart. Each
     * exercise's tag is passed as the link note. An unknown id does nothing.
     */
    public void duplicate(long workoutId) {
        Workout workout = getById(workoutId);
        if (workout != null) {
            db.beginTransaction();
            Workout copy = new Workout(workout.getName(), workout.getNote());
            long newWorkoutId = save(copy);
            List<Exercise> exercises = App.exercises.getWorkoutExercises(workoutId);
            int order = 0;
            App.workoutExercises.assignLabels(exercises);
            for (Exercise e : exercises) {
                App.workoutExercises.addExercise(e, newWorkoutId, order, e.getUnit(), e.getTag());
                order++;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            invalidateCache();
        }
    }

    public void invalidateCache() {
        this.cachedWorkouts = null;
    }

    public void clearCachedDate(long workoutId) {
        Workout w = findCached(workoutId);
        if (w != null) {
            w.setCachedDate(null);
        }
    }

    public List<Workout> getAll() {
        if (cachedWorkouts == null) {
            cachedWorkouts = new ArrayList<>();
            Cursor c = db.query("Workouts", PROJECTION, null, null, null, null, null);
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                Workout w = readRow(c);
                cachedWorkouts.add(w);
            }
            c.close();
        }

        return cachedWorkouts;
    }

    /**
     * Example: with workouts 1, 2 and 3 and the exercise linked only to workout 2, this returns
     * workouts 1 and 3, in cache order.
     */
    public List<Workout> getWorkoutsNotContaining(long ecId) {
        List<Workout> workouts = new ArrayList<>();
        List<Long> currentIds = App.workoutExercises.getWorkoutIdsForExercise(ecId);
        for (Workout w : getAll()) {
            if (!currentIds.contains(w.getId())) {
                workouts.add(w);
            }
        }
        return workouts;
    }

    /**
     * Counts the workout's link rows whose Type is Regular, SupersetStart or NULL and whose
     * exercise record still exists. For Regular, Alternative, SupersetStart, Superset the result
     * is 2: a superset counts once and an alternative not at all.
     */
    public int countMainExercises(long workoutId) {
        String sql = "SELECT COUNT (*) FROM Exercises te, WorkoutsExercises tw WHERE tw.WorkoutId=" + workoutId +
                " AND tw.ExerciseId= te.Id" +
                " AND (tw.Type=" + WorkoutExercise.ExerciseType.Regular.getValue() + " OR tw.Type=" +
                WorkoutExercise.ExerciseType.SupersetStart.getValue() + " OR tw.Type IS NULL);";
        Cursor c = db.rawQuery(sql, null);
        int count = 0;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    public Workout getById(long id) {
        List<Workout> workouts = getAll();
        for (Workout w : workouts) {
            if (w.getId() == id) {
                return w;
            }
        }
        return null;
    }

    public Workout findCached(long id) {
        if (cachedWorkouts != null) {
            for (Workout w : cachedWorkouts) {
                if (w.getId() == id) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Inserts or updates workout
     */
    public long save(Workout w) {
        long id = w.getId();
        // An id of 0 or below means not stored yet; only then is CreateDate set to now.
        if (id <= 0) {
            w.setCreateDate(System.currentTimeMillis());
            id = db.insert("Workouts", null, w.toContentValues());
            w.setId(id);
        } else {
            db.update("Workouts", w.toContentValues(), "Id=" + id, null);
        }
        // Replaces the cache on next read, so Workout objects held elsewhere no longer receive
        // clearCachedDate.
        invalidateCache();
        return id;
    }
}
