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
import androidx.fragment.app.x_2;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import app.base.LocaleBaseActivity;
import app.data.WorkoutSession;

import adapters.HistoryAdapter;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import z5.p_2;

public class CalendarActivity extends LocaleBaseActivity
{
    private ListView entryList;
    /**
     * Static so the static adapter can read it through entriesOnDay; rebuilt by every loadMonth
     * call and set empty in onCreate so it is never null.
     */
    private static ArrayList<WorkoutSession> monthEntries;
    private TextView infoText;
    private TextView noteText;

    /**
     * Matches only on t() and x() of each session date; E() is not compared, so the result depends
     * on which sessions loadMonth put into monthEntries.
     */
    private static ArrayList<WorkoutSession> entriesOnDay(b4.a_2 day)
    {
        ArrayList<WorkoutSession> entries = new ArrayList<>();

        int day1 = day.t();
        int month1 = day.x();

        for (WorkoutSession entry : monthEntries)
        {
            b4.a_2 date = b4.a_2.q(entry.getDate(), TimeZone.getDefault());

            int day2 = date.t();
            int month2 = date.x();

            if (day1 == day2 && month1 == month2)
                entries.add(entry);
        }

        return entries;
    }

    public static class CalendarFragment extends u3.a_2
    {
        @Override
        public void Q0(View view, Bundle savedInstanceState)
        {
            super.Q0(view, savedInstanceState);

            // The cast only holds while this fragment is hosted by CalendarActivity.
            b4.a_2 d = b4.a_2.O(TimeZone.getDefault());
            ((CalendarActivity)n()).loadMonth(d.x(), d.E());

            m2().setVisibility(View.GONE);
            l2().setVisibility(View.GONE);
            p2().setVisibility(View.GONE);
        }

        @Override
        public u3.b_2 n2(int month, int year)
        {
            return new DayCellAdapter(n(), month, year, g2(), K0);
        }
    }

