/*
 * Base for the list's sticky section headers. Each one holds a section id and a title, shows the
 * title in its header row and as the fast-scroll bubble text, and is equal to any group with the
 * same id. Subclasses choose only the layout.
 */
package app.workout.items;

import android.view.View;
import android.widget.TextView;

import com.obsatix.gymace.pro.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class ExerciseGroup extends AbstractHeaderItem<ExerciseGroup.GroupHeaderHolder> {

    private long sectionId;
    private String title;

    public ExerciseGroup(long sectionId, String title) {
        this.sectionId = sectionId;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        // The title is ignored, so groups with the same id but different titles are equal.
        return o instanceof ExerciseGroup && sectionId == ((ExerciseGroup)o).sectionId;
    }

    @Override
    public String getBubbleText(int position) {
        return title;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, GroupHeaderHolder holder, int position, List<Object> payloads) {
        holder.headerView.setText(title);
    }

    @Override
    public GroupHeaderHolder createViewHolder(View v, FlexibleAdapter<IFlexible> adapter) {
        return new GroupHeaderHolder(v, adapter);
    }

    public long getSectionId() {
        return sectionId;
    }

    static final class GroupHeaderHolder extends FlexibleViewHolder {
        TextView headerView;

        GroupHeaderHolder(View v, FlexibleAdapter<IFlexible> adapter) {
            // The true argument marks this holder as a sticky header; setFullSpan makes it span
            // every column in multi-column layouts.
            super(v, adapter, true);
            headerView = v.findViewById(R.id.textHeader);
            setFullSpan(true);
        }
    }
}
