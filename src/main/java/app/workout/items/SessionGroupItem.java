/*
 * Sticky header row for one session date in a list of sets. It shows the date and the workout's
 * name when that workout differs from the current one. When the volume is nonzero it also shows
 * the rounded volume and a signed percentage change on a coloured background. The date's colour
 * depends on whether the session started within the last four hours and whether it belongs to the
 * current workout. Equality and hashing use only the timestamp. The RecyclerView and animation
 * mode are only handed on to the holder's constructor.
 */
package app.workout.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.pro.R;

import java.text.DateFormat;
import java.util.List;

import app.data.Workout;
import app.workout.items.SetItem.AnimationMode;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import eu.davidea.viewholders.FlexibleViewHolder;

public class SessionGroupItem extends AbstractHeaderItem<SessionGroupItem.SessionGroupHolder> {

	long timestamp;
	RecyclerView recyclerView;
	long currentWorkoutId;
	float volume;
	float workloadPercent;
	Workout workout;
	AnimationMode animationMode;

	public SessionGroupItem(long timestamp, float volume, float percent, long workoutId, Workout workout, RecyclerView recyclerView, AnimationMode animationMode) {
		this.timestamp = timestamp;
		this.volume = volume;
		// Keeps one decimal place, e.g. 12.34 becomes round(123.4) = 123, then 12.3.
		this.workloadPercent = ((float)Math.round(percent*10))/10;
		this.currentWorkoutId = workoutId;
		this.workout = workout;
		this.recyclerView = recyclerView;
		this.animationMode = animationMode;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.group_sets_session;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, SessionGroupHolder holder, int position, List<Object> payloads) {
		// Uses the default locale's medium date style.
		holder.dateText.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(timestamp));

		// A null workout is treated as id 0 with an empty name.
		long id = workout == null ? 0 : workout.getId();
		String name = workout == null ? "" : workout.getName();

		// sessions from the last four hours are highlighted
		if (System.currentTimeMillis() - timestamp < 4 * 60 * 60 * 1000) {
			holder.dateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_accent));
			// Within the highlight window the name is hidden for the current workout and shown for
			// any other.
			if (id == currentWorkoutId) {
				holder.workoutNameText.setText("");
			} else {
				holder.workoutNameText.setText(name);
			}
		} else if (id == currentWorkoutId) {
			holder.dateText.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.secondary_text_dark));
			holder.workoutNameText.setText("");
		} else {
			holder.dateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gray));
			holder.workoutNameText.setText(name);
		}

		int visibility = View.GONE;
		// A volume of zero hides both workload views; otherwise the rounded volume is shown, e.g.
		// 1234.6 becomes 1235.
		if (volume != 0) {
			visibility = View.VISIBLE;

			holder.workloadText.setText(String.valueOf(Math.round(volume)));
			// Zero shows no percentage text and no background; a positive value gets a plus sign
			// and green, and a negative value keeps its own minus sign and gets red.
			if (workloadPercent == 0) {
				holder.workloadPercentText.setText("");
				holder.workloadPercentText.setBackground(null);
			} else if (workloadPercent > 0) {
				holder.workloadPercentText.setText("+" + String.valueOf(workloadPercent) + "%");
				holder.workloadPercentText.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.workload_background_green));
			} else if (workloadPercent < 0) {
				holder.workloadPercentText.setText(String.valueOf(workloadPercent) + "%");
				holder.workloadPercentText.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.workload_background_red));
			}
		}
		holder.workloadText.setVisibility(visibility);
		holder.workloadPercentText.setVisibility(visibility);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SessionGroupItem && timestamp == ((SessionGroupItem) o).timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int hashCode() {
		// Built from the same timestamp that equals compares, so equal items hash alike.
		return Long.valueOf(timestamp).hashCode();
	}

	@Override
	public SessionGroupHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
		return new SessionGroupHolder(view, adapter, recyclerView, animationMode);
	}

	static final class SessionGroupHolder extends FlexibleViewHolder {

		TextView dateText;
		TextView workoutNameText;
		TextView workloadText;
		TextView workloadPercentText;

		SessionGroupHolder(@NonNull View view, FlexibleAdapter<IFlexible> adapter, RecyclerView recyclerView, AnimationMode animationMode) {
			// true makes this holder a sticky header.
			super(view, adapter, true);
			dateText = view.findViewById(R.id.textHeader);
			workoutNameText = view.findViewById(R.id.textWorkoutName);
			workloadText = view.findViewById(R.id.textWorkload);
			workloadPercentText = view.findViewById(R.id.textWorkloadPercent);
		}
	}
}
