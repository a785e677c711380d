package app.data;

/**
 * Pairs a record set with whether it is a one-rep-max record.
 */
public class TargetToggle {

    public TargetToggle(WorkoutSet target, boolean oneRm) {
        this.target = target;
        this.oneRm = oneRm;
    }

    public WorkoutSet getTarget() {
        return target;
    }

    public boolean isOneRm() {
        return oneRm;
    }

    private WorkoutSet target;
    private boolean oneRm;
}
