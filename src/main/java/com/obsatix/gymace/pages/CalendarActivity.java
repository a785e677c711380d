/*
 * Shows a month calendar of workout sessions through a Caldroid fragment whose cells are drawn by
 * a custom adapter, and lists the tapped day's sessions below it. loadMonth fills the static
 * monthEntries from App.sets with a month's sessions plus nearby ones, and sets the action bar
 * title, session count and total time. entriesOnDay filters that shared list by day for both the
 * cell adapter and a date tap. The fragment loads the current month when its view is created, and
 * the listener reloads on every month change, so cells read a list built for the visible month.
 */
package com.obsatix.gymace.pages;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import app.base.LocaleBaseActivity;
import app.data.WorkoutSession;

import adapters.HistoryAdapter;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.Duration;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;

import hirondelle.date4j.DateTime;

public class CalendarActivity extends LocaleBaseActivity
{
    private ListView entryList;
    /**
     * Shared by the static entriesOnDay and so by every DayCellAdapter. loadMonth replaces it with
     * a new list rather than clearing it, and onCreate starts it empty, so cells drawn before the
     * first load show no sessions.
     */
    private static ArrayList<WorkoutSession> monthEntries;
    private TextView infoText;
    private TextView noteText;

    /**
     * Matches only on getDay() and getMonth() of each session date; getYear() is not compared, so the result depends
     * on which sessions loadMonth put into monthEntries.
     */
    private static ArrayList<WorkoutSession> entriesOnDay(DateTime day)
    {
        ArrayList<WorkoutSession> entries = new ArrayList<>();

        int day1 = day.getDay();
        int month1 = day.getMonth();

        for (WorkoutSession entry : monthEntries)
        {
            // Converted with the default time zone, as in loadMonth, so a session lands on the
            // same day in both.
            DateTime date = DateTime.forInstant(entry.getDate(), TimeZone.getDefault());

            int day2 = date.getDay();
            int month2 = date.getMonth();

            if (day1 == day2 && month1 == month2)
                entries.add(entry);
        }

        return entries;
    }

    public static class CalendarFragment extends CaldroidFragment
    {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            // Loads the current month before any cell is drawn; the cast requires the host
            // activity to be a CalendarActivity.
            DateTime d = DateTime.now(TimeZone.getDefault());
            ((CalendarActivity)getActivity()).loadMonth(d.getMonth(), d.getYear());

            // Title and arrows are hidden because loadMonth puts the month name and year in the
            // action bar instead, and months change by swiping.
            getMonthTitleTextView().setVisibility(View.GONE);
            getLeftArrowButton().setVisibility(View.GONE);
            getRightArrowButton().setVisibility(View.GONE);
        }

        @Override
        public void onDetach()
        {
            // CaldroidFragment.onDetach clears the child manager, which AndroidX still uses after it.
            FragmentManager children = getChildFragmentManager();
            super.onDetach();
            try {
                // Writes the manager saved before super.onDetach back into the AndroidX Fragment
                // field by reflection; a failed lookup or access is rethrown unchecked.
                Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
                field.setAccessible(true);
                field.set(this, children);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year)
        {
            // Caldroid asks for a grid adapter for each month page; returning DayCellAdapter makes
            // every page use the custom cell drawing.
            return new DayCellAdapter(getActivity(), month, year, getCaldroidData(), extraData);
        }
    }

