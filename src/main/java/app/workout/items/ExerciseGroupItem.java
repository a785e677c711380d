/*
 * Header row for a flexible-adapter list that shows one exercise name above the rows grouped under
 * it. It keeps the exercise id and workout id for callers to read back through getters. The row is
 * sticky, and the adapter identifies it by the exercise id alone through equals and hashCode.
 */
package app.workout.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsatix.gymace.pro.R;

import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.viewholders.FlexibleViewHolder;

public class ExerciseGroupItem extends AbstractHeaderItem<ExerciseGroupItem.ExerciseGroupHolder> {

	String exerciseName;
	long exerciseId;
	long workoutId;

	public ExerciseGroupItem(String exerciseName, long exerciseId, long workoutId) {
		this.exerciseName = exerciseName;
		this.exerciseId = exerciseId;
		this.workoutId = workoutId;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.group_sets_exercise;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ExerciseGroupHolder holder, int position, List<Object> payloads) {
		holder.headerText.setText(exerciseName);
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only exerciseId; name and workout are ignored.
		return o instanceof ExerciseGroupItem && exerciseId == ((ExerciseGroupItem) o).exerciseId;
	}

	public long getExerciseId() {
		return exerciseId;
	}

	public long getWorkoutId() {
		return workoutId;
	}

	/**
	 * Narrows the long id to int, so equal exercise ids always give equal hashes and hashCode
	 * agrees with equals.
	 */
	@Override
	public int hashCode() {
		return (int) exerciseId;
	}

	@Override
	public ExerciseGroupHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
		return new ExerciseGroupHolder(view, adapter);
	}

	static final class ExerciseGroupHolder extends FlexibleViewHolder {

		TextView headerText;

		ExerciseGroupHolder(@NonNull View view, FlexibleAdapter<IFlexible> adapter) {
			// The true argument marks this holder as a sticky header, so the adapter's
			// sticky-header support can pin it while its rows scroll.
			super(view, adapter, true);
			headerText = view.findViewById(R.id.textHeader);
		}
	}
}
