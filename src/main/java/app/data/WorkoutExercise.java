/*
 * Holds one row of the WorkoutsExercises link table, which places an exercise in a workout at a
 * position, with a type and a note. toContentValues turns the row into values for inserting.
 * ExerciseType maps each kind of entry to the integer stored in the Type column.
 */
package app.data;

import android.content.ContentValues;

public class WorkoutExercise {

    private long workoutId;
    private long exerciseId;
    private int order;
    private ExerciseType type;
    private String note;

    /**
     * Type defaults to Regular, the same value readRow uses for a NULL Type column, so
     * toContentValues always has a type value to write.
     */
    public WorkoutExercise() {
        setType(ExerciseType.Regular);
    }

    public WorkoutExercise(long workoutId, long exerciseId, int order, ExerciseType type, String note) {
        setWorkoutId(workoutId);
        setExerciseId(exerciseId);
        setOrder(order);
        setType(type);
        setNote(note);
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("WorkoutId", workoutId);
        cv.put("ExerciseId", exerciseId);
        // The column name is quoted because Order is an SQL keyword.
        cv.put("\"Order\"", order);
        cv.put("Type", type.getValue());
        cv.put("Note", note);
        return cv;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public String getNote() {
        return note;
    }

    public ExerciseType getType() {
        return type;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(ExerciseType type) {
        this.type = type;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public enum ExerciseType {

        // Single exercise
        Regular(0),
        // Alternative to the preceding exercise
        Alternative(1),
        // First exercise in superset
        SupersetStart(2),
        // Following exercise in superset
        Superset(3),
        // Exercise not counted in workout progress
        Optional(4);

        private final int value;

        ExerciseType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; an int with no matching constant, such as 5, returns
         * null.
         */
        public static ExerciseType fromValue(int value) {
            for (ExerciseType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }
}
