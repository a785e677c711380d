/*
 * Lists exercises as image rows grouped under category headers, using data drawn from
 * App.exercises through the base ExerciseListAdapter. In LINK mode it loads the exercises offered
 * for linking, and in every other mode the full exercise list; both calls pass true. createItems
 * walks the loaded exercises in order and opens a new CategoryGroup whenever the category id
 * changes, so neighbouring exercises of one category share a single header object. Section keys
 * and ids come from the category, and the title reports both counts.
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

public class LinkedExerciseListAdapter extends ExerciseListAdapter<ImageExerciseItem> {

	public LinkedExerciseListAdapter(Activity activity, RecyclerView recyclerView, ExerciseListMode mode, List<FlexibleAdapter> selectedAdapterList) {
		super(activity, recyclerView, true, mode, selectedAdapterList);
		// The empty-state label is looked up in the RecyclerView's parent and may be absent from
		// the layout, hence the null check.
		emptyView = ((View)recyclerView.getParent()).findViewById(R.id.textNoItems);
		if (emptyView != null) {
			emptyView.setText(activity.getString(R.string.NoExercisesDefined));
		}
	}

	@Override
	void createItems() {
		items = new ArrayList<>();
		// With Long.MIN_VALUE as the start value, the first exercise always opens a group.
		long categoryId = Long.MIN_VALUE;
		ExerciseCategory category;
		CategoryGroup group = null;
		for (int i = 0; i < exercises.size(); ++i) {
			category = exercises.get(i).getCategory();
			// Only a change from the previous exercise's category opens a group; a category that
			// reappears after another one gets a second, separate CategoryGroup.
			if (categoryId != category.getId()) {
				categoryId = category.getId();
				group = new CategoryGroup(category.getId(), category.getName());
			}
			items.add(new ImageExerciseItem(exercises.get(i), group, mode));
		}
	}

	@Override
	protected List<Exercise> loadExercises() {
		if (mode == ExerciseListMode.LINK) {
			return App.exercises.getForLinking(true);
		} else {
			return App.exercises.getExercises(true);
		}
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
		// Joins two formatted counts with the In string between them, e.g. 12 exercises and 3
		// categories give the exercise phrase for 12, then In, then the category phrase for 3.
		return AppUtils.formatCountWithUnit(count, R.string.Exercise, R.string.Exercise2, R.string.Exercise10) + " " + activity.getString(R.string.In) + " "
				+ AppUtils.formatCountWithUnit(sections, R.string.Category, R.string.Category2, R.string.Category10);
	}
}
