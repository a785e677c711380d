/*
 * Manages the WorkoutsExercises link rows that put exercises into workouts, with their position
 * and ExerciseType, and derives labels and a completion percentage for an ordered exercise list.
 * addExercise, removeFromWorkout and updateWorkoutExercises can also create or delete Exercises
 * rows and then reset the cache in App.exercises. Adding an exercise to a workout or removing one
 * from it also clears that workout's cached date in App.workouts. assignLabels rewrites
 * out-of-place types directly on the Exercise objects, and duplicate in WorkoutDao relies on that
 * before copying.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsatix.gymace.App;

import java.util.ArrayList;
import java.util.List;

public class WorkoutExerciseDao {

    private static final String[] PROJECTION = {"WorkoutId", "ExerciseId", "\"Order\"", "Type", "Note"};

    private SQLiteDatabase db;

    public WorkoutExerciseDao(SQLiteDatabase db) {
        this.db = db;
    }

    private boolean containsExercise(long id, List<Exercise> exercises) {
        for (Exercise e : exercises) {
            if (e.getExerciseId() == id) {
                return true;
            }
        }
        return false;
    }

    private WorkoutExercise readRow(Cursor c) {
        WorkoutExercise workoutExercise = new WorkoutExercise();
        workoutExercise.setWorkoutId(c.getLong(0));
        workoutExercise.setExerciseId(c.getLong(1));
        workoutExercise.setOrder(c.getInt(2));
        // A NULL Type column reads as Regular; a stored number with no matching constant gives a
        // null type.
        workoutExercise.setType(!c.isNull(3) ? WorkoutExercise.ExerciseType.fromValue(c.getInt(3)) : WorkoutExercise.ExerciseType.Regular);
        workoutExercise.setNote(c.getString(4));
        return workoutExercise;
    }

    /**
     * Touches only the row for this workout and exercise pair; if no such row exists, nothing is
     * written.
     */
    private void updateTypeAndOrder(long exerciseId, long workoutId, WorkoutExercise.ExerciseType type, int order) {
        ContentValues cv = new ContentValues();
        cv.put("Type", type.getValue());
        cv.put("\"Order\"", order);
        db.update("WorkoutsExercises", cv, "WorkoutId=" + workoutId + " AND ExerciseId=" + exerciseId, null);
    }

    /**
     * A negative id, or the id of a row deleted since (an untick in SELECT mode), means the exercise
     * has no row yet. It is inserted first so the link row gets a real id; for a deleted row the
     * cache, which no longer holds this object, is reloaded. Returns true only when such a row was
     * created.
     */
    public boolean addExercise(Exercise ec, long workoutId, int order, WorkoutExercise.ExerciseType type, String note) {
        boolean newExercise = false;
        long exerciseId = ec.getExerciseId();
        if (exerciseId < 0 || !App.exercises.existsWhere("Id", String.valueOf(exerciseId))) {
            if (exerciseId > 0) App.exercises.invalidateCache();
            exerciseId = db.insert("Exercises", null, ec.toContentValues());
            ec.setExerciseId(exerciseId);
            // The newly inserted record takes its custom name from the catalog entry's name in the
            // device language.
            ec.setCustomName(ExerciseCatalog.exercises.get(ec.getStaticId()).getCachedName());
            newExercise = true;
        }

        WorkoutExercise we = new WorkoutExercise(workoutId, exerciseId, order, type, note);
        // A second call for the same workout and exercise inserts another link row; nothing here
        // looks for an existing one.
        db.insert("WorkoutsExercises", null, we.toContentValues());
        App.workouts.clearCachedDate(workoutId);
        return newExercise;
    }

    public List<Long> getWorkoutIdsForExercise(long exerciseId) {
        List<Long> list = new ArrayList<>();
        Cursor c = db.query("WorkoutsExercises", PROJECTION, "ExerciseId=" + exerciseId, null, null, null, null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            WorkoutExercise we = readRow(c);
            list.add(we.getWorkoutId());
        }
        c.close();
        return list;
    }

    /**
     * Returns the first matching link row, or null when the exercise is not in the workout.
     */
    public WorkoutExercise getWorkoutExercise(long workoutId, long exerciseId) {
        String whereCondition = "WorkoutId=" + workoutId + " and ExerciseId=" + exerciseId;
        Cursor c = db.query("WorkoutsExercises", PROJECTION, whereCondition, null, null, null, null);
        WorkoutExercise we = null;
        c.moveToFirst();
        if (!c.isAfterLast()) {
            we = readRow(c);
        }
        c.close();
        return we;
    }

    public List<Long> getExerciseIdsForWorkout(long workoutId) {
        List<Long> list = new ArrayList<>();
        for (WorkoutExercise we : getWorkoutExercises(workoutId)) {
            list.add(we.getExerciseId());
        }
        return list;
    }

    /**
     * Rows come back sorted by the Order column, so getExerciseIdsForWorkout also yields ids in
     * workout order.
     */
    public List<WorkoutExercise> getWorkoutExercises(long workoutId) {
        List<WorkoutExercise> list = new ArrayList<>();
        Cursor c = db.query("WorkoutsExercises", PROJECTION, "WorkoutId=" + workoutId, null, null, null, "\"Order\"");
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            list.add(readRow(c));
        }
        c.close();
        return list;
    }

    /**
     * Percentage of recently done exercises.
     * Regular and superset exercises are counted; an alternative counts as done only
     * if the regular exercise before it was not done. Optional exercises are ignored.
     */
    public int getCompletionPercent(List<Exercise> exercises) {
        // Example: Regular (not recent), Alternative (recent), SupersetStart (recent), Superset
        // (not recent), Optional gives total 3 and completed 2, and 200 / 3 rounds to 67.
        // Alternatives never add to total. When total is 0, as for an empty or all-optional list,
        // the division gives NaN and Math.round returns 0.
        float total = 0;
        float completed = 0;
        // True while the latest Regular entry was not done and no alternative has stood in for it
        // yet; only Regular and Alternative entries change it.
        boolean noSimpleRecent = false;
        for (int i = 0; i < exercises.size(); i++) {
            Exercise e = exercises.get(i);
            switch (e.getUnit()) {
                case Regular: {
                    total += 1;
                    if (e.isRecent()) {
                        completed++;
                        noSimpleRecent = false;
                    } else {
                        noSimpleRecent = true;
                    }
                    break;
                }
                case Alternative: {
                    if (noSimpleRecent && e.isRecent()) {
                        completed++;
                        noSimpleRecent = false;
                    }
                    break;
                }
                case Superset:
                case SupersetStart: {
                    total++;
                    if (e.isRecent()) {
                        completed++;
                    }
                    break;
                }
            }
        }

        return Math.round(completed * 100 / total);
    }

    /**
     * Normalizes exercise types and assigns labels:
     * (A) numbers for regular exercises and groups
     * (B) a,b,c,.... - exercises within a superset or alternative group
     * (C) A,B,C,.... - optional exercises
     * Returns the number of numbered entries.
     */
    public int assignLabels(List<Exercise> exercises) {
        // Example: Regular, Alternative, Superset, Superset, Optional gives the regular entry info
        // "1a" and the alternative "1b". The first Superset becomes SupersetStart with detail "2"
        // and info "2a", then comes "2b", and the optional entry gets "A"; 2 is returned. Detail
        // holds the number for numbered entries, the capital letter for optional ones, and null
        // inside a group.
        char[] letters1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        char[] letters2 = "abcdefghijklmnopqrstuvwxyz".toCharArray();

        WorkoutExercise.ExerciseType prevType = WorkoutExercise.ExerciseType.Optional;
        int number = 0;
        int optCount = 0;
        int groupCount = 0;

        for (int i = 0; i < exercises.size(); i++) {
            Exercise current = exercises.get(i);
            // A Superset not preceded by Superset or SupersetStart opens a new group; one directly
            // after SupersetStart is left as it is.
            if (current.getUnit() == WorkoutExercise.ExerciseType.Superset && prevType != WorkoutExercise.ExerciseType.Superset) {
                if (prevType != WorkoutExercise.ExerciseType.SupersetStart) {
                    // First exercise in a superset
                    current.setUnit(WorkoutExercise.ExerciseType.SupersetStart);
                }
            } else if (current.getUnit() == WorkoutExercise.ExerciseType.Alternative) {
                if (prevType != WorkoutExercise.ExerciseType.Alternative) {
                    // An alternative without a preceding regular exercise becomes regular
                    if (prevType != WorkoutExercise.ExerciseType.Regular) {
                        current.setUnit(WorkoutExercise.ExerciseType.Regular);
                    }
                }
            }

            // Checked after the rewrite above, so a lone Superset first becomes SupersetStart and
            // then, with no Superset after it, Regular.
            if (current.getUnit() == WorkoutExercise.ExerciseType.SupersetStart && (i == exercises.size() - 1 || exercises.get(i + 1).getUnit() !=
                    WorkoutExercise.ExerciseType.Superset)) {
                // Superset start without following superset exercises
                current.setUnit(WorkoutExercise.ExerciseType.Regular);
            }

            // Mark regular exercises followed by alternatives
            if (current.getUnit() == WorkoutExercise.ExerciseType.Regular) {
                if (i < exercises.size() - 1) {
                    boolean nextAlternative = exercises.get(i + 1).getUnit() == WorkoutExercise.ExerciseType.Alternative;
                    current.setFollowedByAlternative(nextAlternative);
                } else {
                    current.setFollowedByAlternative(false);
                }
            } else {
                current.setFollowedByAlternative(false);
            }
            // Taken after all rewrites, so the next entry is judged against the normalized type,
            // not the stored one.
            prevType = current.getUnit();

            String info = null;
            switch (current.getUnit()) {
                case Regular: {
                    number++;
                    current.setDetail("" + number);
                    info = current.isFollowedByAlternative() ? "" + number + letters2[0] : "" + number;
                    groupCount = 0;
                    break;
                }
                case Optional:
                    current.setDetail("" + letters1[optCount]);
                    info = "" + letters1[optCount];
                    // The capital letter stops advancing at Z, so the 26th and later optional
                    // entries all show Z; groupCount likewise stops at z within a group.
                    if (optCount < letters1.length - 1) {
                        optCount++;
                    }
                    break;
                case SupersetStart:
                    number++;
                    current.setDetail("" + number);
                    info = number + "" + letters2[0];
                    groupCount = 0;
                    break;
                case Alternative:
                case Superset:
                    current.setDetail(null);
                    if (groupCount < letters2.length - 1) {
                        groupCount++;
                    }
                    info = number + "" + letters2[groupCount];
                    break;
            }
            current.setInfo(info);
        }

        return number;
    }

    /**
     * True if any link row refers to the exercise, in any workout.
     */
    public boolean isExerciseUsed(long ecId) {
        boolean used;
        Cursor c;
        String sql = "SELECT 1 FROM WorkoutsExercises WHERE ExerciseId=" + ecId;
        c = db.rawQuery(sql, null);
        used = c.getCount() > 0;
        c.close();
        return used;
    }

    /**
     * Removes exercise from workout.
     * The exercise record is deleted as well if it is an empty default one.
     */
    public void removeFromWorkout(long exerciseId, long workoutId) {
        db.delete("WorkoutsExercises", "WorkoutId=" + workoutId + " and ExerciseId=" + exerciseId, null);

        // Only the loaded object has setInWorkout called on it here; no row is written for it.
        Exercise ec = App.exercises.findExercise(exerciseId);
        if (ec != null) {
            ec.setInWorkout(false);
            if (ec.isDefaultEmpty()) {
                // Delete the exercise record
                db.delete("Exercises", "Id=" + exerciseId, null);
                App.exercises.invalidateCache();
                App.exercises.changed = true;
            }
        }
        App.workouts.clearCachedDate(workoutId);
    }

    /**
     * The list gives the new content and order. Linked exercises missing from it are removed,
     * along with their record when it is default empty. Every listed exercise gets its list type
     * and an Order of 0, 1, 2 and so on. Listed exercises without a link row in this workout are
     * not added, because updateTypeAndOrder only updates.
     */
    public void updateWorkoutExercises(long workoutId, List<Exercise> list) {
        List<Long> exerciseIds = getExerciseIdsForWorkout(workoutId);
        db.beginTransaction();
        for (Long id : exerciseIds) {
            if (!containsExercise(id, list)) {
                removeFromWorkout(id, workoutId);
            }
        }
        int order = 0;
        for (Exercise ec : list) {
            updateTypeAndOrder(ec.getExerciseId(), workoutId, ec.getUnit(), order);
            order++;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Leaves Order unchanged; like updateTypeAndOrder, it writes nothing when the pair has no link
     * row.
     */
    public void updateTypeAndNote(long exerciseId, long workoutId, WorkoutExercise.ExerciseType type, String note) {
        ContentValues cv = new ContentValues();
        cv.put("Type", type.getValue());
        cv.put("Note", note);
        db.update("WorkoutsExercises", cv, "WorkoutId=" + workoutId + " AND ExerciseId=" + exerciseId, null);
    }
}
