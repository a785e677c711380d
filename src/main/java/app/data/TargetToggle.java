package app.data;

/**
 * Pairs a target set with whether it is enabled.
 */
public class TargetToggle {

    public TargetToggle(WorkoutSet target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    public WorkoutSet getTarget() {
        return target;
    }

    public boolean getEnabled() {
        return enabled;
    }

    private WorkoutSet target;
    private boolean enabled;
}
