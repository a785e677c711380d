/*
 * Reads exercise rows from the Exercises table into a lazily built cache, adds placeholder entries
 * for catalog exercises that are neither stored nor hidden, and narrows lists by the muscle and
 * equipment filters held in public fields. getExercises builds the cache once. saveExercise and
 * the confirmed delete clear it, so the next read reloads rows, workout flags and placeholders.
 * The workoutId field decides which workout's membership flags are set on cached entries and which
 * workout updateWorkoutMembership edits. Saving and deleting also keep the HiddenExercises table
 * in step: a catalog exercise is hidden once no row uses it, and unhidden when it is saved.
 */
package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ExerciseDao {

    private SQLiteDatabase db;
    /**
     * Null until getExercises loads it. It holds stored rows followed by catalog placeholders, and
     * unfiltered reads return this list itself, so changes made to that list change the cache.
     */
    List<Exercise> cache;
    /**
     * Zero means no workout; getExercises and setWorkoutId then leave the in-workout flags
     * untouched.
     */
    long workoutId;
    /**
     * An empty list turns the muscle filter off; otherwise an exercise passes if any of its three
     * muscles is in the list.
     */
    public List<ExerciseCatalog.BodyPart> categoryFilters = new ArrayList<>();
    /**
     * An empty list turns the equipment filter off; otherwise one of the exercise's two equipment
     * entries must be in the list.
     */
    public List<ExerciseCatalog.Equipment> equipmentFilters = new ArrayList<>();
    public boolean filtering;
    public boolean changed;

    /**
     * This order fixes the cursor indexes read in readExercise, so the two must be changed
     * together.
     */
    private static final String[] mColumns = { "Id", "StaticId", "Name", "Note", "CategoryId", "Type", "Cardio1Name", "Cardio2Name", "Cardio3Name" };

    public ExerciseDao(SQLiteDatabase db) {
        this.db = db;
        workoutId = 0;
        cache = null;
    }

    private Exercise readExercise(Cursor cursor) {
        Exercise exercise = new Exercise();
        exercise.setExerciseId(cursor.getLong(0));
        exercise.setStaticId(cursor.getInt(1));
        exercise.setCustomName(cursor.getString(2));
        exercise.setNote(cursor.getString(3));
        exercise.setCategoryId(cursor.getLong(4));
        exercise.setType(Exercise.ExerciseType.fromCode(cursor.getInt(5)));
        exercise.setCardio1Name(cursor.getString(6));
        exercise.setCardio2Name(cursor.getString(7));
        exercise.setCardio3Name(cursor.getString(8));
        return exercise;
    }

    public boolean matchesCategoryFilter(int staticId) {
        // Exercises without a catalog link (static id 0) never match an active muscle filter, so
        // applyFilters drops them whenever one is set.
        if (staticId == 0) return false;
        // Assumes every nonzero static id has a catalog entry.
        ExerciseInfo exerciseInfo = ExerciseCatalog.exercises.get(staticId);

        return (exerciseInfo.getPrimaryMuscle() != null && categoryFilters.contains(exerciseInfo.getPrimaryMuscle()))
        || (exerciseInfo.getSecondaryMuscle() != null && categoryFilters.contains(exerciseInfo.getSecondaryMuscle()))
        || (exerciseInfo.getTertiaryMuscle() != null && categoryFilters.contains(exerciseInfo.getTertiaryMuscle()));
    }

    public boolean matchesEquipmentFilter(int staticId) {
        // Same rule as the muscle filter: unlinked exercises fail any active equipment filter.
        if (staticId == 0) return false;

        ExerciseInfo exerciseInfo = ExerciseCatalog.exercises.get(staticId);
        return (exerciseInfo.getPrimaryEquipment() != null && equipmentFilters.contains(exerciseInfo.getPrimaryEquipment()))
            || (exerciseInfo.getSecondaryEquipment() != null && equipmentFilters.contains(exerciseInfo.getSecondaryEquipment()));
    }

    /**
     * Returns a new list and leaves the input untouched. The two filters combine with AND, and
     * each is skipped when its list is empty; for example, with only a chest filter set, an entry
     * whose primary muscle is chest passes whatever its equipment.
     */
    private List<Exercise> applyFilters(List<Exercise> exercises) {
        List<Exercise> result = new ArrayList<>();
        boolean noCategoryFilter = categoryFilters.isEmpty();
        boolean noEquipmentFilter = equipmentFilters.isEmpty();

        for (Exercise exercise : exercises) {
            if ((noCategoryFilter || matchesCategoryFilter(exercise.getStaticId())) && (noEquipmentFilter || matchesEquipmentFilter(exercise.getStaticId()))) {
                result.add(exercise);
            }
        }
        return result;
    }

    public boolean existsWhere(String column, String value) {
        // The value is placed in the SQL text as given, so callers pass a numeric literal such as
        // String.valueOf(id).
        String query = "SELECT 1 FROM Exercises WHERE " + column + "=" + value;
        Cursor cursor = db.rawQuery(query, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Shows an OK/cancel dialog and does all its work in the OK handler, so onDone runs only after
     * a confirmed delete and not on cancel. Returns at once, with no dialog, when the id is not
     * found among the cached entries.
     */
    public void confirmDelete(final long exerciseId, Activity activity, final Runnable onDone) {
        final Exercise exercise = findExercise(exerciseId);
        if (exercise == null) return;

        String message = "";
        // The warning about losing sets is added only when the exercise has sets, followed by a
        // newline before the confirmation question.
        int setCount = App.sets.countSetsForExercise(exercise);
        if (setCount > 0) {
            message = MessageFormat.format(App.getContext().getString(R.string.DeleteExerciseMessage),
                    AppUtils.formatCountWithUnit(setCount, R.string.Set, R.string.Set2, R.string.Set10));
            message += "\n";
        }
        message += App.getContext().getString(R.string.AreYouSure);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.DeleteExerciseTitle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int id = 0;
                        // A positive id is a stored row: its sets and workout links are removed
                        // before the exercise row itself.
                        if (exerciseId > 0) {
                            id = exercise.getStaticId();
                            db.delete("Sets", "ExerciseId=" + String.valueOf(exerciseId), null);
                            db.delete("WorkoutsExercises", "ExerciseId=" + String.valueOf(exerciseId), null);
                            db.delete("Exercises", "Id=" + String.valueOf(exerciseId), null);
                        } else {
                            // A nonpositive id is read as a negated static id, so -12 gives
                            // catalog entry 12; zero gives 0 and skips hiding.
                            id = (int) -exerciseId;
                        }

                        // A catalog exercise no longer stored anywhere gets hidden
                        if (id > 0) {
                            // Runs after the deletes, so the row just removed no longer counts.
                            // The exercise is hidden only if no other stored row keeps that static
                            // id and it is not hidden already.
                            if (!existsWhere("StaticId", String.valueOf(id))) {
                                if (!App.hiddenExerciseDao.isHidden(id)) {
                                    ContentValues values = new ContentValues();
                                    values.put("Id", id);
                                    db.insert("HiddenExercises", null, values);
                                }
                            }
                        }

                        // Both caches are cleared because rows and sets changed; the next read
                        // rebuilds them.
                        invalidateCache();
                        App.sets.invalidateCache();
                        onDone.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .show();
    }

    // Adds a placeholder for every catalog exercise that is neither hidden nor already in the list
    public void addCatalogPlaceholders(List<Exercise> exercises) {
        // When the catalog is hidden, the list keeps only stored rows.
        if (App.hideCatalog) return;

        // The selected flag on catalog entries serves as a scratch mark. It is cleared here, then
        // set for hidden ids and for static ids already in the list, and each entry left unmarked
        // gets a placeholder.
        for (int i = 0; i < ExerciseCatalog.exercises.size(); i++) {
            ExerciseCatalog.exercises.valueAt(i).setSelected(false);
        }

        List<HiddenExercise> hiddenExercises = App.hiddenExerciseDao.getHiddenExercises();
        for (HiddenExercise hiddenExercise : hiddenExercises) {
            // Assumes every hidden id is a key in the catalog.
            ExerciseCatalog.exercises.get((int) hiddenExercise.getId()).setSelected(true);
        }

        for (Exercise exercise : exercises) {
            if (exercise.getStaticId() > 0) {
                ExerciseCatalog.exercises.get(exercise.getStaticId()).setSelected(true);
            }
        }

        for (int i = 0; i < ExerciseCatalog.exercises.size(); i++) {
            if (!ExerciseCatalog.exercises.valueAt(i).isSelected()) {
                // A placeholder carries only the static id; all its other fields keep the defaults
                // of a new Exercise.
                Exercise exercise = new Exercise();
                exercise.setStaticId(ExerciseCatalog.exercises.keyAt(i));
                exercises.add(exercise);
            }
        }
    }

    /**
     * Call after changing Exercises rows so that the next getExercises reloads.
     */
    public void invalidateCache() {
        cache = null;
    }

    /**
     * On first use, loads the cache in this order: stored rows, then workout flags, then
     * placeholders appended after them. With applyFilters true it returns a new filtered list;
     * with false it returns the cached list itself.
     */
    public List<Exercise> getExercises(boolean applyFilters) {
        if (cache == null) {
            cache = new ArrayList<>();

            Cursor cursor = db.query("Exercises", mColumns, null, null, null, null, null);
            // On an empty table, moveToFirst leaves the cursor after the end, so the loop adds
            // nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Exercise exercise = readExercise(cursor);
                cache.add(exercise);
                cursor.moveToNext();
            }
            cursor.close();

            // Workout membership flags are set only for a nonzero workout; otherwise they keep their
            // defaults.
            if (workoutId != 0) {
                List<Long> workoutExerciseIds = App.workoutExercises.getExerciseIdsForWorkout(workoutId);
                for (Exercise exercise : cache) {
                    exercise.setInWorkout(workoutExerciseIds.contains(exercise.getExerciseId()));
                }
            }
            addCatalogPlaceholders(cache);
        }
        return applyFilters ? applyFilters(cache) : cache;
    }

    /**
     * Builds one placeholder per catalog entry without checking hidden ids or stored rows, and
     * never touches the cache.
     */
    public List<Exercise> getCatalogPlaceholders(boolean applyFilters) {
        List<Exercise> exercises = new ArrayList<>();
        for (int i = 0; i < ExerciseCatalog.exercises.size(); i++) {
            Exercise exercise = new Exercise();
            exercise.setStaticId(ExerciseCatalog.exercises.keyAt(i));
            exercises.add(exercise);
        }
        return applyFilters ? applyFilters(exercises) : exercises;
    }


    /**
     * May trigger a full cache load. Searches stored rows and placeholders in order and returns
     * the first entry whose id matches, or null.
     */
    public Exercise findExercise(long exerciseId) {
        for (Exercise exercise : getExercises(false)) {
            if (exercise.getExerciseId() == exerciseId) {
                return exercise;
            }
        }
        return null;
    }

    /**
     * Unlike findExercise, this never loads anything; it returns null when the cache has not been
     * built yet.
     */
    public Exercise findCached(long exerciseId) {
        if (cache != null) {
            for (Exercise exercise : cache) {
                if (exercise.getExerciseId() == exerciseId) {
                    return exercise;
                }
            }
        }
        return null;
    }

    /**
     * If the cache is loaded, the flags are recomputed now; if not, getExercises applies them on
     * load. Setting zero leaves the existing flags as they were.
     */
    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
        if (cache != null && workoutId != 0) {
            List<Long> workoutExerciseIds = App.workoutExercises.getExerciseIdsForWorkout(workoutId);
            for (Exercise exercise : cache) {
                exercise.setInWorkout(workoutExerciseIds.contains(exercise.getExerciseId()));
            }
        }
    }

    /**
     * Returns the row id: the new one after an insert (SQLiteDatabase.insert gives -1 on failure),
     * or the existing one after an update. Saving a catalog-linked exercise removes its static id
     * from HiddenExercises, so the exercise shows again.
     */
    public long saveExercise(Exercise exercise) {
        int staticId = exercise.getStaticId();
        if (staticId > 0) {
            db.delete("HiddenExercises", "Id=" + String.valueOf(staticId), null);
        }

        // A negative category id that differs from the catalog default is stored as a new category
        ExerciseCategory category = exercise.getCategory();
        long categoryId = category.getId();
        // The catalog default is the primary muscle id of the linked entry, or 0 for an unlinked
        // exercise. For example, static id 5 with primary muscle 3 and category id -3 keeps -3,
        // while -7 is saved as a category and the new id is stored on the exercise.
        if (categoryId < 0 && -categoryId != (staticId > 0 ? ExerciseCatalog.exercises.get(staticId).getPrimaryMuscleId() : 0)) {
            category.setId(category.getCustomId());
            exercise.setCategoryId(App.categories.save(category));
        }

        long exerciseId = exercise.getExerciseId();
        // An id of zero or below means there is no row yet, so the exercise is inserted and
        // receives the generated id.
        if (exerciseId <= 0) {
            exerciseId = db.insert("Exercises", null, exercise.toContentValues());
            exercise.setExerciseId(exerciseId);
        } else {
            db.update("Exercises", exercise.toContentValues(), "Id=" + exerciseId, null);
        }

        invalidateCache();
        return exerciseId;
    }

    /**
     * isInWorkout is the wanted membership; a newly added exercise is appended at the end, e.g.
     * position 4 after four entries.
     */
    public void updateWorkoutMembership(Exercise exercise) {
        // Uses the workoutId field, so setWorkoutId must be called first. A row is added or
        // removed only when the wanted state differs from the stored one.
        List<Long> workoutExerciseIds = App.workoutExercises.getExerciseIdsForWorkout(workoutId);
        int maxPosition = workoutExerciseIds.size();
        long exerciseId = exercise.getExerciseId();
        if (exercise.isInWorkout()) {
            if (!workoutExerciseIds.contains(exerciseId)) {
                App.workoutExercises.addExercise(exercise, workoutId, maxPosition, WorkoutExercise.ExerciseType.Regular, null);
            }
        } else {
            if (workoutExerciseIds.contains(exerciseId)) {
                App.workoutExercises.removeFromWorkout(exerciseId, workoutId);
            }
        }
    }

    /**
     * Reads straight from the table, bypassing the cache and the filters, and keeps only rows
     * linked to a catalog entry (nonzero static id); placeholders are not included.
     */
    public List<Exercise> getCustomExercises() {
        List<Exercise> result = new ArrayList<>();
        Cursor cursor = db.query("Exercises", mColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exercise exercise = readExercise(cursor);
            if (exercise.getStaticId() != 0) {
                result.add(exercise);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Works on the filtered cached list, so catalog placeholders, whose static ids are nonzero,
     * are included alongside stored linked rows.
     */
    public List<Exercise> getFilteredCustomExercises() {
        List<Exercise> result = new ArrayList<>();
        for (Exercise exercise : getExercises(true)) {
            if (exercise.getStaticId() != 0) {
                result.add(exercise);
            }
        }
        return result;
    }

    /**
     * Exercises with a catalog entry, placeholders included, for the lists that show catalog
     * images.
     */
    public List<Exercise> getForLinking(boolean applyFilters) {
        // Same selection as getFilteredCustomExercises, but the filters are optional here.
        List<Exercise> result = new ArrayList<>();
        for (Exercise exercise : getExercises(applyFilters)) {
            if (exercise.getStaticId() != 0) {
                result.add(exercise);
            }
        }
        return result;
    }

    /**
     * Uses the given workout id, not the field. Keeps the workout's own order and skips entries
     * whose exercise is not found. The tag and unit are written onto the cached Exercise objects
     * themselves, so they stay set on the cache entries.
     */
    public ArrayList<Exercise> getWorkoutExercises(long workoutId) {
        ArrayList<Exercise> exercises = new ArrayList<>();

        List<WorkoutExercise> workoutExercises = App.workoutExercises.getWorkoutExercises(workoutId);
        for (WorkoutExercise workoutExercise : workoutExercises) {
            Exercise exercise = findExercise(workoutExercise.getExerciseId());
            if (exercise != null) {
                exercise.setTag(workoutExercise.getNote());
                exercise.setUnit(workoutExercise.getType());
                exercises.add(exercise);
            }
        }
        return exercises;
    }

    /**
     * With no filters it returns prefix if that is nonempty, else fallback. With any filter it
     * returns fallback plus a space and the bracketed filter label, such as "Legs [label]", or
     * only the bracketed label when fallback is empty.
     */
    public String filterTitle(String prefix, String fallback) {
        if (categoryFilters.isEmpty() && equipmentFilters.isEmpty()) {
            return TextUtils.isEmpty(prefix) ? fallback : prefix;
        }
        return (TextUtils.isEmpty(fallback) ? "" : fallback + " ") + "[" + App.getContext().getString(R.string.FilterEnabled) + "]";
    }
}
