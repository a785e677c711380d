/*
 * Robolectric tests for the body measurements screen. Each test opens the activity, finds the list
 * row of one measurement type and reads or types its value. They then check the menu state, or
 * step through dates with the previous/next buttons and the date picker. Results are confirmed
 * against what App.measurements holds for a given day, and data is seeded through the same store
 * with a manual source.
 */
package com.obsatix.gymace.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;

import app.base.TimeZoneUtils;
import app.data.DataField;
import app.data.ExerciseCatalog.MeasurementType;
import app.data.Measurement;

@RunWith(RobolectricTestRunner.class)
public class MeasurementsActivityTest {
    /**
     * Start of the current day, taken once when the class loads. The screen opens on this day, and
     * saved values are looked up under it.
     */
    private static final long TODAY = TimeZoneUtils.startOfDay(System.currentTimeMillis());

    /**
     * setup() drives the activity through create, start and resume. Idling the main looper then
     * runs posted work, so the list and menu are filled before any assertion.
     */
    private static MeasurementsActivity open() {
        MeasurementsActivity a = Robolectric.buildActivity(MeasurementsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * A ListView only has child views for visible rows, so child i matches adapter position
     * getFirstVisiblePosition() + i. Rows are matched by identity against the DataField that
     * App.dataFields returns for the type. A type whose row is not on screen fails with an
     * AssertionError rather than returning null.
     */
    private static EditText row(MeasurementsActivity a, MeasurementType type) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listView);
        DataField field = App.dataFields.findByStaticId(type);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == field)
                return list.getChildAt(i).findViewById(R.id.editValue);
        throw new AssertionError("row not shown: " + type);
    }

    /**
     * Returns the boxed value from the findNeighbors result for that day and field. After a delete
     * the tests expect it to be null.
     */
    private static Float stored(MeasurementType type, long date) {
        return App.measurements.findNeighbors(date, App.dataFields.findByStaticId(type)).value;
    }

    /**
     * Idles first so that menu changes posted after an edit are applied before the items are read.
     */
    private static Menu menu(MeasurementsActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Saves a manually entered value and then calls App.dataFields.refresh(), before any activity
     * is opened on it.
     */
    private static void store(MeasurementType type, long date, float value) {
        App.measurements.saveMeasurement(date, App.dataFields.findByStaticId(type), value, Measurement.MeasurementSource.Manual);
        App.dataFields.refresh();
    }

    private static String dateText(MeasurementsActivity a) {
        return ((Button) a.findViewById(R.id.buttonDate)).getText().toString();
    }

    /**
     * Uses the default-locale medium date format, the form the date button's text is compared
     * with.
     */
    private static String format(long date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    // J39
    @Test
    public void editSaveAndDeleteValuesWithLiveBmi() {
        MeasurementsActivity a = open();
        // With nothing stored today, save starts disabled and delete is hidden.
        assertFalse(menu(a).findItem(R.id.action_save).isEnabled());
        assertFalse(menu(a).findItem(R.id.action_delete).isVisible());
        row(a, MeasurementType.Height).setText("70");
        // The value is typed with a comma, and the next assertion expects the field to show a dot
        // instead.
        row(a, MeasurementType.Weight).setText("154,5");
        assertEquals("154.5", row(a, MeasurementType.Weight).getText().toString());
        // The expected 22.2 matches 703 × 154.5 / 70² = 22.17, rounded to one decimal.
        assertEquals("22.2", row(a, MeasurementType.BMI).getText().toString());
        assertTrue(menu(a).findItem(R.id.action_save).isEnabled());
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(a.isFinishing());
        assertEquals(154.5f, stored(MeasurementType.Weight, TODAY), 0.001f);
        assertEquals(70f, stored(MeasurementType.Height, TODAY), 0.001f);

        // A second screen opened on the same day shows the stored weight, and now offers delete.
        MeasurementsActivity b = open();
        assertEquals("154.5", row(b, MeasurementType.Weight).getText().toString());
        assertTrue(menu(b).findItem(R.id.action_delete).isVisible());
        shadowOf(b).clickMenuItem(R.id.action_delete);
        // One delete removes both the weight and the height stored for the day.
        assertNull(stored(MeasurementType.Weight, TODAY));
        assertNull(stored(MeasurementType.Height, TODAY));
    }

    // J40
    @Test
    public void previousNextDatesAndDatePicker() {
        // Weight is stored only ten days back and height only four days back, so the two dates
        // hold different fields.
        long d1 = TimeZoneUtils.addDays(TODAY, -10), d2 = TimeZoneUtils.addDays(TODAY, -4);
        store(MeasurementType.Weight, d1, 150);
        store(MeasurementType.Height, d2, 70);
        MeasurementsActivity a = open();
        assertEquals(format(TODAY), dateText(a));
        assertFalse(a.findViewById(R.id.buttonNext).isEnabled());
        // Previous goes straight from today to the nearest earlier date with data, four days back.
        a.findViewById(R.id.buttonPrev).performClick();
        assertEquals(format(d2), dateText(a));
        assertEquals("70", row(a, MeasurementType.Height).getText().toString());
        // Weight is not carried forward from the older date, so its row stays empty.
        assertEquals("", row(a, MeasurementType.Weight).getText().toString());
        a.findViewById(R.id.buttonPrev).performClick();
        assertEquals(format(d1), dateText(a));
        assertEquals("150", row(a, MeasurementType.Weight).getText().toString());
        // On the oldest date with data, previous is disabled.
        assertFalse(a.findViewById(R.id.buttonPrev).isEnabled());
        a.findViewById(R.id.buttonNext).performClick();
        // Two steps forward pass through the four-day date and end on today.
        a.findViewById(R.id.buttonNext).performClick();
        assertEquals(format(TODAY), dateText(a));

        a.findViewById(R.id.buttonDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(d1);
        // Calendar fields of the older date are fed into the picker; confirming it moves the
        // screen to that date and loads its values.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(format(d1), dateText(a));
        assertEquals("150", row(a, MeasurementType.Weight).getText().toString());
    }
}
