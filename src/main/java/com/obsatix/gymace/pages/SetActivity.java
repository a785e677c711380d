/*
 * Edits one stored workout set. onCreate wires the views and input watchers and reads the set id
 * from the intent. onResume loads the set from App.sets and fills either the weight/reps fields or
 * the cardio fields, depending on the exercise type. The set's timestamp lives in setDate, which
 * onResume loads and the date and time pickers rewrite in place. The Save item writes the fields
 * back and compares setDate with the stored date to decide whether caches are cleared and sessions
 * merged. The two nested dialog fragments show the pickers seeded with setDate and report the
 * choice through listeners the activity supplies.
 */
package com.obsatix.gymace.pages;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.text.DateFormat;
import java.util.Calendar;

import app.base.LocaleBaseActivity;

public class SetActivity extends LocaleBaseActivity {

    /**
     * Id of the set being edited, read once from the "set_id" extra in onCreate, with 0 when the
     * extra is absent; every lookup in App.sets uses it.
     */
    private long setId;
    /**
     * Working copy of the set's timestamp in milliseconds; the pickers change it, but it reaches
     * the stored set only when Save is pressed.
     */
    private long setDate;
    private TextView infoText;
    private Button dateButton, timeButton;
    private EditText weightInput, repsInput, noteInput, field1Input, field2Input, field3Input;
    private TextView label1, label2, label3;
    /**
     * Exactly one of these two containers is made visible in onResume, chosen from the exercise
     * type.
     */
    private LinearLayout weightRepsLayout, cardioLayout;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks to portrait only when the resource flag is true; where it is false, rotation stays
        // free.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_set);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enables the Up arrow, which arrives in onOptionsItemSelected as android.R.id.home and
        // closes the screen without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        infoText = findViewById(R.id.textInfo);
        dateButton = findViewById(R.id.buttonDate);
        timeButton = findViewById(R.id.buttonTime);
        weightInput = findViewById(R.id.editWeight);
        repsInput = findViewById(R.id.editReps);
        noteInput = findViewById(R.id.editNote);

        label1 = findViewById(R.id.textField1);
        label2 = findViewById(R.id.textField2);
        label3 = findViewById(R.id.textField3);
        field1Input = findViewById(R.id.editField1);
        field2Input = findViewById(R.id.editField2);
        field3Input = findViewById(R.id.editField3);

        weightRepsLayout = findViewById(R.id.layoutWeightReps);
        cardioLayout = findViewById(R.id.layoutCardio);

