package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtils
{
    /**
     * Sets the list's height to the sum of all row heights plus dividers. Does nothing when no
     * adapter is set.
     */
    public static void setListViewHeight(ListView lv)
    {
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null)
        {
            return;
        }

        int totalHeight = 0;
        View view = null;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(lv.getWidth(),
                                                            View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < adapter.getCount(); i++)
        {
            // The previous row is passed back as convertView when it has the same view type, so the
            // adapter may reuse it; each row is measured before the next call.
            view = adapter.getView(i, i > 0 && adapter.getItemViewType(i) == adapter.getItemViewType(i - 1) ? view : null, lv);

            if (i == 0)
            {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // n rows have n - 1 dividers, e.g. 3 rows of 40 px with 2 px dividers give 124; no rows give 0.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        lv.setLayoutParams(params);
        lv.requestLayout();
    }
}
