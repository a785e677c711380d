/*
 * Header for one letter section; only its layout differs from other groups.
 */
package app.workout.items;

import com.obsatix.gymace.pro.R;

public class AlphabetGroup extends ExerciseGroup {

    public AlphabetGroup(long sectionId, String title) {
        super(sectionId, title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.group_exercises_alphabet;
    }
}