        // Normalises the decimal separator as the user types: with '.' as App.decimalSeparator,
        // typing "2,5" becomes "2.5", otherwise "2.5" becomes "2,5".
        weightInput.addTextChangedListener(new TextWatcher() {
            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again; the updating flag turns that nested call
                // into a no-op, so the rewrite does not recurse.
                if (!updating) {
                    updating = true;

                    // Every replacement swaps one character for one, so the text keeps its length
                    // and the saved cursor position stays in range when restored after setText.
                    int pos = weightInput.getSelectionStart();

                    String str = s.toString();
                    if (App.decimalSeparator == '.')
                        str = str.replace(',', '.');
                    else
                        str = str.replace('.', ',');
                    // A leading decimal separator is turned into a minus sign
                    if (str.length() > 0 && (str.charAt(0) == '.' || str.charAt(0) == ','))
                        str = '-' + str.substring(1);

                    weightInput.setText(str);
                    weightInput.setSelection(pos);

                    updating = false;
                }
            }
        });

        // Same separator normalisation as the weight field, without the leading-character rule.
        repsInput.addTextChangedListener(new TextWatcher() {
            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    updating = true;

                    int pos = repsInput.getSelectionStart();

                    String str = s.toString();
                    if (App.decimalSeparator == '.')
                        str = str.replace(',', '.');
                    else
                        str = str.replace('.', ',');

                    repsInput.setText(str);
                    repsInput.setSelection(pos);

                    updating = false;
                }
            }
        });

        // The three cardio inputs get the same watcher; each keeps its own updating flag, so a
        // rewrite in one field does not block another.
        field1Input.addTextChangedListener(new TextWatcher() {
            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    updating = true;

                    int pos = field1Input.getSelectionStart();

                    String str = s.toString();
                    if (App.decimalSeparator == '.')
                        str = str.replace(',', '.');
                    else
                        str = str.replace('.', ',');

                    field1Input.setText(str);
                    field1Input.setSelection(pos);

                    updating = false;
                }
            }
        });

        field2Input.addTextChangedListener(new TextWatcher() {
            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    updating = true;

                    int pos = field2Input.getSelectionStart();

                    String str = s.toString();
                    if (App.decimalSeparator == '.')
                        str = str.replace(',', '.');
                    else
                        str = str.replace('.', ',');

                    field2Input.setText(str);
                    field2Input.setSelection(pos);

                    updating = false;
                }
            }
        });

        field3Input.addTextChangedListener(new TextWatcher() {
            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    updating = true;

                    int pos = field3Input.getSelectionStart();

                    String str = s.toString();
                    if (App.decimalSeparator == '.')
                        str = str.replace(',', '.');
                    else
                        str = str.replace('.', ',');

                    field3Input.setText(str);
                    field3Input.setSelection(pos);

                    updating = false;
                }
            }
        });

        // Read after all listeners are attached; the set itself is loaded in onResume, not here.
        setId = getIntent().getLongExtra("set_id", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes without saving, Save writes back and returns RESULT_OK, and Delete leaves
        // finishing to the dialog callback.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.action_save: {
                // The set is looked up again rather than kept from onResume, so the save writes to
                // whatever App.sets holds now; if it is gone, nothing is written but the screen
                // still returns RESULT_OK.
                app.data.WorkoutSet set = App.sets.findSetById(setId);
                if (set != null) {
                    boolean recalc = false;
                    // Only a changed timestamp triggers the cache reset and merge below; editing
                    // values alone just updates the set.
                    if (set.getDate() != setDate) {
                        set.setDate(setDate);
                        recalc = true;
                    }

                    app.data.Exercise ex = set.getExercise();

                    // Only the fields of the layout shown for this exercise type are written; the
                    // other group's values in the set stay as they were.
                    if (ex.getType() == app.data.Exercise.ExerciseType.Cardio) {
                        set.setCardio1(field1Input.getText().toString().trim());
                        set.setCardio2(field2Input.getText().toString().trim());
                        set.setCardio3(field3Input.getText().toString().trim());
                    } else {
                        set.setWeight(weightInput.getText().toString().trim());
                        set.setReps(repsInput.getText().toString().trim());
                    }

                    set.setNote(noteInput.getText().toString().trim());

                    // The set is stored before the caches are cleared and mergeSessions runs.
                    App.sets.updateSet(set);

                    // With a new date, the exercise's and the workout's cached dates are cleared
                    // (the workout may be null), then mergeSessions runs and the exercises are
                    // flagged as changed.
                    if (recalc) {
                        ex.setCachedDate(null);

                        app.data.Workout workout = set.getWorkout();
                        if (workout != null)
                            workout.setCachedDate(null);

                        App.sets.mergeSessions();
                        App.exercises.changed = true;
                    }
                }

                // The result carries no extras, only the RESULT_OK code.
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
                return true;
            }
            case R.id.action_delete: {
                // Setting the result and finishing happen only inside the callback, so the
                // activity stays open until showDeleteSetDialog runs it.
                App.sets.showDeleteSetDialog(setId, this, new Runnable() {
                    @Override
                    public void run() {
                        Intent resultIntent = new Intent();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so setDate and the visible fields are refilled from the
        // stored set each time, replacing any unsaved picker choice or typed text; a set the
        // lookup cannot find closes the screen.
        app.data.WorkoutSet set = App.sets.findSetById(setId);
        if (set == null) {
            finish();
        } else {
            app.data.Exercise ex = set.getExercise();
            if (ex.getType() == app.data.Exercise.ExerciseType.Cardio) {
                weightRepsLayout.setVisibility(View.GONE);
                cardioLayout.setVisibility(View.VISIBLE);

                // A cardio field appears only when the exercise gives it a non-empty name; for
                // example, an exercise naming only fields 1 and 2 hides label3 and field3Input,
                // and field3Input is not filled.
                if (!TextUtils.isEmpty(ex.getCardio1Name())) {
                    label1.setText(ex.getCardio1Name());
                    label1.setVisibility(View.VISIBLE);
                    field1Input.setVisibility(View.VISIBLE);
                    field1Input.setText(set.getCardio1());
                } else {
                    label1.setVisibility(View.GONE);
                    field1Input.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(ex.getCardio2Name())) {
                    label2.setText(ex.getCardio2Name());
                    label2.setVisibility(View.VISIBLE);
                    field2Input.setVisibility(View.VISIBLE);
                    field2Input.setText(set.getCardio2());
                } else {
                    label2.setVisibility(View.GONE);
                    field2Input.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(ex.getCardio3Name())) {
                    label3.setText(ex.getCardio3Name());
                    label3.setVisibility(View.VISIBLE);
                    field3Input.setVisibility(View.VISIBLE);
                    field3Input.setText(set.getCardio3());
                } else {
                    label3.setVisibility(View.GONE);
                    field3Input.setVisibility(View.GONE);
                }
            } else {
                cardioLayout.setVisibility(View.GONE);
                weightRepsLayout.setVisibility(View.VISIBLE);

                // These setText calls pass through the separator watchers, so stored text is shown
                // with App.decimalSeparator.
                weightInput.setText(set.getWeightText());
                repsInput.setText(set.getRepsText());
            }

            getSupportActionBar().setTitle(R.string.EditSet);

            infoText.setText(set.getExercise().getName());

            setDate = set.getDate();
            // MEDIUM date and SHORT time formats follow the default locale and match the formats
            // the picker callbacks use to relabel the buttons.
            dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(setDate));
            timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(setDate));

            noteInput.setText(set.getNote());
        }
    }

    public void showDatePickerDialog(View v) {
        // Opens the date picker seeded with the current setDate; the callback edits setDate and
        // the button label, not the stored set.
        DatePickerFragment newFragment = DatePickerFragment.newInstance(setDate,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int mth, int day) {
                        // Starting from the current setDate keeps the time of day: 14:30 on 3
                        // March with 10 May chosen becomes 14:30 on 10 May. mth is zero-based, as
                        // Calendar.MONTH expects.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(setDate);
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, mth);
                        cal.set(Calendar.DATE, day);
                        setDate = cal.getTimeInMillis();

                        dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(setDate));
                    }
                });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void showTimePickerDialog(View v) {
        // Opens the time picker seeded with the current setDate; like the date picker, it changes
        // only setDate and the button label.
        TimePickerFragment newFragment = TimePickerFragment.newInstance(setDate,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hours, int min) {
                        // Only hour and minute are replaced; the date, seconds and milliseconds of
                        // setDate stay, so 3 March 14:30:15 set to 09:05 gives 3 March 09:05:15.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(setDate);
                        cal.set(Calendar.HOUR_OF_DAY, hours);
                        cal.set(Calendar.MINUTE, min);
                        setDate = cal.getTimeInMillis();

                        timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(setDate));
                    }
                });
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Hosts the date dialog; the timestamp travels in the arguments bundle under "set_date", while
     * the listener is held in a plain field set by newInstance.
     */
    public static class DatePickerFragment extends DialogFragment {

        private DatePickerDialog.OnDateSetListener dateSetListener;

        static DatePickerFragment newInstance(long date, DatePickerDialog.OnDateSetListener l) {
            DatePickerFragment fragment = new DatePickerFragment();
            fragment.setListener(l);
            Bundle args = new Bundle();
            args.putLong("set_date", date);
            fragment.setArguments(args);
            return fragment;
        }

        private void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.dateSetListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            super.onCreateDialog(savedInstanceState);

            // Splits the stored millis into the default calendar's year, zero-based month and day,
            // which DatePickerDialog takes directly.
            long setDate = getArguments().getLong("set_date");

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(setDate);

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        }
    }

    /**
     * Time counterpart of DatePickerFragment, built the same way, with the timestamp under
     * "set_date" in the arguments.
     */
    public static class TimePickerFragment extends DialogFragment {

        private TimePickerDialog.OnTimeSetListener timeSetListener;

        static TimePickerFragment newInstance(long date, TimePickerDialog.OnTimeSetListener l) {
            TimePickerFragment fragment = new TimePickerFragment();
            fragment.setListener(l);
            Bundle args = new Bundle();
            args.putLong("set_date", date);
            fragment.setArguments(args);
            return fragment;
        }

        private void setListener(TimePickerDialog.OnTimeSetListener listener) {
            this.timeSetListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            super.onCreateDialog(savedInstanceState);

            long setDate = getArguments().getLong("set_date");

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(setDate);

            // HOUR_OF_DAY gives 0–23 regardless of the display style chosen below.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // The 12- or 24-hour style follows the device setting, read through App.getContext().
            boolean is24hrs = android.text.format.DateFormat.is24HourFormat(App.getContext());

            return new TimePickerDialog(getActivity(), timeSetListener, hour, minute, is24hrs);
        }
    }

}