    public static class DayCellAdapter extends u3.b_2
    {
        public DayCellAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData)
        {
            super(context, month, year, caldroidData, extraData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Uses the inflater from f so that a recycled cell keeps its inflated layout and only
            // a null convertView gets a new one.
            LayoutInflater inflater = (LayoutInflater) f.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null)
                convertView = inflater.inflate(R.layout.calendar_cell, null);

            // Captured before any background change, because setting a drawable background
            // replaces the view's padding with the drawable's own padding.
            int topPadding = convertView.getPaddingTop();
            int leftPadding = convertView.getPaddingLeft();
            int bottomPadding = convertView.getPaddingBottom();
            int rightPadding = convertView.getPaddingRight();

            TextView textDay = convertView.findViewById(R.id.textDay);
            TextView textEvent = convertView.findViewById(R.id.textEvent);

            // Default color of the day number
            textDay.setTextColor(0xff_ff_ff_ff);

            b4.a_2 dateTime = (b4.a_2)this.c.get(position);
            Resources resources = f.getResources();

            String eventText = "";

            // Session names are joined one per line; a day without sessions gets an empty event
            // text.
            ArrayList<WorkoutSession> entries = CalendarActivity.entriesOnDay(dateTime);
            for (WorkoutSession entry : entries)
            {
                if (eventText != "")
                    eventText += "\n";

                eventText += entry.getName();
            }

            boolean empty = false;
            // Only cells whose x() equals d are highlighted: accent when any session that day is
            // done, sky blue when none is. Cells failing this test get dark gray text and empty
            // stays false.
            if (dateTime.x() == this.d)
            {
                empty = entries.size() == 0;

                if (!empty)
                {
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
			if ((this.k != null && dateTime.K(this.k))
					|| (this.l != null && dateTime.F(this.l))
					|| (this.g != null && this.g.indexOf(dateTime) != -1))
			{
                textDay.setTextColor(u3.a_2.Z0);
                convertView.setBackgroundResource(u3.a_2.Y0 == -1 ? R.drawable.disabled_cell_dark : u3.a_2.Y0);

                if (dateTime.equals(e()))
                	convertView.setBackgroundResource(R.drawable.red_border_gray_bg);

                enable = false;
            }

            // empty can only be true for cells that passed the x() == d test, so other cells keep
            // whatever background they had.
            if (enable && empty)
            {
                if (dateTime.equals(e()))
                    convertView.setBackgroundResource(R.drawable.red_border_dark);
                else
                    convertView.setBackgroundResource(R.drawable.cell_bg_dark);
            }

            textDay.setText("" + dateTime.t());
            textEvent.setText(eventText);

            // Restore the padding after the background change
            convertView.setPadding(leftPadding, topPadding, rightPadding,
                    bottomPadding);

            // Called last so it sees the final colors and background set above.
            j(dateTime, convertView, textDay);

            return convertView;
        }
    }

    /**
     * Rebuilds monthEntries and the header texts for a 1-based month, e.g. month 3 with year 2020
     * gives the third entry of getMonths plus " 2020".
     */
    private void loadMonth(int month, int year)
    {
        v5.h_2 totalDuration = new v5.h_2(0L);
        monthEntries = new ArrayList<>();

        int entryCount = 0;
        // Day 15 is the midpoint from which the window of days on both sides is measured.
        b4.a_2 targetMonth = b4.a_2.p(year, month, 15);
        Integer days = 30;
        // Sessions within 30 days of mid-month also fill the neighbouring months' cells
        b4.a_2 lowerBound = targetMonth.N(days);
        b4.a_2 upperBound = targetMonth.R(days);

        for (WorkoutSession entry : App.sessions.getAll())
        {
            b4.a_2 date = b4.a_2.q(entry.getDate(), TimeZone.getDefault());

            int m = date.x();
            int y = date.E();
            // Only sessions whose m and y equal the requested month and year count towards the
            // session count and total duration; neighbours are added just for the cell display.
            if (m == month && y == year)
            {
                entryCount++;
                totalDuration = totalDuration.h(entry.getDuration());
                monthEntries.add(entry);
            }
            else if (date.F(lowerBound) && date.K(upperBound))
            {
                monthEntries.add(entry);
            }
            else if (date.L(lowerBound))
                break;
        }

        z5.o_2 formatter = new p_2().v().u(2).e().k(":").g().x();

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        // getMonths is zero-based, hence month - 1; it fills in localised month names for the
        // default locale.
        F().D(months[month - 1] + " " +  String.valueOf(year));

        infoText.setText(AppUtils.formatCountWithUnit(entryCount, R.string.Session, R.string.Session2, R.string.Session10));
        noteText.setText(getString(R.string.TotalTime) + " " + formatter.e(totalDuration.f()));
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
        N(toolbar);
        F().u(true);
        F().z(true);

        infoText = findViewById(R.id.textInfo);
        noteText = findViewById(R.id.textNote);
        entryList = findViewById(R.id.listView);

        // Set before the fragment is attached so the adapter never iterates a null list.
        monthEntries = new ArrayList<>();

        CalendarFragment caldroidFragment = new CalendarFragment();
        Bundle args = new Bundle();

        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so January 0 is passed as 1 to match the 1-based month
        // loadMonth receives.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("themeResource", R.style.
                CaldroidDefaultDark);
        args.putInt("startDayOfWeek", cal.getFirstDayOfWeek());

        args.putBoolean("showNavigationArrows", false);
        args.putBoolean("enableSwipe", true);

        caldroidFragment.A1(args);

        final CalendarActivity self = this;
        caldroidFragment.w2(new u3.c_2()
        {
            @Override
            public void b(int m, int y)
            {
                loadMonth(m, y);
            }

            @Override
            public void d(Date date, View view)
            {
                // A new adapter per tap, filled with a copy of that day's sessions, so later
                // rebuilds of monthEntries do not change the shown list.
                HistoryAdapter adapter = new HistoryAdapter(self, entryList);

                b4.a_2 dateTime = b4.a_2.q(date.getTime(), TimeZone.getDefault());

                ArrayList<WorkoutSession> entries = entriesOnDay(dateTime);
                adapter.setItems(new ArrayList<>(entries));

                entryList.setAdapter(adapter);
            }
        });

        x_2 t = v().m();
        t.o(R.id.calendar, caldroidFragment);
        t.g();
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
