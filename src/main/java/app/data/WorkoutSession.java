/*
 * Derives totals and texts from a list of sets. Its date is the first set's SessionDate, which
 * also keys its note in App.notes. Workouts come from App.workouts through each set. getReport
 * groups the sets by exercise in the order the exercises first appear.
 */
package app.data;

import android.text.TextUtils;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sets of one session, all sharing one SessionDate.
 */
public class WorkoutSession {
    private ArrayList<WorkoutSet> sets;

    public WorkoutSession(ArrayList<WorkoutSet> sets) {
        this.sets = sets;
    }

    public long getDate() {
        // An empty session has date 0.
        return sets.isEmpty() ? 0 : sets.get(0).getSessionDate();
    }

    public int getSetCount() {
        return sets.size();
    }

    public int getRepCount() {
        int n = 0;
        for (WorkoutSet s : sets)
            n += (int) s.getReps();
        return n;
    }

    /**
     * Reps times weight over all sets, with weights below 1 counted as 1.
     */
    public float getWorkload() {
        float volume = 0;
        for (WorkoutSet s : sets) {
            float w = s.getWeight();
            // Sets of 0 kg × 10 and 50 kg × 8 give 10 × 1 + 8 × 50 = 410. Bodyweight sets
            // therefore still add their reps.
            volume += s.getReps() * ((w < 1) ? 1 : w);
        }
        return volume;
    }

    /**
     * Milliseconds from the first set to the last.
     */
    public long getDuration() {
        if (sets.isEmpty())
            return 0;
        // The first set seeds both ends, so the sets need not be in time order. Dates 100, 40 and
        // 160 give 160 − 40 = 120.
        long first = sets.get(0).getDate(), last = first;
        for (WorkoutSet s : sets) {
            first = Math.min(first, s.getDate());
            last = Math.max(last, s.getDate());
        }
        return last - first;
    }

    public boolean isDone() {
        return true;
    }

    public ArrayList<Workout> getWorkouts() {
        ArrayList<Workout> l = new ArrayList<Workout>();
        for (WorkoutSet s : sets) {
            Workout w = s.getWorkout();
            // Skips sets without a workout and keeps the workouts in first-seen order.
            if (w != null && !l.contains(w))
                l.add(w);
        }
        return l;
    }

    public String getName() {
        List<String> names = new ArrayList<String>();
        for (Workout w : getWorkouts())
            names.add(w.getName());
        return TextUtils.join(", ", names);
    }

    public String getTitle() {
        // The long date is boxed and formatted as milliseconds.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(getDate());
    }

    public String getInfo() {
        return getSetCountText();
    }

    public String getSetCountText() {
        return AppUtils.formatCountWithUnit(getSetCount(), R.string.Set, R.string.Set2, R.string.Set10);
    }

    public String getVolumeText() {
        float workload = getWorkload();
        if (workload == 0)
            return "";
        return App.getContext().getString(R.string.Volume) + ": " + Math.round(workload);
    }

    public String getRecordsText() {
        int n = 0;
        for (WorkoutSet s : sets)
            if (s.getBadge() == WorkoutSet.Badge.Best1RM || s.getBadge() == WorkoutSet.Badge.BestRep)
                n++;
        if (n == 0)
            return "";
        return AppUtils.formatCountWithUnit(n, R.string.Record, R.string.Record2, R.string.Record10);
    }

    public String getNote() {
        SessionNote note = App.notes.getNote(getDate());
        return (note == null || note.getNote() == null) ? "" : note.getNote();
    }

    /**
     * Plain text: the title, then each exercise's name followed by one line per set, then the
     * session note when withNote is set.
     */
    public String getReport(boolean withNote) {
        // LinkedHashMap keeps the exercises in the order of their first set.
        Map<Long, List<WorkoutSet>> byExercise = new LinkedHashMap<Long, List<WorkoutSet>>();
        for (WorkoutSet s : sets) {
            if (!byExercise.containsKey(s.getExerciseId()))
                byExercise.put(s.getExerciseId(), new ArrayList<WorkoutSet>());
            byExercise.get(s.getExerciseId()).add(s);
        }
        StringBuilder sb = new StringBuilder(getTitle()).append('\n');
        for (List<WorkoutSet> l : byExercise.values()) {
            // The heading uses the exercise of the group's first set.
            sb.append('\n').append(l.get(0).getExercise().getName()).append('\n');
            for (WorkoutSet s : l)
                sb.append(s.getSummary()).append('\n');
        }
        String note = getNote();
        if (withNote && !note.isEmpty())
            sb.append('\n').append(note).append('\n');
        return sb.toString();
    }
}
