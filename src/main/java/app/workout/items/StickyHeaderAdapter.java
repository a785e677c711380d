/*
 * A FlexibleAdapter that, once attached, pins headers into a stickyContainer found in the
 * RecyclerView's FrameLayout parent. It also wires in a FastScroller whose bubble text comes from
 * the item at each position. Sticky headers are switched off while the fast scroller is visible
 * and switched back on when it hides.
 */
package app.workout.items;

import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.pro.R;

import eu.davidea.fastscroller.FastScroller;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import java.util.Objects;

public class StickyHeaderAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

	public StickyHeaderAdapter(List<T> items) {
		super(items);
	}

	@Override
	public String onCreateBubbleText(int position) {
		IFlexible item = getItem(position);
		// requireNonNull fails with a NullPointerException when getItem yields no item for the
		// position.
		return Objects.requireNonNull(item).getBubbleText(position);
	}

	private void updateStickyVisibility(boolean visible) {
		// Inverts the scroller's visibility, so the headers and the fast scroller are never shown
		// together.
		setStickyHeaders(!visible);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		ViewParent parent = recyclerView.getParent();
		if (parent instanceof FrameLayout) {
			FrameLayout stickyContainer = ((FrameLayout) parent).findViewById(R.id.stickyContainer);
			// Without a sticky container, neither sticky headers nor the fast scroller are set up.
			if (stickyContainer == null)
				return;
			setStickyHeaders(true, stickyContainer);

			// A fast_scroller view must exist in the same parent whenever the sticky container
			// does, because the listener is added without a null check.
			FastScroller fastScroller = ((FrameLayout)recyclerView.getParent()).findViewById(R.id.fast_scroller);
			fastScroller.addOnScrollStateChangeListener(visible -> updateStickyVisibility(visible));
			setFastScroller(fastScroller);
		}
	}
}
