/*
 * Section header using the recent-group layout; otherwise it behaves as any ExerciseGroup.
 */
package app.workout.items;

import com.obsatix.gymace.pro.R;

public class RecentGroup extends ExerciseGroup {

    public RecentGroup(long sectionId, String title) {
        super(sectionId, title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.group_exercises_recent;
    }
}
