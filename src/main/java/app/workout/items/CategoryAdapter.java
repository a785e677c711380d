/*
 * Lists exercises under one header per category. buildSections keys sections by category name, so
 * sections come out ordered by name. createItems opens a new CategoryGroup whenever the category
 * id changes between neighbouring exercises. The constructor enables header taps, which open the
 * categories screen, and also enables scrollToCategory.
 */
package app.workout.items;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.data.Exercise;
import app.data.ExerciseCategory;
import eu.davidea.flexibleadapter.FlexibleAdapter;

public class CategoryAdapter
        extends ExerciseListAdapter<NameItem> {

    public CategoryAdapter(Activity activity, RecyclerView recyclerView, ExerciseListMode mode, List<FlexibleAdapter> adapters) {
        super(activity, recyclerView, true, mode, adapters);

        emptyView = ((View) recyclerView.getParent()).findViewById(R.id.textNoItems);
        if(emptyView != null) {
            emptyView.setText(activity.getString(R.string.NoExercisesDefined));
        }
    }

    @Override
    void createItems() {
        items = new ArrayList<>();

        CategoryGroup group = null;
        // Long.MIN_VALUE makes the first exercise open a group unless its category id is
        // Long.MIN_VALUE itself.
        long currentId = Long.MIN_VALUE;

        for(int i = 0; i < exercises.size(); i++) {
            ExerciseCategory cat = exercises.get(i).getCategory();
            if(currentId != cat.getId()) {
                currentId = cat.getId();
                group = new CategoryGroup(cat.getId(), cat.getName());
            }

            items.add(new NameItem(exercises.get(i), group, mode));
        }
    }

    @Override
    protected List<Exercise> loadExercises() {
        if(mode == ExerciseListMode.LINK) {
            return App.exercises.getForLinking(true);
        } else {
            return App.exercises.getExercises(true);
        }
    }

    @Override
    protected String getSectionKey(Exercise ex) {
        // The name fixes the section's sort order; the id from getSectionId is what headers and
        // sectionIds carry.
        return ex.getCategory().getName();
    }

    @Override
    protected long getSectionId(Exercise ex) {
        return ex.getCategory().getId();
    }

    @Override
    protected String getTitle(int exerciseCount, int categoryCount) {
        // Joins the exercise count phrase, the In string and the category count phrase with single
        // spaces; categoryCount is the number of sections buildSections found.
        return  AppUtils.formatCountWithUnit(exerciseCount, R.string.Exercise, R.string.Exercise2, R.string.Exercise10) +
                " " +
                activity.getString(R.string.In) +
                " " +
                AppUtils.formatCountWithUnit(categoryCount, R.string.Category, R.string.Category2, R.string.Category10);
    }
}
