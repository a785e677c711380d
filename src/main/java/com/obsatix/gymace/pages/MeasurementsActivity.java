/*
 * Shows one row per data field for a single day, lets the user type values into the editable rows,
 * and writes them to App.measurements for that day. showDate loads the fields, fills each editable
 * field's text from the stored value for the date, and records the nearest neighbouring dates with
 * data, which drive the previous and next buttons. Changing the day with the arrows or the date
 * picker first calls saveValues on the current day and then showDate on the new one. The save,
 * graph and data-field actions also call saveValues before leaving the screen. The modified and
 * hasValues flags decide which menu items are enabled or visible.
 */
package com.obsatix.gymace.pages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;

import app.base.LocaleBaseActivity;
import app.base.TimeZoneUtils;
import app.data.DataField;
import app.data.ExerciseCatalog;
import app.data.Measurement;
import app.data.MeasurementDao;

/**
 * This activity allows displaying and editing all measurements for a specific user-defined date.
 */
public class MeasurementsActivity extends LocaleBaseActivity
{

  // resources
  private ListView listView;
  private Button dateButton;
  private ImageButton prevButton;
  private ImageButton nextButton;

  // previous scroll position
  private int scrollPosition = 0;
  /**
   * Pixel offset of the first visible row from the list's top padding, captured with
   * scrollPosition in onPause so onResume can restore the exact scroll position.
   */
  private int scrollOffset = 0;

