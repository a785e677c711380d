package app.data;

import android.content.ContentValues;

import com.obsatix.gymace.App;

public class Workout {

    private long id;
    private String name;
    private String note;
    private int order;
    private long createDate;
    private Long cachedDate = null;

    public Workout() {
    }

    public Workout(String name, String note) {
        setName(name);
        setNote(note);
    }

    /**
     * Id is left out, so the database assigns it on insert. Order is quoted because ORDER is an
     * SQL keyword.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("Name", name);
        cv.put("Note", note);
        cv.put("\"Order\"", order);
        cv.put("CreateDate", createDate);
        return cv;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getExerciseCount() {
        return App.workouts.countMainExercises(id);
    }

    public long getId() {
        return id;
    }

    /**
     * Cached after the first query. WorkoutDao.clearCachedDate or setCachedDate(null) forces a
     * reload.
     */
    public long getDate() {
        if (cachedDate == null) {
            cachedDate = App.sets.maxInWorkout("Date", id);
        }
        return cachedDate;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    /**
     * A date of 0 means no logged sets, so the workout's creation time is used instead.
     */
    public long getLastActivityTime() {
        if (getDate() != 0) {
            return getDate();
        } else {
            return getCreateDate();
        }
    }

    public boolean isRecentSession() {
        long sessionTime = App.sets.maxInWorkout("SessionDate", id);
        // A session counts as recent for 4 hours: 4 * 3,600,000 ms = 14,400,000 ms.
        return System.currentTimeMillis() - sessionTime < 4 * 3600000L;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCachedDate(Long date) {
        cachedDate = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
