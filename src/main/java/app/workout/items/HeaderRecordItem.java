/*
 * Binds a list header showing a record title and time, plus a filter icon whose opacity follows
 * App.filterSetsByWorkout and whose tap goes to the listener given at construction. Setters only
 * store values that take effect on the next bind, and the filter icon and its hint are shown or
 * hidden from the two flags.
 */
package app.workout.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

public class HeaderRecordItem extends AbstractFlexibleItem<HeaderRecordItem.RecordHolder> {
    String title;
    String time;
    boolean filterVisible;
    boolean hintVisible;
    final View.OnClickListener filterClickListener;

    public HeaderRecordItem(View.OnClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_sets_record;
    }

    /**
     * Identity is the title alone, compared null-safely by TextUtils.equals, so a header with a
     * new time still counts as the same item; hashCode below matches.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof HeaderRecordItem) {
            HeaderRecordItem hri = (HeaderRecordItem) o;
            return TextUtils.equals(title, hri.title);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, RecordHolder holder, int position, List<Object> payloads) {
        AppUtils.setTextOrHide(holder.titleView, title);
        AppUtils.setTextOrHide(holder.timeView, time);
        // Full opacity when filtering by workout is on, half otherwise.
        holder.filterView.setAlpha(App.filterSetsByWorkout ? 1.0f : 0.5f);
        holder.filterView.setOnClickListener(filterClickListener);
        // The hint shows only when both flags are true: with filterVisible false both views are
        // hidden whatever hintVisible says, and the early return skips the hide below.
        if (filterVisible) {
            holder.filterView.setVisibility(View.VISIBLE);
            if (hintVisible) {
                holder.hintView.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            holder.filterView.setVisibility(View.GONE);
        }
        holder.hintView.setVisibility(View.GONE);
    }

    @Override
    public RecordHolder createViewHolder(View v, FlexibleAdapter<IFlexible> adapter) {
        return new RecordHolder(v, adapter);
    }

    /**
     * Read only in bindViewHolder, so a change shows only after the row is bound again.
     */
    public void setFilterVisible(boolean mode) {
        filterVisible = mode;
    }

    public void setHintVisible(boolean mode) {
        hintVisible = mode;
    }

    static final class RecordHolder extends FlexibleViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView filterView;
        TextView hintView;

        public RecordHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            titleView = itemView.findViewById(R.id.textRecordTitle);
            timeView = itemView.findViewById(R.id.textRecordTime);
            filterView = itemView.findViewById(R.id.imageFilter);
            hintView = itemView.findViewById(R.id.textFilterHint);
        }
    }
}
