/*
 * Robolectric tests that drive the calendar day view and the measurement field list through their
 * real widgets, using HomeScreenTest's catalogExercise and idle helpers to seed data and flush
 * pending work. The calendar test logs one set in a workout and taps today's cell in the month
 * grid. It then checks the session row, the intent that row starts, and that a neighbouring empty
 * day clears the list. The field test adds, renames and deletes a field through dialogs and a
 * context menu, filling each dialog with answer.
 */
package com.obsatix.gymace.pages;

import static com.obsatix.gymace.pages.HomeScreenTest.catalogExercise;
import static com.obsatix.gymace.pages.HomeScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import app.data.DataField;
import app.data.Exercise;
import app.data.WorkoutExercise;
import hirondelle.date4j.DateTime;

@RunWith(RobolectricTestRunner.class)
public class DayAndFieldScreensTest {
    @Test
    public void calendarDayTapListsSessionsAndOpensOne() {
        Exercise ex = catalogExercise(0);
        long w = App.workouts.createWorkout("Upper", "");
        App.workoutExercises.addExercise(ex, w, 0, WorkoutExercise.ExerciseType.Regular, null);
        // The returned list is not used; GraphScreensTest.addSet makes the same query before
        // adding a set.
        App.sets.getSets(ex.getExerciseId(), w);
        App.sets.addSet(ex, w, "40", "8", "", "", "", "");
        // The session date is read back from the stored set, so the expected time and intent extra
        // match whatever value the app stored.
        long session = App.sets.getSets(ex.getExerciseId(), w).get(0).getSessionDate();
        CalendarActivity c = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        CaldroidFragment cal = (CaldroidFragment) c.getSupportFragmentManager().findFragmentById(R.id.calendar);
        // The month fragments are indexed by pager position modulo 4, which picks the grid of the
        // month currently shown.
        GridView grid = cal.getFragments().get(cal.getDateViewPager().getCurrentItem() % 4).getGridView();
        DateTime today = DateTime.today(java.util.TimeZone.getDefault());
        // The grid also holds days from neighbouring months, so today's cell is found by scanning
        // items rather than by day of month.
        int pos = 0;
        while (!today.isSameDayAs((DateTime) grid.getAdapter().getItem(pos))) pos++;
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        ListView list = c.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Upper", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        // The time column shows the session timestamp as a short time in the default locale and
        // time zone.
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(session)),
                ((TextView) row.findViewById(R.id.textTime)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(session, open.getLongExtra("session_date", 0));
        // The next grid cell is the following day, which has no sets, so the day list becomes
        // empty.
        grid.performItemClick(null, pos + 1, pos + 1);
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Fills the name and unit fields of the most recent alert dialog and confirms it, so it serves
     * both the add and the edit dialog. The idle call lets the list refresh before the caller
     * asserts.
     */
    static void answer(String name, String unit) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editName)).setText(name);
        ((EditText) d.findViewById(R.id.editUnit)).setText(unit);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void measurementFieldsCanBeAddedRenamedAndDeleted() {
        DataFieldsActivity a = Robolectric.buildActivity(DataFieldsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Twelve fields exist before the test adds one, so the new field lands at index 12 in both
        // the list and loadAll.
        assertEquals(12, list.getAdapter().getCount());
        shadowOf(a).clickMenuItem(R.id.action_new_datafield);
        answer("Neck", "cm");
        List<DataField> fields = App.dataFields.loadAll();
        assertEquals(13, list.getAdapter().getCount());
        DataField neck = fields.get(12);
        assertEquals("Neck", neck.getName());
        assertEquals("cm", neck.getUnit());
        assertEquals("13 Entries", ((TextView) a.findViewById(R.id.textInfo)).getText().toString());

        // Clicking a row with the field's id as the item id opens the edit dialog for that field,
        // which answer then overwrites.
        list.performItemClick(null, 12, neck.getId());
        answer("Neck girth", "in");
        // The count stays at 13, so an edit updates the row and does not insert a new one.
        assertEquals(13, App.dataFields.loadAll().size());
        View row = list.getAdapter().getView(12, null, list);
        assertEquals("Neck girth", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        assertEquals("in", ((TextView) row.findViewById(R.id.textUnit)).getText().toString());

        // The row is selected and laid out first, because getChildAt only reaches visible children
        // and is indexed from the first visible position.
        list.setSelection(12);
        idle();
        list.showContextMenuForChild(list.getChildAt(12 - list.getFirstVisiblePosition()));
        // The context menu is built by hand, so onContextItemSelected receives a real item whose
        // first entry leads to a confirm dialog.
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        list.createContextMenu(menu);
        assertTrue(a.onContextItemSelected(menu.getItem(0)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(App.dataFields.findById(neck.getId()));
        assertEquals(12, list.getAdapter().getCount());
    }
}
