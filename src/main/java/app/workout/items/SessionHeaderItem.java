/*
 * Summary row at the top of one workout session. Binding fills it with one row per workout in the
 * session, each row with a flag button that opens SummaryActivity, then the set count, volume,
 * records and note texts passed through AppUtils.setTextOrHide. The workout rows come from an
 * inner ArrayAdapter that serves only as a view factory, and they are added directly into a
 * LinearLayout. setSession must run before binding, equals or hashCode, because each of them reads
 * session without a null check.
 */
package app.workout.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsatix.gymace.pages.SummaryActivity;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import app.data.Workout;
import app.data.WorkoutSession;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SessionHeaderItem extends AbstractFlexibleItem<SessionHeaderItem.SessionHeaderHolder> {

	Activity activity;

	/**
	 * Supplied through setSession; it must be non-null before this item is bound, compared or
	 * hashed.
	 */
	WorkoutSession session;

	public SessionHeaderItem(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.header_sets_session;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, SessionHeaderHolder holder, int position, List<Object> payloads) {
		// A session with no workouts hides the names layout completely.
		if (session.getWorkouts().size() == 0) {
			holder.workoutNamesLayout.setVisibility(View.GONE);
		} else {
			holder.workoutNamesLayout.setVisibility(View.VISIBLE);
			// Clears rows left from an earlier bind of a recycled holder; without this, the names
			// would pile up.
			if (holder.workoutNamesLayout.getChildCount() > 0) {
				holder.workoutNamesLayout.removeAllViews();
			}
			// A new adapter on each bind, used only to make row views; it gets null for
			// convertView and parent, so every row is freshly inflated.
			WorkoutNameAdapter workoutNameAdapter = new WorkoutNameAdapter(activity, session.getWorkouts());
			int count = workoutNameAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View v = workoutNameAdapter.getView(i, null, null);
				holder.workoutNamesLayout.addView(v);
			}
		}
		AppUtils.setTextOrHide(holder.setCountText, session.getSetCountText());
		AppUtils.setTextOrHide(holder.volumeText, session.getVolumeText());
		AppUtils.setTextOrHide(holder.recordsText, session.getRecordsText());
		AppUtils.setTextOrHide(holder.sessionNoteText, session.getNote());
	}

	@Override
	public boolean equals(Object o) {
		// Two headers count as equal when their sessions share the same date.
		return o instanceof SessionHeaderItem && session.getDate() == ((SessionHeaderItem) o).session.getDate();
	}

	@Override
	public int hashCode() {
		// Narrows the session date to int, so equal dates always give equal hashes.
		return (int) session.getDate();
	}

	@Override
	public SessionHeaderHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
		return new SessionHeaderHolder(view, adapter, activity);
	}

	static final class SessionHeaderHolder extends FlexibleViewHolder {

		LinearLayout workoutNamesLayout;
		TextView setCountText;
		TextView volumeText;
		TextView recordsText;
		TextView sessionNoteText;

		public SessionHeaderHolder(@NonNull View view, FlexibleAdapter adapter, Activity activity) {
			// Uses the two-argument constructor, so this row is not made sticky the way the group
			// headers are.
			super(view, adapter);
			workoutNamesLayout = view.findViewById(R.id.layoutWorkoutNames);
			setCountText = view.findViewById(R.id.textSetCount);
			volumeText = view.findViewById(R.id.textVolume);
			recordsText = view.findViewById(R.id.textRecords);
			sessionNoteText = view.findViewById(R.id.textSessionNote);
		}
	}

	public void setSession(WorkoutSession session) {
		this.session = session;
	}

	/**
	 * An inner class, not a static one, so its click listener can reach the enclosing item's
	 * activity and session.
	 */
	private class WorkoutNameAdapter extends ArrayAdapter<Workout> {

		private final Context context;
		private final ArrayList<Workout> workouts;

		public WorkoutNameAdapter(Context context, ArrayList<Workout> workouts) {
			super(context, R.layout.listrow_workout, workouts);
			this.context = context;
			this.workouts = workouts;
		}

		@NonNull
		@Override
		public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.listrow_workout, parent, false);

			TextView textWorkoutName = rowView.findViewById(R.id.textWorkoutName);
			textWorkoutName.setText(workouts.get(position).getName());

			ImageButton flagButton = rowView.findViewById(R.id.buttonFlag);
			// The workout id travels as the button's tag, and the click listener reads it back as
			// a long.
			flagButton.setTag(workouts.get(position).getId());
			flagButton.setOnClickListener(openSummaryListener);

			return rowView;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		final View.OnClickListener openSummaryListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Reads session when the button is tapped, so it uses the session set at that
				// moment. CLEAR_TOP with SINGLE_TOP brings an existing SummaryActivity in the task
				// to the top and hands it the new intent instead of stacking another copy.
				Intent intent = new Intent(activity, SummaryActivity.class);
				intent.putExtra("workout_id", (long) v.getTag());
				intent.putExtra("session_date", session.getDate());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			}
		};
	}
}
