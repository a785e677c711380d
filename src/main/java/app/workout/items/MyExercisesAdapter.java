/*
 * Lists the exercises that have a positive id as image rows, grouped under category headers.
 * loadExercises takes the full list from App.exercises and filters it. createItems then walks the
 * result in order and starts a new CategoryGroup each time the category id differs from the
 * previous exercise's, so runs of one category share a header. The section key and id come from
 * the exercise's category. The title reports how many exercises there are and how many categories
 * they fall into.
 */
package app.workout.items;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import app.data.Exercise;
import app.data.ExerciseCategory;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyExercisesAdapter extends ExerciseListAdapter<ImageExerciseItem> {

	public MyExercisesAdapter(Activity activity, RecyclerView recyclerView, ExerciseListMode mode, List<FlexibleAdapter> selectedAdapterList) {
		super(activity, recyclerView, true, mode, selectedAdapterList);
		// The empty-state label may be missing from the parent layout, so its text is only set
		// when the lookup finds it.
		emptyView = ((View)recyclerView.getParent()).findViewById(R.id.textNoItems);
		if (emptyView != null) {
			emptyView.setText(activity.getString(R.string.NoExercisesDefined));
		}
	}

	@Override
	void createItems() {
		items = new ArrayList<>();
		// Starts at Long.MIN_VALUE, so the first exercise always opens a group.
		long categoryId = Long.MIN_VALUE;
		ExerciseCategory category;
		CategoryGroup group = null;
		for (int i = 0; i < exercises.size(); ++i) {
			category = exercises.get(i).getCategory();
			// Groups follow runs of equal category ids; a category seen again after a different
			// one starts a fresh group object.
			if (categoryId != category.getId()) {
				categoryId = category.getId();
				group = new CategoryGroup(category.getId(), category.getName());
			}
			items.add(new ImageExerciseItem(exercises.get(i), group, mode));
		}
	}

	@Override
	protected List<Exercise> loadExercises() {
		List<Exercise> result = new ArrayList<>();
		final List<Exercise> exercises = App.exercises.getExercises(true);
		for (Exercise exercise : exercises) {
			// Exercises with an id of zero or below are dropped, so only positive ids reach the
			// list.
			if (exercise.getExerciseId() > 0) {
				result.add(exercise);
			}
		}
		return result;
	}

	@Override
	protected String getSectionKey(Exercise ex) {
		return ex.getCategory().getName();
	}

	@Override
	protected long getSectionId(Exercise ex) {
		return ex.getCategory().getId();
	}

	@Override
	protected String getTitle(int count, int sections) {
		return AppUtils.formatCountWithUnit(count, R.string.Exercise, R.string.Exercise2, R.string.Exercise10) + " " + activity.getString(R.string.In) + " "
				+ AppUtils.formatCountWithUnit(sections, R.string.Category, R.string.Category2, R.string.Category10);
	}
}
