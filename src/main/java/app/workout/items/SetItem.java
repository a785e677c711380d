/*
 * One set row in a sectioned list. It is generic over its header type, so through ISectionable the
 * same class can sit under either an exercise group or a session group header. Binding shows the
 * set's order number, accent-coloured if the set is under four hours old, together with a short
 * time, a badge icon chosen by badge type, the summary text, and the optional one-rep-max and note
 * texts. Identity rests on the set id; hashCode uses that id narrowed to int and captured at
 * construction.
 */
package app.workout.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.text.DateFormat;
import java.util.List;

import app.data.WorkoutSet;
import app.data.WorkoutSet.Badge;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import androidx.core.content.res.ResourcesCompat;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import eu.davidea.viewholders.FlexibleViewHolder;

public class SetItem<H extends AbstractHeaderItem> extends AbstractFlexibleItem<SetItem.SetHolder> implements ISectionable<SetItem.SetHolder, H> {

	long setId;
	WorkoutSet set;
	H header;
	int stableId;
	RecyclerView recyclerView;
	AnimationMode animationMode;

	public SetItem(WorkoutSet set, H header, RecyclerView recyclerView, AnimationMode animationMode) {
		this.set = set;
		this.setId = set.getId();
		this.header = header;
		// Narrowed to int once here; equal set ids always give equal values, so hashCode stays
		// consistent with equals.
		this.stableId = (int) set.getId();
		this.recyclerView = recyclerView;
		this.animationMode = animationMode;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_sets;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, SetHolder holder, int position, List<Object> payloads) {
		holder.setNumberText.setText(String.valueOf(set.getOrder()));
		// sets from the last four hours are highlighted
		if (System.currentTimeMillis() - set.getDate() < 4 * 60 * 60 * 1000) {
			holder.setNumberText.setBackground(ResourcesCompat.getDrawable(holder.itemView.getContext().getResources(), R.drawable.rounded_corner_accent, null));
			holder.setNumberText.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.white));
		} else {
			holder.setNumberText.setBackground(ResourcesCompat.getDrawable(holder.itemView.getContext().getResources(), R.drawable.rounded_corner_gray, null));
			holder.setNumberText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.black));
		}
		// Formatted with the default locale's short time style.
		holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(set.getDate()));
		// Stays 0 when the set has none of the three badges, which clears the image so a recycled
		// holder does not keep an old icon.
		int resourceId = 0;
		if (set.getBadge() == Badge.Award) {
			resourceId = R.drawable.medal;
		} else if (set.getBadge() == Badge.Best1RM) {
			resourceId = R.drawable.trophy_gold;
		} else if (set.getBadge() == Badge.BestRep) {
			resourceId = R.drawable.trophy_silver;
		}
		holder.awardImage.setImageResource(resourceId);
		holder.weightRepsText.setText(AppUtils.shrinkLastWord(set.getSummary()));
		AppUtils.setTextOrHide(holder.oneRmText, set.getOneRm());
		AppUtils.setTextOrHide(holder.noteText, set.getNote());
	}

	@Override
	public boolean equals(Object o) {
		// Compares the set ids read at call time, while hashCode uses the id captured in the
		// constructor.
		return o instanceof SetItem && set.getId() == ((SetItem) o).set.getId();
	}

	public long getSetId() {
		return setId;
	}

	@Override
	public int hashCode() {
		return stableId;
	}

	@Override
	public SetHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
		return new SetHolder(view, adapter, recyclerView, animationMode);
	}

	@Override
	public void setHeader(H group) {
		// Replaces the header this row is grouped under; getHeader returns the same field.
		header = group;
	}

	@Override
	public H getHeader() {
		return header;
	}

	static final class SetHolder extends FlexibleViewHolder {

		TextView setNumberText;
		TextView timeText;
		ImageView awardImage;
		TextView weightRepsText;
		TextView oneRmText;
		TextView noteText;

		public SetHolder(@NonNull View view, FlexibleAdapter<IFlexible> adapter, RecyclerView recyclerView, AnimationMode animationMode) {
			// Uses the two-argument constructor, so set rows are not made sticky.
			super(view, adapter);
			setNumberText = view.findViewById(R.id.textSetNumber);
			timeText = view.findViewById(R.id.textTime);
			awardImage = view.findViewById(R.id.imageAward);
			weightRepsText = view.findViewById(R.id.textWeightReps);
			oneRmText = view.findViewById(R.id.text1RM);
			noteText = view.findViewById(R.id.textNote);
		}
	}

	/**
	 * Passed from each item into its holder's constructor, which accepts the value without storing
	 * it.
	 */
	public enum AnimationMode {
		FROM_RIGHT,
		FROM_LEFT,
		ALPHA,
		NONE,
	}
}