    public static class DayCellAdapter extends CaldroidGridAdapter
    {
        public DayCellAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData)
        {
            super(context, month, year, caldroidData, extraData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Uses the inflater from context so that a recycled cell keeps its inflated layout and only
            // a null convertView gets a new one.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null)
                convertView = inflater.inflate(R.layout.calendar_cell, null);

            // Padding is read before any background is set, because a background drawable can
            // replace the view's padding; it is restored near the end.
            int topPadding = convertView.getPaddingTop();
            int leftPadding = convertView.getPaddingLeft();
            int bottomPadding = convertView.getPaddingBottom();
            int rightPadding = convertView.getPaddingRight();
            // A recycled cell may still carry a colored background from another date, so each call
            // starts again from the plain dark cell.
            convertView.setBackgroundResource(R.drawable.cell_bg_dark);

            TextView textDay = convertView.findViewById(R.id.textDay);
            TextView textEvent = convertView.findViewById(R.id.textEvent);

            // Default color of the day number
            textDay.setTextColor(Color.WHITE);

            DateTime dateTime = this.datetimeList.get(position);
            Resources resources = context.getResources();

            String eventText = "";

            // Names of all sessions on that day are joined one per line, so two sessions named A
            // and B give A, a newline, then B.
            ArrayList<WorkoutSession> entries = CalendarActivity.entriesOnDay(dateTime);
            for (WorkoutSession entry : entries)
            {
                if (eventText != "")
                    eventText += "\n";

                eventText += entry.getName();
            }

            boolean empty = false;
            // Only cells whose getMonth() equals month are highlighted: accent when any session that day is
            // done, sky blue when none is. Cells failing this test get dark gray text and empty
            // stays false.
            if (dateTime.getMonth() == this.month)
            {
                // A cell in the month with no sessions is marked empty, and its background is
                // chosen later, after the disabled check.
                empty = entries.size() == 0;

                if (!empty)
                {
                    // One finished session is enough: a day with one done and one open session
                    // gets the accent color.
                    boolean done = false;
                    for (WorkoutSession entry : entries)
                    {
                        if (entry.isDone())
                        {
                            done = true;
                            break;
                        }
                    }

                    convertView.setBackgroundColor(resources.getColor(done ? R.color.color_accent : R.color.caldroid_sky_blue));
                    textDay.setTextColor(Color.BLACK);
                    textEvent.setTextColor(Color.BLACK);
                }
            }
            else
            {
                textDay.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
                textEvent.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
            }

            boolean enable = true;

			// Customize for disabled dates and date outside min/max dates
			if ((this.minDateTime != null && dateTime.lt(this.minDateTime))
					|| (this.maxDateTime != null && dateTime.gt(this.maxDateTime))
					|| (this.disableDates != null && this.disableDates.indexOf(dateTime) != -1))
			{
                // Disabled cells come from the min/max dates or the disabled list; they take
                // Caldroid's disabled text color and its disabled background, or the dark disabled
                // drawable when that value is -1.
                textDay.setTextColor(CaldroidFragment.disabledTextColor);
                convertView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable == -1 ? R.drawable.disabled_cell_dark : CaldroidFragment.disabledBackgroundDrawable);

                if (dateTime.equals(getToday()))
                	convertView.setBackgroundResource(R.drawable.red_border_gray_bg);

                // Clearing enable keeps the empty-cell branch below from replacing the disabled
                // background.
                enable = false;
            }

            // empty can only be true for cells that passed the getMonth() == month test; other
            // cells keep the plain background set above.
            if (enable && empty)
            {
                // Today's empty cell gets a red border; other empty cells keep the plain dark
                // background.
                if (dateTime.equals(getToday()))
                    convertView.setBackgroundResource(R.drawable.red_border_dark);
                else
                    convertView.setBackgroundResource(R.drawable.cell_bg_dark);
            }

            // The day number always comes from the cell's own date, including cells of
            // neighbouring months.
            textDay.setText("" + dateTime.getDay());
            textEvent.setText(eventText);

            // Restore the padding after the background change
            convertView.setPadding(leftPadding, topPadding, rightPadding,
                    bottomPadding);

            // Runs last, so per-date resources supplied to Caldroid override the colors chosen
            // above.
            setCustomResources(dateTime, convertView, textDay);

            return convertView;
        }
    }

    private void loadMonth(int month, int year)
    {
        // Only sessions in the exact month and year count toward entryCount and totalDuration;
        // nearby sessions go into monthEntries only to fill the cells outside the month.
        Duration totalDuration = new Duration(0L);
        monthEntries = new ArrayList<>();

        int entryCount = 0;
        // The window is centred on day 15. For month 6 the bounds lie 30 days either side of June
        // 15 and are both exclusive, so sessions from roughly mid-May to mid-July are kept.
        DateTime targetMonth = DateTime.forDateOnly(year, month, 15);
        Integer days = 30;
        // Sessions within 30 days of mid-month also fill the neighbouring months' cells
        DateTime lowerBound = targetMonth.minusDays(days);
        DateTime upperBound = targetMonth.plusDays(days);

        // The early break relies on getGroups() returning sessions newest first: the first session
        // at or before the lower bound ends the scan, and no session after it in the list is seen.
        for (WorkoutSession entry : App.sets.getGroups())
        {
            DateTime date = DateTime.forInstant(entry.getDate(), TimeZone.getDefault());

            int m = date.getMonth();
            int y = date.getYear();
            if (m == month && y == year)
            {
                entryCount++;
                totalDuration = totalDuration.plus(entry.getDuration());
                monthEntries.add(entry);
            }
            else if (date.gt(lowerBound) && date.lt(upperBound))
            {
                monthEntries.add(entry);
            }
            else if (date.lteq(lowerBound))
                break;
        }

        // Prints hours and minutes with two digits each and zeros shown, so a 90-minute total
        // prints as 01:30.
        PeriodFormatter formatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":").appendMinutes().toFormatter();

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        // month is 1-based, while the DateFormatSymbols month array starts at index 0.
        getSupportActionBar().setTitle(months[month - 1] + " " +  String.valueOf(year));

        infoText.setText(AppUtils.formatCountWithUnit(entryCount, R.string.Session, R.string.Session2, R.string.Session10));
        noteText.setText(getString(R.string.TotalTime) + " " + formatter.print(totalDuration.toPeriod()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_calendar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        infoText = findViewById(R.id.textInfo);
        noteText = findViewById(R.id.textNote);
        entryList = findViewById(R.id.listView);

        monthEntries = new ArrayList<>();

        CalendarFragment caldroidFragment = new CalendarFragment();
        Bundle args = new Bundle();

        Calendar cal = Calendar.getInstance();

        // Calendar months are 0-based and Caldroid's month argument is 1-based, so 1 is added.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("themeResource", R.style.
                CaldroidDefaultDark);
        // Weeks start on the first day of the week for the current locale.
        args.putInt("startDayOfWeek", cal.getFirstDayOfWeek());

        args.putBoolean("showNavigationArrows", false);
        args.putBoolean("enableSwipe", true);

        caldroidFragment.setArguments(args);

        final CalendarActivity self = this;
        caldroidFragment.setCaldroidListener(new CaldroidListener()
        {
            @Override
            public void onChangeMonth(int m, int y)
            {
                // Runs for each month Caldroid moves to and replaces monthEntries before the new
                // page's cells call entriesOnDay.
                loadMonth(m, y);
            }

            @Override
            public void onSelectDate(Date date, View view)
            {
                // A new adapter is built on each tap and filled with a copy of the filtered
                // sessions for that date.
                HistoryAdapter adapter = new HistoryAdapter(self, entryList);

                DateTime dateTime = DateTime.forInstant(date.getTime(), TimeZone.getDefault());

                ArrayList<WorkoutSession> entries = entriesOnDay(dateTime);
                adapter.setItems(new ArrayList<>(entries));

                entryList.setAdapter(adapter);
            }
        });

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar, caldroidFragment);
        t.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
