/*
 * Shows a flat list of exercises, with no headers, filtered by a search string. Items come only
 * from search, so createItems does nothing. getAdapter builds the FlexibleAdapter on first call
 * and attaches the select, link or plain click listener that matches the mode. search fills a new
 * item list and pushes it to that adapter, so getAdapter must have run first.
 */
package app.workout.items;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;

import app.data.Exercise;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends ExerciseListAdapter<NameItem> {

	private ExerciseListMode selectionMode;

	public SearchResultsAdapter(Activity activity, RecyclerView recyclerView, ExerciseListMode mode, List<FlexibleAdapter> selectedAdapterList) {
		super(activity, recyclerView, false, mode, selectedAdapterList);
		// The mode is kept in its own field here and drives both the data source and the listener
		// choice.
		selectionMode = mode;
	}

	@Override
	void createItems() {}

	@Override
	public FlexibleAdapter<NameItem> getAdapter() {
		if (adapter == null) {
			adapter = new FlexibleAdapter<>(items);
			adapter.addListener(
					selectionMode == ExerciseListMode.SELECT ? selectClickListener :
					selectionMode == ExerciseListMode.LINK ? linkClickListener : itemClickListener
			);
		}
		return adapter;
	}

	@Override
	protected List<Exercise> loadExercises() {
		if (selectionMode == ExerciseListMode.LINK) {
			return App.exercises.getForLinking(false);
		} else {
			return App.exercises.getExercises(false);
		}
	}

	@Override
	protected String getSectionKey(Exercise ex) {
		// There are no sections: the key and title are null and every exercise reports section id
		// 0.
		return null;
	}

	@Override
	protected long getSectionId(Exercise ex) {
		return 0;
	}

	@Override
	protected String getTitle(int count, int sections) {
		return null;
	}

	public void search(String query) {
		items = new ArrayList<>();
		// A null or empty query leaves the new item list empty, which clears the shown results.
		if (!TextUtils.isEmpty(query)) {
			query = query.toLowerCase();
			for (Exercise entry : loadExercises()) {
				// Case-insensitive substring match on the name, or on the note when one exists;
				// e.g. the query "Press" matches a name "Bench press".
				if (entry.getName().toLowerCase().contains(query) || entry.getNote() != null && entry.getNote().toLowerCase().contains(query)) {
					items.add(new NameItem(entry, null, selectionMode));
				}
			}
		}
		adapter.updateDataSet(items);
	}
}
