/*
 * Shows recently performed exercises as name rows under one header per day, measured as an offset
 * from the start of today. buildSections drives everything: it stamps today into dayStart, loads
 * the dated exercises, buckets them by day offset and flattens the buckets into this.exercises
 * while recording each section's start index. createItems then turns the flat list into NameItems
 * under RecentGroup headers. getSectionId and getSectionKey read dayStart, so they give meaningful
 * results only after buildSections has set it. The title counts exercises only, not days.
 */
package app.workout.items;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import app.data.Exercise;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import time.DateCalculator;
import time.DayStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// RECENT ADAPTER
public class RecentSessionsAdapter extends ExerciseListAdapter<NameItem> {

	/**
	 * Keyed by day offset; TreeMap iterates its keys in ascending order, which fixes the order of
	 * the sections.
	 */
	private Map<Long, List<Exercise>> exercisesByDay = new TreeMap<>();
	/**
	 * Start of the current day, refreshed on each buildSections call; every day offset is measured
	 * from it.
	 */
	private DayStamp dayStart;

	public RecentSessionsAdapter(Activity activity, RecyclerView recyclerView, ExerciseListMode mode, List<FlexibleAdapter> selectedAdapterList) {
		super(activity, recyclerView, false, mode, selectedAdapterList);
		emptyView = ((View)recyclerView.getParent()).findViewById(R.id.textNoItems);
		if (emptyView != null) {
			emptyView.setText(activity.getString(R.string.NoRecent));
		}
	}

	@Override
	void createItems() {
		items = new ArrayList<>();
		long sectionId = -1;
		RecentGroup group = null;
		// Exercises arrive already grouped by day from buildSections, so each change of offset
		// between neighbours opens a new RecentGroup.
		for (int i = 0; i < exercises.size(); ++i) {
			long id = getSectionId(exercises.get(i));
			if (id != sectionId) {
				sectionId = id;
				group = new RecentGroup(id, getSectionKey(exercises.get(i)));
			}
			items.add(new NameItem(exercises.get(i), group, mode));
		}
	}

	@Override
	protected List<Exercise> loadExercises() {
		List<Exercise> result = new ArrayList<>();
		final List<Exercise> exercises = App.exercises.getExercises(true);
		for (Exercise exercise : exercises) {
			// Leaves out exercises with a non-positive id or a zero date.
			if (exercise.getExerciseId() > 0 && exercise.getDate() != 0) {
				result.add(exercise);
			}
		}
		// Sorts newest first; buildSections then regroups this order by day.
		Collections.sort(result, new Comparator<Exercise>() {
			@Override
			public int compare(Exercise o1, Exercise o2) {
				if (o1.getDate() > o2.getDate()) {
					return -1;
				} else if (o1.getDate() < o2.getDate()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		return result;
	}

	@Override
	protected String getSectionKey(Exercise ex) {
		return AppUtils.timeSpanLabel(AppUtils.dayOffset(dayStart, ex.getDate()));
	}

	@Override
	protected long getSectionId(Exercise ex) {
		return AppUtils.dayOffset(dayStart, ex.getDate());
	}

	@Override
	protected String getTitle(int count, int sections) {
		return AppUtils.formatCountWithUnit(count, R.string.Exercise, R.string.Exercise2, R.string.Exercise10);
	}

	@Override
	public String buildSections() {
		// Taken fresh each time, so offsets stay relative to the day the list is rebuilt.
		DateCalculator today = new DateCalculator(System.currentTimeMillis());
		dayStart = today.toDayStamp();
		exercisesByDay = new TreeMap<>();
		final List<Exercise> exercises = loadExercises();
		for (Exercise exercise : exercises) {
			Long sectionId = getSectionId(exercise);
			if (!exercisesByDay.containsKey(sectionId)) {
				List<Exercise> dayExercises = new ArrayList<>();
				dayExercises.add(exercise);
				exercisesByDay.put(sectionId, dayExercises);
			} else {
				exercisesByDay.get(sectionId).add(exercise);
			}
		}
		this.exercises = new ArrayList<>();
		int i = 0;
		// One start index per day bucket; e.g. buckets of 3, 2 and 4 exercises give starts 0, 3
		// and 5.
		sectionStarts = new int[exercisesByDay.keySet().size()];
		for (Long sectionId : exercisesByDay.keySet()) {
			sectionStarts[i] = this.exercises.size();
			i++;
			List<Exercise> dayExercises = exercisesByDay.get(sectionId);
			// Sorts each bucket newest first before appending it to the flat list.
			Collections.sort(dayExercises, new Comparator<Exercise>() {
				@Override
				public int compare(Exercise o1, Exercise o2) {
					if (o1.getDate() > o2.getDate()) {
						return -1;
					} else if (o1.getDate() < o2.getDate()) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			this.exercises.addAll(dayExercises);
		}
		createItems();
		// i now equals the number of day buckets, which is passed as the section count.
		return getTitle(this.exercises.size(), i);
	}
}
