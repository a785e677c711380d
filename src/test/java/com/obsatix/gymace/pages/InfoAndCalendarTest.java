/*
 * Robolectric tests for ExerciseInfoActivity, opened with static id 10 under a French locale, and
 * for CalendarActivity. The info test covers the muscle and equipment fields, the frame animation,
 * and the video search intent. It also checks the Description tab and translation toggle, and that
 * a second screen reopens on the tab and translation choice left by the first. The calendar test
 * seeds sets across this month and the last, then checks the title, session count and total time
 * for each month before and after swiping back.
 */
package com.obsatix.gymace.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.Calendar;

import app.data.Exercise;
import hirondelle.date4j.DateTime;

@RunWith(RobolectricTestRunner.class)
public class InfoAndCalendarTest {

    private static ActivityController<ExerciseInfoActivity> info() {
        Intent intent = new Intent(App.getContext(), ExerciseInfoActivity.class).putExtra("static_id", 10);
        // setup() plus an idle leaves the screen resumed with its posted work done.
        ActivityController<ExerciseInfoActivity> c = Robolectric.buildActivity(ExerciseInfoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickTab(ExerciseInfoActivity a, String title) {
        // The tab layout's first child is the strip holding one TextView per tab. Every tab whose
        // text matches, ignoring case, is clicked.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++)
            if (((TextView) strip.getChildAt(i)).getText().toString().equalsIgnoreCase(title))
                strip.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J17
    @Test
    @Config(qualifiers = "fr")
    public void exerciseInfoTabsImagesTranslationAndVideoSearch() {
        ActivityController<ExerciseInfoActivity> c = info();
        ExerciseInfoActivity a = c.get();
        assertEquals("Chest", text(a.getWindow().getDecorView(), R.id.tvPrimary));
        assertEquals("Triceps", text(a.getWindow().getDecorView(), R.id.tvSecondary));
        assertEquals("Barbell, Bench", text(a.getWindow().getDecorView(), R.id.tvEquipment));
        ImageView anim = a.findViewById(R.id.imageAnim);
        Drawable first = anim.getDrawable();
        assertNotNull(first);
        // After 800 ms the frame must change, and after another 800 ms it must be the first frame
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNotSame(first, anim.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertSame(first, anim.getDrawable());

        a.findViewById(R.id.buttonYoutube).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The exercise name is URL-encoded, with the space written as %20.
        assertEquals("https://www.youtube.com/results?search_query=Bench%20Press", video.getDataString());

        clickTab(a, "Description");
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(((LinearLayout) a.findViewById(R.id.loSteps)).getChildCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.loTips).getVisibility());
        TextView toggle = a.findViewById(R.id.btnTranslation);
        assertEquals("Show translation", toggle.getText().toString());
        toggle.performClick();
        assertEquals("Show original English", toggle.getText().toString());
        c.pause().stop().destroy();
        // The frame showing at destroy is recorded so the next idle can show that it no longer
        // changes.
        Drawable shown = anim.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertSame(shown, anim.getDrawable()); // the frame loop ends with the screen

        ActivityController<ExerciseInfoActivity> c2 = info();
        // A new screen opens on page 1 and keeps the "Show original English" label, so both
        // choices outlast the destroyed instance.
        assertEquals(1, ((ViewPager) c2.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Show original English", text(c2.get().getWindow().getDecorView(), R.id.btnTranslation));
        clickTab(c2.get(), "Info");
        c2.pause();
    }

    private static long at(Calendar month, int day, int hour, int minute) {
        // A clone is used so the month Calendar is left as it was. Seconds and milliseconds keep
        // their current values.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    private static String title(CalendarActivity a) {
        return a.getSupportActionBar().getTitle().toString();
    }

    private static String monthTitle(Calendar c) {
        // Uses the default locale's month names and the year, for matching the action bar title.
        return new DateFormatSymbols().getMonths()[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);
    }

    // J32
    @Test
    public void calendarMonthViewAndSwipe() {
        Calendar now = Calendar.getInstance(), prev = Calendar.getInstance();
        prev.add(Calendar.MONTH, -1);
        long legs = App.workouts.createWorkout("Legs", "");
        Exercise ex = new Exercise(10);
        // This month's day 3 runs 10:00 to 11:30 (90 min) and day 10 runs 9:00 to 9:45 (45 min).
        // Last month's day 20 runs 10:00 to 10:30.
        GraphScreensTest.addSet(ex, legs, at(now, 3, 10, 0), "100", "5", "", "", "");
        GraphScreensTest.addSet(ex, legs, at(now, 3, 11, 30), "100", "5", "", "", "");
        GraphScreensTest.addSet(ex, 0, at(now, 10, 9, 0), "100", "5", "", "", "");
        GraphScreensTest.addSet(ex, 0, at(now, 10, 9, 45), "100", "5", "", "", "");
        GraphScreensTest.addSet(ex, 0, at(prev, 20, 10, 0), "100", "5", "", "", "");
        GraphScreensTest.addSet(ex, 0, at(prev, 20, 10, 30), "100", "5", "", "", "");

        ActivityController<CalendarActivity> c = Robolectric.buildActivity(CalendarActivity.class).setup();
        CalendarActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(monthTitle(now), title(a));
        // Two sessions, 90 + 45 = 135 minutes, shown as 02:15.
        assertEquals("2 Sessions", text(a.getWindow().getDecorView(), R.id.textInfo));
        assertEquals("Total time: 02:15", text(a.getWindow().getDecorView(), R.id.textNote));

        CaldroidFragment calendar = (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.calendar);
        // The grid for the visible month is found by reducing the pager's virtual position modulo
        // the four adapters.
        CaldroidGridAdapter grid = calendar.getDatePagerAdapters().get(calendar.getCurrentVirtualPosition() % 4);
        int found = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            DateTime d = (DateTime) grid.getItem(i);
            // DateTime months count from 1 and Calendar months from 0, hence the +1. The month
            // check skips day 3 of a neighbouring month shown in the grid, so exactly one cell
            // matches.
            if (d.getDay() == 3 && d.getMonth() == now.get(Calendar.MONTH) + 1) {
                View cell = grid.getView(i, null, null);
                assertEquals("Legs", text(cell, R.id.textEvent));
                // The day logged under the "Legs" workout shows the workout name and the accent
                // background.
                assertEquals(a.getResources().getColor(R.color.color_accent), ((ColorDrawable) cell.getBackground()).getColor());
                found++;
            }
        }
        assertEquals(1, found);

        // Stepping the pager back one page shows last month, with one 30-minute session.
        calendar.getDateViewPager().setCurrentItem(calendar.getDateViewPager().getCurrentItem() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(monthTitle(prev), title(a));
        assertEquals("1 Session", text(a.getWindow().getDecorView(), R.id.textInfo));
        assertEquals("Total time: 00:30", text(a.getWindow().getDecorView(), R.id.textNote));

        // Back must finish the calendar screen.
        a.onBackPressed();
        c.pause().stop().destroy();
        assertTrue(a.isFinishing());
    }
}
