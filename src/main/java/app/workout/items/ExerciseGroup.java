package app.workout.items;

import android.view.View;
import android.widget.TextView;

import com.obsatix.gymace.pro.R;

import java.util.List;

import y3.e_2;

/**
 * Header row for a section of the exercise list. Subclasses only choose the layout.
 */
public abstract class ExerciseGroup extends y3.b_2<ExerciseGroup.GroupHeaderHolder> {

    private long exerciseId;
    private String title;

    public ExerciseGroup(long exerciseId, String title) {
        this.exerciseId = exerciseId;
        this.title = title;
    }

    /**
     * Two groups are equal when their ids match, whatever their titles.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ExerciseGroup && exerciseId == ((ExerciseGroup)o).exerciseId;
    }

    @Override
    public String o(int position) {
        return title;
    }

    @Override
    public void v(v3.b_2<e_2> adapter, GroupHeaderHolder holder, int position, List<Object> payloads) {
        holder.headerView.setText(title);
    }

    @Override
    public GroupHeaderHolder u(View v, v3.b_2<e_2> adapter) {
        return new GroupHeaderHolder(v, adapter);
    }

    public long getExerciseId() {
        return exerciseId;
    }

    static final class GroupHeaderHolder extends a4.b_2 {
        TextView headerView;

        GroupHeaderHolder(View v, v3.b_2<e_2> adapter) {
            super(v, adapter, true);
            headerView = v.findViewById(R.id.textHeader);
            a0(true);
        }
    }
}