  // current state
  long currentDate;
  /**
   * Largest previousDate that findNeighbors reports across the editable fields, or Long.MIN_VALUE
   * if none raised it; the previous button jumps here and is disabled at the sentinel.
   */
  long lastDate;
  /**
   * Smallest nextDate across the editable fields, or Long.MAX_VALUE, possibly replaced by today;
   * the next button jumps here and is disabled at the sentinel.
   */
  long firstDate;
  private boolean hasValues;
  /**
   * Set by the first edit in any row and cleared whenever values are saved or a day is reloaded;
   * it enables the save menu item.
   */
  private boolean modified;
  /**
   * Field list from the last showDate. The adapter holds this same list, so text typed into rows
   * lands in these objects and saveValues reads it from here.
   */
  ArrayList<DataField> fields;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getResources().getBoolean(R.bool.portrait_only)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.activity_measurements);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setTitle(R.string.Measurements);
    TextView infoText = findViewById(R.id.textInfo);
    TextView noteText = findViewById(R.id.textNote);
    listView = findViewById(R.id.listView);
    dateButton = findViewById(R.id.buttonDate);
    prevButton = findViewById(R.id.buttonPrev);
    nextButton = findViewById(R.id.buttonNext);
    // Starts on today's start of day with both neighbour dates at their sentinels; onResume
    // follows onCreate and calls showDate to fill them.
    currentDate = today();
    lastDate = Long.MIN_VALUE;
    firstDate = Long.MAX_VALUE;
    nextButton.setOnClickListener(this::goToNextDate);
    prevButton.setOnClickListener(this::goToPreviousDate);
    listView.setItemsCanFocus(true);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_measurements, menu);
    MenuItem saveItem = menu.findItem(R.id.action_save);
    MenuItem deleteItem = menu.findItem(R.id.action_delete);
    // Save is enabled only after an edit, and delete is shown only when the day held stored values
    // or the last save stored some.
    AppUtils.setMenuItemEnabled(saveItem, modified);
    deleteItem.setVisible(hasValues);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home: finish(); return true;
      case R.id.action_save: saveValues(currentDate); finish(); return true;
      // Values are persisted first because onResume reloads the day through showDate, which would
      // replace unsaved text with stored data.
      case R.id.action_datafields: saveValues(currentDate); startActivity(new Intent(this, DataFieldsActivity.class)); return true;
      case R.id.action_delete: clearValues(currentDate); finish(); return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Stores null for every editable field on the date, the same call saveValues makes for an
   * emptied field; a field list that is not loaded yet, or a sentinel date, is ignored.
   */
  private void clearValues(long date)
  {
    if (fields != null && date != Long.MAX_VALUE && date != Long.MIN_VALUE) {
      for (DataField field : fields) {
        if (field.isEditable()) {
          App.measurements.saveMeasurement(date, field, null, Measurement.MeasurementSource.Manual);
        }
      }
      App.dataFields.refresh();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    scrollPosition = listView.getFirstVisiblePosition();
    View view = listView.getChildAt(0);
    // The offset is measured from the top padding so setSelectionFromTop can put the row back at
    // the same pixel position; an empty list yields 0.
    scrollOffset = view != null ? view.getTop() - listView.getPaddingTop() : 0;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    showDate(currentDate);
    // If the reloaded list has fewer rows than the saved position, for example 3 rows when
    // position 5 was saved, the list falls back to the top.
    if (listView.getCount() > scrollPosition) {
      listView.setSelectionFromTop(scrollPosition, scrollOffset);
    } else {
      listView.setSelectionFromTop(0, 0);
    }
  }

  private long today()
  {
    return TimeZoneUtils.startOfDay(System.currentTimeMillis());
  }

  private void showDate(long date)
  {
    // Neighbour dates and hasValues are reset before scanning, so nothing carries over from the
    // previously shown day.
    lastDate = Long.MIN_VALUE;
    firstDate = Long.MAX_VALUE;
    hasValues = false;
    dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
    fields = App.dataFields.loadAll();
    for (DataField field : fields) {
      if (field.isEditable()) {
        MeasurementDao.MeasurementNeighbors neighbors = App.measurements.findNeighbors(date, field);
        Float value = neighbors.value;
        if (value != null) {
          field.setValueText(AppUtils.formatFourDecimals(value));
          hasValues = true;
        } else {
          field.setValueText("");
        }

        // save information about prev and next entry
        long prev = neighbors.previousDate;
        // Example: weight reporting a previous date of the 3rd and waist the 5th gives lastDate
        // the 5th; the nextDate values are reduced the other way, keeping the smallest.
        if (prev > lastDate) {
          lastDate = prev;
        }
        long next = neighbors.nextDate;
        if (next < firstDate) {
          firstDate = next;
        }
      }
    }

    // use current date if we have no more dates to the future
    if (firstDate == Long.MAX_VALUE && currentDate != today()) {
      firstDate = today();
    }

    App.dataFields.updateBmi(date);

    // update buttons
    AppUtils.setButtonEnabled(prevButton, lastDate != Long.MIN_VALUE);
    AppUtils.setButtonEnabled(nextButton, firstDate != Long.MAX_VALUE);

    // set adapter
    listView.setAdapter(new MeasurementsAdapter(this, listView, fields));
    // The freshly loaded texts match storage, so nothing is pending until the user types again.
    modified = false;
    invalidateOptionsMenu();
  }

  /**
   * Go to next date and show measurement information for that date.
   */
  private void goToNextDate(View v)
  {
    saveValues(currentDate);
    // After saving, the smallest next date becomes current, and showDate recomputes both
    // neighbours around it.
    currentDate = firstDate;
    showDate(currentDate);
  }

  /**
   * Go to previous date and show measurement information for that date.
   */
  private void goToPreviousDate(View v)
  {
    saveValues(currentDate);
    currentDate = lastDate;
    showDate(currentDate);
  }

  /**
   * Called after the date picker returns a new date.
   */
  private void onDatePicked(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
  {
    saveValues(currentDate);
    // DatePicker months start at 0 while Joda's DateTime expects 1 to 12, hence the +1; the result
    // is normalised to the start of that day.
    currentDate = TimeZoneUtils.startOfDay(new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0).getMillis());
    showDate(currentDate);
  }

  /**
   * Called when the user selects the 'change date' button.
   * This will show a date picker dialog.
   */
  public void showDatePickerDialog(View v) {
    SetActivity.DatePickerFragment newFragment;
    // The dialog opens on currentDate and hands the chosen day to onDatePicked.
    newFragment = SetActivity.DatePickerFragment.newInstance(currentDate, this::onDatePicked);
    newFragment.show(getSupportFragmentManager(), "datePicker");
  }

  /**
   * Store all entered values of the editable fields for the given date.
   */
  private boolean saveValues(final long date)
  {
    // hasValues is recomputed from what is entered, so clearing every field hides the delete item
    // afterwards.
    hasValues = false;
    boolean saved = true;
    if (fields != null && date != Long.MAX_VALUE && date != Long.MIN_VALUE) {
      for (DataField field : fields) {
        if (field.isEditable()) {
          String valueString = field.getValueText().trim();
          Float value = null;
          if (!TextUtils.isEmpty(valueString)) {
            value = AppUtils.parseFloatLocale(valueString);
            hasValues = true;
          }
          // An empty field stores null for its measurement.
          App.measurements.saveMeasurement(date, field, value, Measurement.MeasurementSource.Manual);
        }
      }
      App.dataFields.refresh();
    } else {
      // Nothing is written when there is no field list or the date is a sentinel, and false is
      // returned; modified is still cleared.
      saved = false;
    }
    modified = false;
    invalidateOptionsMenu();
    return saved;
  }

  /**
   * Binds each DataField to a row; edits are written straight into the DataField objects of the
   * shared list.
   */
  private class MeasurementsAdapter extends BaseAdapter
  {

    private Context context;
    private final ArrayList<DataField> items;
    private ListView listView;

    public MeasurementsAdapter(Context context, ListView listView, ArrayList<DataField> items) {
      this.context = context;
      this.listView = listView;
      this.items = items;
    }

    @Override public long getItemId(int pos) {
      return items.get(pos).getId();
    }

    @Override public DataField getItem(int pos) {
      return items.get(pos);
    }

    @Override public int getCount() {
      return items.size();
    }

    @Override public View getView(final int pos, View v, ViewGroup parent) {
      // A fresh row is inflated every time instead of reusing v, so each EditText carries only the
      // one watcher added below.
      v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_measurements_entry, parent, false);

      // get data
      final DataField item = getItem(pos);

      // get views to be filled
      TextView nameView = v.findViewById(R.id.textName);
      TextView lastView = v.findViewById(R.id.textLastValue);
      final EditText valueEdit = v.findViewById(R.id.editValue);
      TextView unitView = v.findViewById(R.id.textUnit);
      ImageButton graphButton = v.findViewById(R.id.buttonGraph);

      // fill views
      nameView.setText(item.getName());
      lastView.setText(item.getLastText());

      // modify edit value
      valueEdit.setText(item.getValueText());
      // Non-editable fields are shown read-only and get no watcher.
      valueEdit.setEnabled(item.isEditable());
      valueEdit.setFocusable(item.isEditable());
      unitView.setText(item.getUnit());

      if (valueEdit.isEnabled()) {
        valueEdit.addTextChangedListener(new TextWatcher() {
          // Guards against re-entry: the setText call below fires this same watcher again.
          boolean busy = false;

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count)
          {
            // Only the first change after a load or save invalidates the menu.
            if (!modified) {
              modified = true;
              invalidateOptionsMenu();
            }
          }

          @Override
          public void afterTextChanged(Editable s)
          {
            if (!busy) {
              busy = true;
              // Normalises the decimal separator to the app's one; for example, with ',' typing
              // "72.5" becomes "72,5".
              int sep = App.decimalSeparator;
              int selStart = valueEdit.getSelectionStart();
              String optimizedText;
              if (sep == '.') {
                optimizedText = s.toString().replace(',', '.');
              } else {
                optimizedText = s.toString().replace('.', ',');
              }
              valueEdit.setText(optimizedText);
              // The replacement keeps the text length unchanged, so the earlier cursor index stays
              // valid.
              valueEdit.setSelection(selStart);
              busy = false;

              // save entry
              item.setValueText(optimizedText);

              //
              // recalculate bmi
              //
              if (item.getStaticId() == ExerciseCatalog.MeasurementType.Weight.getValue() || item.getStaticId() == ExerciseCatalog.MeasurementType.Height.getValue()) {
                // Weight or height edits refresh the BMI field for currentDate without reloading
                // the day.
                DataField bmi = App.dataFields.findByStaticId(ExerciseCatalog.MeasurementType.BMI);
                if (bmi != null) {
                  App.dataFields.updateBmi(currentDate);

                  // display bmi now
                  int firstListItemPosition = listView.getFirstVisiblePosition();
                  int lastListItemPosition = listView.getLastVisiblePosition();
                  for (int i=firstListItemPosition; i <= lastListItemPosition; i++) {
                    if (listView.getItemAtPosition(i) == bmi) {
                      // Child views are indexed from the first visible row; for example, first
                      // visible 4 and BMI at position 6 gives child 2.
                      View view = listView.getChildAt(i - firstListItemPosition);
                      EditText bmiEdit = view.findViewById(R.id.editValue);
                      bmiEdit.setText(bmi.getValueText());
                      break;
                    }
                  }
                }
              }
            }
          }
        });
      }

      // add graph click listener
      if (item.hasValue() == true) {
        // The graph button appears only for fields with a value; its tag carries the row position
        // for the shared listener.
        graphButton.setVisibility(View.VISIBLE);
        graphButton.setTag(pos);
        graphButton.setOnClickListener(graphClickListener);
      } else {
        graphButton.setVisibility(View.INVISIBLE);
      }

      return v;
    }

    /**
     * One listener is shared by all rows; it reads the position from the button tag and persists
     * the entered values before opening the graph.
     */
    final View.OnClickListener graphClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveValues(currentDate);
        DataField item = getItem((Integer)v.getTag());
        Intent intent = new Intent(context, GraphActivity.class);
        intent.putExtra("datafield_id", item.getId());
        context.startActivity(intent);
      }
    };
  }
}
