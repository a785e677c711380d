/*
 * Base for exercise rows: it holds the exercise, its header group and the list mode, and links
 * rows to headers through ISectionable. Equality and hashing go by exercise id. Subclasses bind
 * views and pick layouts, and they reuse the info and edit click listeners defined here.
 */
package app.workout.items;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obsatix.gymace.pages.ExerciseActivity;
import com.obsatix.gymace.pages.ExerciseInfoActivity;

import java.util.List;

import app.data.Exercise;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class ExerciseItem<V extends FlexibleViewHolder, H extends AbstractHeaderItem>
        extends AbstractFlexibleItem<V>
        implements ISectionable<V, H>
{

    Exercise exercise;
    H group;
    ExerciseListAdapter.ExerciseListMode mode;
    /**
     * Exercise id cast to int, or 0 when the exercise is null. It serves as the hash code and is
     * what scrollToExercise matches on.
     */
    int exerciseKey;

    public ExerciseItem(Exercise exercise, H group, ExerciseListAdapter.ExerciseListMode mode) {
        this.exercise = exercise;
        this.group = group;
        this.mode = mode;

        if(exercise != null) {
            exerciseKey = (int) exercise.getExerciseId();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares the full long id. Equal ids always truncate to the same key, so equal items
        // hash alike. Items without an exercise equal only each other.
        return o instanceof ExerciseItem && (exercise == null || ((ExerciseItem)o).exercise == null
                ? exercise == ((ExerciseItem)o).exercise
                : exercise.getExerciseId() == ((ExerciseItem)o).exercise.getExerciseId());
    }

    @Override
    public int hashCode() {
        return exerciseKey;
    }

    @Override
    public String getBubbleText(int position) {
        // Rows show their header's title in the fast-scroll bubble, so the group must be set.
        return group.getBubbleText(position);
    }

    @Override
    public abstract void bindViewHolder(FlexibleAdapter<IFlexible> adapter, V holder, int position, List<Object> payloads);

    @Override
    public abstract V createViewHolder(View v, FlexibleAdapter<IFlexible> adapter);

    @Override
    public H getHeader() {
        return group;
    }

    @Override
    public void setHeader(H group) {
        this.group = group;
    }

    final View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on exercises whose static id is 0 do nothing.
            if(exercise.getStaticId() != 0) {
                Intent catalogIntent = new Intent(v.getContext(), ExerciseInfoActivity.class);
                catalogIntent.putExtra("static_id", exercise.getStaticId());
                v.getContext().startActivity(catalogIntent);
            }
        }
    };

    final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The context must be a FragmentActivity holding a fragment tagged "fragment_tag".
            // That fragment starts the edit screen with request code 10, so the result comes back
            // to it.
            Intent exerciseIntent = new Intent(v.getContext(), ExerciseActivity.class);
            exerciseIntent.putExtra("exercise_id", exercise.getExerciseId());
            FragmentActivity fragment = ((FragmentActivity) v.getContext());
            fragment.getSupportFragmentManager().findFragmentByTag("fragment_tag").startActivityForResult(exerciseIntent, 10);
        }
    };
}
