/*
 * Exercise row that shows the name and an optional note, usable under any ExerciseGroup header;
 * CategoryAdapter uses it. Binding sets the name's line count by whether a note exists and shows
 * an info button for catalog exercises. By mode it then shows or hides the edit button, or sets
 * the checkbox from workout membership. The mode also picks the layout and whether the holder
 * looks up a checkbox.
 */
package app.workout.items;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsatix.gymace.pro.R;

import java.util.List;

import app.data.Exercise;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFlexible;

public class NameItem<H extends ExerciseGroup>
        extends ExerciseItem<NameItem.NameViewHolder, H> {

    public NameItem(Exercise exercise, H group, ExerciseListAdapter.ExerciseListMode mode) {
        super(exercise, group, mode);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, NameViewHolder holder, int position, List<Object> payloads) {

        // The context menu uses this as the row's item id.
        holder.menuId = (int)exercise.getExerciseId();
        holder.nameView.setText(exercise.getName());

        if (exercise.isRecent()) {
            // Recent exercises use the accent colour. Both branches set a colour so reused holders
            // don't keep the old one.
            holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_accent));
        } else {
            holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.secondary_text_dark));
        }

        String note = exercise.getNote();

        // Without a note, the name may wrap to two lines and the note view is hidden. With one,
        // the name stays on one line and the note is shown. Both branches reset these properties
        // because holders are reused.
        if (TextUtils.isEmpty(note)) {
            holder.nameView.setSingleLine(false);
            holder.nameView.setMaxLines(2);
            holder.noteView.setVisibility(View.GONE);
        } else
        {
            holder.nameView.setSingleLine(true);
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(note);
        }

        // Positive static ids show the info button wired to the shared info listener; others hide
        // it.
        if(exercise.getStaticId() > 0) {
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(infoClickListener);
        } else {
            holder.infoButton.setVisibility(View.GONE);
        }

        // DEFAULT shows the edit button and LINK hides it; SELECT leaves it to the select layout
        // and sets the checkbox instead.
        if(mode == ExerciseListAdapter.ExerciseListMode.DEFAULT) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setOnClickListener(editClickListener);
        } else if(mode == ExerciseListAdapter.ExerciseListMode.LINK) {
            holder.editButton.setVisibility(View.GONE);
        } else { // ExerciseListMode.SELECT
            holder.checkBox.setChecked(exercise.isInWorkout());
        }
    }

    @Override
    public NameViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new NameViewHolder(view, adapter, mode);
    }

    @Override
    public int getLayoutRes() {
        if(mode == ExerciseListAdapter.ExerciseListMode.SELECT) {
            // Only this layout has the checkbox used in SELECT mode.
            return R.layout.item_exercises_name_select;
        } else {
            return R.layout.item_exercises_name;
        }
    }

    static class NameViewHolder extends ExerciseViewHolder {

        TextView noteView;

        ImageButton editButton;
        ImageButton infoButton;

        CheckBox checkBox;

        public NameViewHolder(View v, FlexibleAdapter<IFlexible> adapter, ExerciseListAdapter.ExerciseListMode mode) {
            super(v, adapter, mode);
            noteView = v.findViewById(R.id.textNote);

            infoButton = v.findViewById(R.id.buttonInfo);

            editButton = v.findViewById(R.id.buttonEdit);
            // checkBox stays null outside SELECT mode, so bind touches it only there.
            if(mode == ExerciseListAdapter.ExerciseListMode.SELECT) {
                checkBox = v.findViewById(R.id.checkBox);
            } else {
                editButton = v.findViewById(R.id.buttonEdit);
            }
        }
        
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isDragged) {
            // Rows scale up from zero size as they scroll into view.
            AnimatorHelper.scaleAnimator(animators, itemView, 0f);
        }
    }
}
