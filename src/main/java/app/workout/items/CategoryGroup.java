/*
 * Header for one category section; only its layout differs from other groups.
 */
package app.workout.items;

import com.obsatix.gymace.pro.R;

public class CategoryGroup extends ExerciseGroup {

    public CategoryGroup(long sectionId, String title) {
        super(sectionId, title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.group_exercises_category;
    }
}
