/*
 * Holds one Sets row and works out how it is shown. toContentValues writes every stored column
 * except Id. The fields from sessionVolume to badge are display values that callers set, and they
 * are never stored. Weight and reps are kept as typed text and parsed with
 * AppUtils.parseFloatLocale on each call. The strength or rep test then picks the branch taken by
 * getOneRepMax, getSummary and getOneRm.
 */
package app.data;

import android.content.ContentValues;

import com.obsatix.gymace.App;
import com.obsatix.gymace.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of Sets. Weight, reps and cardio values keep the typed text.
 */
public class WorkoutSet {
    private long id;
    private long date;
    private long sessionDate;
    private long exerciseId;
    private long workoutId;
    private String weight;
    private String reps;
    private String note;
    private String cardio1;
    private String cardio2;
    private String cardio3;

    /**
     * None of the fields from here to badge are written by toContentValues.
     */
    private float sessionVolume;
    private float percentChange;
    private AppUtils.Trend trend = AppUtils.Trend.None;
    private int order;
    private Badge badge = Badge.None;

    public enum Badge { None, Award, Best1RM, BestRep }

    public WorkoutSet() {
    }

    /**
     * Leaves the id at 0.
     */
    public WorkoutSet(long sessionDate, long date, long exerciseId, long workoutId, String weight, String reps,
                      String note, String cardio1, String cardio2, String cardio3) {
        this.sessionDate = sessionDate;
        this.date = date;
        this.exerciseId = exerciseId;
        this.workoutId = workoutId;
        this.weight = weight;
        this.reps = reps;
        this.note = note;
        this.cardio1 = cardio1;
        this.cardio2 = cardio2;
        this.cardio3 = cardio3;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(long sessionDate) {
        this.sessionDate = sessionDate;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCardio1() {
        return cardio1;
    }

    public void setCardio1(String cardio1) {
        this.cardio1 = cardio1;
    }

    public String getCardio2() {
        return cardio2;
    }

    public void setCardio2(String cardio2) {
        this.cardio2 = cardio2;
    }

    public String getCardio3() {
        return cardio3;
    }

    public void setCardio3(String cardio3) {
        this.cardio3 = cardio3;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setReps(String reps) {
        this.reps = reps;
    }

    public float getWeight() {
        // Parsed again on every call, so the typed text stays the only stored form.
        return AppUtils.parseFloatLocale(weight);
    }

    public float getReps() {
        return AppUtils.parseFloatLocale(reps);
    }

    public String getWeightText() {
        return weight;
    }

    public String getRepsText() {
        return reps;
    }

    /**
     * Id is left out.
     */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("Date", date);
        v.put("SessionDate", sessionDate);
        v.put("Weight", weight);
        v.put("Reps", reps);
        v.put("Note", note);
        v.put("ExerciseId", exerciseId);
        v.put("WorkoutId", workoutId);
        v.put("Cardio1", cardio1);
        v.put("Cardio2", cardio2);
        v.put("Cardio3", cardio3);
        return v;
    }

    public Exercise getExercise() {
        return App.exercises.findExercise(exerciseId);
    }

    public Workout getWorkout() {
        // Workout id 0 means the set has no workout, so null is returned without a lookup.
        return workoutId == 0 ? null : App.workouts.getById(workoutId);
    }

    public boolean isStrengthBased() {
        // Both weight and reps must be above 0.
        return getWeight() > 0 && getReps() > 0;
    }

    public boolean isRepBased() {
        // Reps without a weight, for example 0 × 12.
        return !isStrengthBased() && getReps() > 0;
    }

    public float getOneRepMax() {
        if (isStrengthBased()) {
            float w = getWeight();
            float r = getReps();
            // A set of 100 × 5 gives 100 × (1 + 5/30) ≈ 116.7. A single rep gives the weight
            // itself. Other sets fall through to their reps.
            return r == 1 ? w : w * (1 + r / 30f);
        }
        return getReps();
    }

    public float getSessionVolume() {
        return sessionVolume;
    }

    public void setSessionVolume(float sessionVolume) {
        this.sessionVolume = sessionVolume;
    }

    public float getPercentChange() {
        return percentChange;
    }

    public void setPercentChange(float percentChange) {
        this.percentChange = percentChange;
    }

    public void setTrend(AppUtils.Trend trend) {
        this.trend = trend;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    /**
     * Weight and reps as "weight × reps" (reps alone without a weight); for cardio sets the filled
     * values, each followed by the exercise's field name.
     */
    public String getSummary() {
        if (isStrengthBased() || isRepBased()) {
            // A rep-based set of 0 × 12 shows "12".
            if (getWeight() == 0)
                return reps;
            // Uses the typed text, so a value entered as 60,5 keeps its comma.
            return weight + " × " + reps;
        }
        // This branch is reached only when reps parse to 0 or less.
        Exercise ex = getExercise();
        List<String> parts = new ArrayList<String>();
        addCardioPart(parts, cardio1, ex.getCardio1Name());
        addCardioPart(parts, cardio2, ex.getCardio2Name());
        addCardioPart(parts, cardio3, ex.getCardio3Name());
        return android.text.TextUtils.join(", ", parts);
    }

    // Only named fields are shown for input, so an unnamed field holds no value of the user's.
    private static void addCardioPart(List<String> parts, String value, String name) {
        if (value == null || value.isEmpty() || name == null || name.isEmpty())
            return;
        // A value of 5 with the field name km gives "5 km".
        parts.add(value + " " + name);
    }

    public String getOneRm() {
        // Rounded to a whole number. Empty for sets that are not strength-based.
        return isStrengthBased() ? "1RM " + Math.round(getOneRepMax()) : "";
    }
}
