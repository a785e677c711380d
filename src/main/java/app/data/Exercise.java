/*
 * Holds one exercise, either user-made with staticId 0 or tied to a catalogue entry by staticId,
 * and turns it into ContentValues for storage. Name, category and last date are resolved on
 * demand: name and category fall back to the catalogue entry, category finally to the default, and
 * date comes from the sets store, with category and date cached in fields. Helper checks query the
 * sets and workout-exercise stores to tell whether the exercise was used recently or is an
 * unchanged built-in.
 */
package app.data;

import android.content.ContentValues;
import android.text.TextUtils;

import com.obsatix.gymace.App;

public class Exercise {

    private long exerciseId;
    private int displayOrder;
    private String customName;
    private String note;
    private ExerciseType type;
    private String detail;
    private String info;
    private String tag;
    private WorkoutExercise.ExerciseType unit;
    private String cardio1Name;
    private String cardio2Name;
    private String cardio3Name;
    private long categoryId;
    private int staticId;
    private boolean inWorkout;
    private boolean followedByAlternative;
    /**
     * Null means not yet looked up; passing null to setCachedDate forces a new lookup on the next
     * getDate call.
     */
    private Long cachedDate = null;
    /**
     * Filled by getCategory and reset by setCategoryId.
     */
    private ExerciseCategory category;

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setCachedDate(Long cachedDate) {
        this.cachedDate = cachedDate;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setInWorkout(boolean inWorkout) {
        this.inWorkout = inWorkout;
    }

    public void setStaticId(int staticId) {
        this.staticId = staticId;
        // A built-in without a stored id gets a negative one, so staticId 12 gives -12; an id set
        // earlier is kept, and a later setExerciseId call overrides this.
        if (this.exerciseId == 0) this.exerciseId = -staticId;
    }

    public void setType(ExerciseType type) {
        this.type = type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUnit(WorkoutExercise.ExerciseType unit) {
        this.unit = unit;
    }

    public String getCardio1Name() {
        return cardio1Name;
    }

    public String getCardio2Name() {
        return cardio2Name;
    }

    public String getCardio3Name() {
        return cardio3Name;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public long getDate() {
        if (cachedDate == null) {
            // Looked up once; later calls reuse the value until setCachedDate replaces it.
            cachedDate = App.sets.maxForExercise("Date", this.exerciseId);
        }
        return this.cachedDate;
    }

    public String getName() {
        // A nonempty custom name always wins, and a user-made exercise returns its custom name
        // even when it is null or empty.
        if (!TextUtils.isEmpty(customName) || this.staticId == 0) {
            return customName;
        }
        // Requires the catalogue to hold an entry for staticId.
        return ExerciseCatalog.exercises.get(staticId).getCachedName();
    }

    public String getNote() {
        return note;
    }

    public boolean isInWorkout() {
        return inWorkout;
    }

    public int getStaticId() {
        return staticId;
    }

    public ExerciseType getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getInfo() {
        return info;
    }

    public String getTag() {
        return tag;
    }

    public WorkoutExercise.ExerciseType getUnit() {
        return unit;
    }

    public Exercise() {
        setType(ExerciseType.Regular);
    }

    public Exercise(int staticId) {
        // Runs while exerciseId is still 0, so the id becomes -staticId.
        setStaticId(staticId);
        setType(ExerciseType.Regular);
    }

    public boolean hasCategory() {
        return this.categoryId != 0;
    }

    public ExerciseCategory getCategory() {
        // Resolution order is the cached value, the explicit category id, the category of the
        // catalogue entry's primary muscle for a positive staticId, then the default. The result
        // is cached until setCategoryId clears it.
        if (this.category != null) return this.category;
        if (this.categoryId != 0) this.category = App.categories.get(this.categoryId);
        else if (this.staticId > 0)
            this.category = App.categories.findByMuscleId(ExerciseCatalog.exercises.get(this.staticId).getPrimaryMuscleId());
        if (this.category == null) {
            this.category = ExerciseCategory.getDefault();
        }
        return this.category;
    }

    /**
     * Writes the resolved name, so built-ins without a custom name store the catalogue name.
     * Workout membership, followedByAlternative, order, detail, info, tag and unit are not written here.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Name", getName());
        values.put("Note", this.note);
        values.put("StaticId", this.staticId);
        values.put("CategoryId", this.categoryId);
        // type must be non-null; both constructors set it to Regular.
        values.put("Type", this.type.getCode());
        values.put("Cardio1Name", this.cardio1Name);
        values.put("Cardio2Name", this.cardio2Name);
        values.put("Cardio3Name", this.cardio3Name);
        return values;
    }

    public boolean isRecent() {
        long date = App.sets.maxForExercise("SessionDate", this.exerciseId);
        // 4 * 60 * 60 * 1000 = 14,400,000 ms, measured from the latest SessionDate against the
        // current epoch time.
        return (System.currentTimeMillis() - date) < (4 * 60 * 60 * 1000); // 4h
    }

    /**
     * True only for a built-in with no category, no sets, no workout use, no note, and a name that
     * is empty or equal to the catalogue name. Any exception during these lookups yields false.
     */
    public boolean isDefaultEmpty() {
        boolean result = false;
        try {
            if (this.staticId != 0 &&
                    this.categoryId == 0 &&
                    !App.sets.existsWhere("ExerciseId", this.exerciseId + "") &&
                    !App.workoutExercises.isExerciseUsed(this.exerciseId) &&
                    (TextUtils.isEmpty(customName) ||
                            customName.equals(ExerciseCatalog.exercises.get(staticId).getCachedName())) &&
                    TextUtils.isEmpty(note)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void setCardio1Name(String cardio1Name) {
        this.cardio1Name = cardio1Name;
    }

    public void setCardio2Name(String cardio2Name) {
        this.cardio2Name = cardio2Name;
    }

    public void setCardio3Name(String cardio3Name) {
        this.cardio3Name = cardio3Name;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        // Drops the cached category so getCategory resolves it again.
        this.category = null;
    }

    public void setFollowedByAlternative(boolean followedByAlternative) {
        this.followedByAlternative = followedByAlternative;
    }

    public boolean isFollowedByAlternative() {
        return this.followedByAlternative;
    }

    public enum ExerciseType {
        Regular(0),
        Body(1),
        Supported(2),
        Cardio(3);

        private final int code;

        ExerciseType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Returns null for a code no constant has, such as 7.
         */
        public static ExerciseType fromCode(int code) {
            ExerciseType result = null;
            for (ExerciseType type : values()) {
                if (type.code == code) {
                    result = type;
                    break;
                }
            }
            return result;
        }
    }

}
