package app.workout.items;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;

import app.data.Exercise;

import adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat, ungrouped results; items are built by search, not by createItems.
 */
public class SearchResultsAdapter extends ExerciseListAdapter<NameItem> {

	private ListMode selectionMode;

	public SearchResultsAdapter(Activity activity, RecyclerView recyclerView, ListMode mode, List<ItemAdapter> selectedAdapterList) {
		super(activity, recyclerView, false, mode, selectedAdapterList);
		selectionMode = mode;
	}

	/**
	 * Left empty so a rebuild does not overwrite the current search results.
	 */
	@Override
	void createItems() {}

	@Override
	public ItemAdapter<NameItem> getAdapter() {
		// Created once; the click listener is chosen by mode: select, link or plain item click.
		if (adapter == null) {
			adapter = new ItemAdapter<>(items);
			adapter.addListener(
					selectionMode == ListMode.SELECT ? selectClickListener :
					selectionMode == ListMode.LINK ? linkClickListener : itemClickListener
			);
		}
		return adapter;
	}

	@Override
	protected List<Exercise> loadExercises() {
		if (selectionMode == ListMode.LINK) {
			return App.exerciseStore.getLinkExercises(false);
		} else {
			return App.exerciseStore.getExercises(false);
		}
	}

	@Override
	protected String getSectionKey(Exercise set) {
		return null;
	}

	@Override
	protected long getSectionId(Exercise set) {
		return 0;
	}

	@Override
	protected String getTitle(int count, int sections) {
		return null;
	}

	public void search(String query) {
		items = new ArrayList<>();
		// A null or empty query leaves the list empty.
		if (!TextUtils.isEmpty(query)) {
			query = query.toLowerCase();
			for (Exercise entry : loadExercises()) {
				// Case-insensitive match on the name, or on the note when there is one.
				if (entry.getName().toLowerCase().contains(query) || entry.getNote() != null && entry.getNote().toLowerCase().contains(query)) {
					items.add(new NameItem(entry, null, selectionMode));
				}
			}
		}
		// adapter is created in getAdapter, which must have been called before the first search.
		adapter.updateItems(items);
	}
}
