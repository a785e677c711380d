/*
 * A horizontally scrolling row of tab titles for a ViewPager, drawn by an inner LinearLayout that
 * holds one TextView per page. setViewPager builds the tabs from the pager adapter's titles and
 * registers an inner listener. That listener moves the underline, scrolls the selected tab into
 * view, and then forwards each event to the one listener set through setOnPageChangeListener. The
 * strip paints the underline and, when a colorizer is set, the dividers in its own onDraw.
 */
package com.obsatix.gymace.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obsatix.gymace.pro.R;

/**
 * A row of tab titles for a ViewPager: a tap selects the page, the selected tab is underlined in
 * the indicator colour (the accent colour without a colorizer) and tabs are separated by dividers.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
    /**
     * Lets callers choose colours per tab position; without one, the underline uses the accent
     * colour and no dividers are drawn.
     */
    public interface TabColorizer
    {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Optional; every forward checks it for null, and it is read when an event arrives, so it can
     * be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the view's width, so the weight-1 tabs share the
        // space when they fit.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer)
    {
        tabStrip.colorizer = colorizer;
        // Redraws so the new colours show at once.
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        // Only one listener is kept; a later call replaces the earlier one.
        pageChangeListener = listener;
    }

    /**
     * The pager must already have its adapter, because its count and titles are read here; old
     * tabs are removed first.
     */
    public void setViewPager(ViewPager pager)
    {
        tabStrip.removeAllViews();
        viewPager = pager;
        pager.addOnPageChangeListener(new InternalPageListener());
        PagerAdapter adapter = pager.getAdapter();
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++)
        {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            // A tap only changes the pager's page; the underline then moves through
            // onPageSelected.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Sets the first underline directly, since no selection event arrives for the page the
        // pager already shows.
        tabStrip.selected = pager.getCurrentItem();
    }

    private int dp(int value)
    {
        // Converts density-independent pixels to pixels, truncating to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (pageChangeListener != null)
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position)
        {
            tabStrip.selected = position;
            tabStrip.invalidate();
            View tab = tabStrip.getChildAt(position);
            if (tab != null)
                smoothScrollTo(tab.getLeft(), 0);
            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private class TabStrip extends LinearLayout
    {
        private final Paint paint = new Paint();
        private TabColorizer colorizer;
        private int selected;

        TabStrip(Context context)
        {
            super(context);
            // A LinearLayout skips its own drawing by default, so without this onDraw would not
            // run.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            int height = getHeight();
            for (int i = 0; i < getChildCount(); i++)
            {
                View tab = getChildAt(i);
                if (i == selected)
                {
                    // The underline is 3 dp tall along the bottom of the selected tab.
                    paint.setColor(colorizer != null ? colorizer.getIndicatorColor(i) : getResources().getColor(R.color.color_accent));
                    canvas.drawRect(tab.getLeft(), height - dp(3), tab.getRight(), height, paint);
                }
                // A 1 dp divider is drawn at the left edge of every tab after the first, over the
                // middle half of the height.
                if (i > 0 && colorizer != null)
                {
                    paint.setColor(colorizer.getDividerColor(i));
                    canvas.drawRect(tab.getLeft(), height / 4f, tab.getLeft() + dp(1), height * 3 / 4f, paint);
                }
            }
        }
    }
}
