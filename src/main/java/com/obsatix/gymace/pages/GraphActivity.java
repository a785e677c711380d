/*
 * Draws one chart of a history chosen by the intent extras: an exercise's sets, a measurement
 * field's entries, or a workout's sessions. onCreate reads the extras, fixes graphMode, shows only
 * the matching radio group, checks a default radio and draws the first chart. Later radio clicks
 * redraw through refreshGraph or loadWorkoutGraph. Each loader reads from the stores held on App,
 * writes a count summary into infoText, picks a title from the checked radio and passes a point
 * list to graphView. When there is exactly one entry, most loaders add two points with the same
 * value so a flat segment can be drawn.
 */
package com.obsatix.gymace.pages;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.graph.GraphView;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import chart.DataPoint;
import chart.IndexedPoint;
import app.data.DataField;
import app.data.Exercise;
import app.data.ExerciseCatalog;
import app.data.Measurement;
import app.data.Workout;
import app.data.WorkoutSession;
import app.data.WorkoutSet;

import app.base.LocaleBaseActivity;
import app.base.TimeZoneUtils;

public class GraphActivity extends LocaleBaseActivity {

    /**
     * Set once in onCreate and never changed. refreshGraph switches on it, so radio clicks redraw
     * the same kind of chart that was first opened.
     */
    private GraphMode graphMode;

    private TextView infoText;
    private GraphView graphView;
    private RadioGroup weightRepGroup;
    private RadioButton intensityRadio;
    private RadioButton volumeRadio;
    private RadioButton weightRadio;
    private RadioGroup workoutGroup;
    private RadioButton workoutVolumeRadio;
    private RadioButton workoutSetsRadio;
    private RadioButton workoutRepsRadio;
    private RadioGroup cardioGroup;
    private RadioButton cardio1Radio;
    private RadioButton cardio2Radio;
    private RadioButton cardio3Radio;

    /**
     * The ids below keep their defaults unless onCreate reads them from the extras. workoutId
     * stays 0 unless a workout_id extra is present.
     */
    private long exerciseId;
    private long dataFieldId;
    private long workoutId = 0;
    /**
     * Each cardio name stays null when its radio is hidden. It is only used as a graph title, and
     * only when its radio is checked.
     */
    private String cardio1Name;
    private String cardio2Name;
    private String cardio3Name;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The orientation is locked only when the portrait_only resource is true. Otherwise the
        // activity follows the device orientation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_graph);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        infoText = findViewById(R.id.textInfo);
        graphView = findViewById(R.id.graphView);

        weightRepGroup = findViewById(R.id.rgWeightReps);
        cardioGroup = findViewById(R.id.rgCardio);
        workoutGroup = findViewById(R.id.rgWorkout);

        intensityRadio = findViewById(R.id.rbIntensity);
        volumeRadio = findViewById(R.id.rbVolume);
        weightRadio = findViewById(R.id.rbWeight);
        // repsRadio and workoutRepsPerSetRadio are kept only as locals because the loaders never
        // test them. Their choice is the fall-through else branch when no other radio in the group
        // is checked.
        RadioButton repsRadio = findViewById(R.id.rbReps);

        workoutVolumeRadio = findViewById(R.id.rbWorkoutVolume);
        workoutSetsRadio = findViewById(R.id.rbWorkoutSets);
        workoutRepsRadio = findViewById(R.id.rbWorkoutReps);
        RadioButton workoutRepsPerSetRadio = findViewById(R.id.rbWorkoutRepsPerSet);

        cardio1Radio = findViewById(R.id.rbCardio1);
        cardio2Radio = findViewById(R.id.rbCardio2);
        cardio3Radio = findViewById(R.id.rbCardio3);

        Bundle extras = getIntent().getExtras();

        // exercise_id is tested first, so an intent that also carries workout_id graphs the
        // exercise. In that case workoutId only filters its sets. If none of the three keys is
        // present, graphMode stays null and nothing is drawn.
        if (extras.containsKey("exercise_id")) {

            exerciseId = extras.getLong("exercise_id");
            if (extras.containsKey("workout_id")) {
                workoutId = extras.getLong("workout_id");
            }

            Exercise exercise = App.exercises.findExercise(exerciseId);

            // The cardio radios are shown only for non-empty names. The first visible one, in
            // order 1, 2, 3, is checked. If all three names are empty, no radio is checked, no
            // title is set and every plotted value is 0.
            if (exercise.getType() == Exercise.ExerciseType.Cardio) {

                graphMode = GraphMode.CardioExercise;
                weightRepGroup.setVisibility(View.GONE);
                cardioGroup.setVisibility(View.VISIBLE);
                workoutGroup.setVisibility(View.GONE);

                if (TextUtils.isEmpty(exercise.getCardio1Name())) {
                    cardio1Radio.setVisibility(View.GONE);
                } else {
                    cardio1Radio.setVisibility(View.VISIBLE);
                    cardio1Name = exercise.getCardio1Name();
                    cardio1Radio.setText(cardio1Name);
                    cardio1Radio.setChecked(true);
                }

                if (TextUtils.isEmpty(exercise.getCardio2Name())) {
                    cardio2Radio.setVisibility(View.GONE);
                } else {
                    cardio2Radio.setVisibility(View.VISIBLE);
                    cardio2Name = exercise.getCardio2Name();
                    cardio2Radio.setText(cardio2Name);
                    if (!cardio1Radio.isChecked()) cardio2Radio.setChecked(true);
                }

                if (TextUtils.isEmpty(exercise.getCardio3Name())) {
                    cardio3Radio.setVisibility(View.GONE);
                } else {
                    cardio3Radio.setVisibility(View.VISIBLE);
                    cardio3Name = exercise.getCardio3Name();
                    cardio3Radio.setText(cardio3Name);
                    if (!cardio1Radio.isChecked() && !cardio2Radio.isChecked()) cardio3Radio.setChecked(true);
                }

                // Called directly, not through refreshGraph, though graphMode is already
                // CardioExercise so later clicks reach the same loader.
                loadCardioGraph();

            } else {

                graphMode = GraphMode.WeightRepExercise;
                weightRepGroup.setVisibility(View.VISIBLE);
                cardioGroup.setVisibility(View.GONE);
                workoutGroup.setVisibility(View.GONE);
                // Intensity must be checked before refreshGraph, because loadWeightRepGraph picks
                // its measure from the checked radio.
                intensityRadio.setChecked(true);
                refreshGraph();
            }

            // Set after the loader runs. The exercise branches never set an action bar title
            // themselves, so this is their only one.
            getSupportActionBar().setTitle(exercise.getName());

        } else if (extras.containsKey("datafield_id")) {

            dataFieldId = extras.getLong("datafield_id");
            graphMode = GraphMode.Measurement;
            weightRepGroup.setVisibility(View.GONE);
            cardioGroup.setVisibility(View.GONE);
            workoutGroup.setVisibility(View.GONE);
            // No radio group is shown for measurements. The loader sets its own action bar title
            // and chart colour.
            loadMeasurementGraph();

        } else if (extras.containsKey("workout_id")) {

            workoutId = extras.getLong("workout_id");
            graphMode = GraphMode.Workout;
            weightRepGroup.setVisibility(View.GONE);
            cardioGroup.setVisibility(View.GONE);
            workoutGroup.setVisibility(View.VISIBLE);
            // Volume is checked before loading, since loadWorkoutGraph chooses both title and
            // values from the checked workout radio.
            workoutVolumeRadio.setChecked(true);
            loadWorkoutGraph();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow closes this activity and returns to whatever started it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty or null value gives 0. A value containing a colon is read as a duration; any other
     * value is read as a locale-formatted number. Unfilled cardio fields therefore plot as 0
     * rather than being skipped.
     */
    private float parseValue(String value) {

        float fValue = 0;

        if (!TextUtils.isEmpty(value)) {

            if (value.contains(":")) {
                fValue = AppUtils.parseDuration(value);
            } else {
                fValue = AppUtils.parseFloatLocale(value);
            }
        }

        return fValue;
    }

    /**
     * The x axis here is a running index, not a date, and each point also carries its set's date.
     */
    private void loadCardioGraph() {

        List<IndexedPoint> data = new ArrayList<>();
        // sortByDate is handed a copy, so the list returned by getSets is left as it was. workoutId
        // narrows the sets only when filterSetsByWorkout is on; otherwise 0 is passed.
        ArrayList<WorkoutSet> sets = new ArrayList<>(App.sets.getSets(exerciseId, App.filterSetsByWorkout ? workoutId : 0));
        App.sets.sortByDate(sets);

        // The count covers every set returned, including those whose chosen cardio field is empty
        // and plots as 0.
        String text = AppUtils.formatCountWithUnit(sets.size(), R.string.Set, R.string.Set2, R.string.Set10);
        infoText.setText(text);

        if (cardio1Radio.isChecked()) {
            graphView.setTitle(cardio1Name);
        } else if (cardio2Radio.isChecked()) {
            graphView.setTitle(cardio2Name);
        } else if (cardio3Radio.isChecked()) {
            graphView.setTitle(cardio3Name);
        }

        // A single set gives two points, at index 0 and 1, with the same date and value. With no
        // sets the list stays empty and the graph gets an empty data list.
        if (sets.size() == 1) {

            float fValue = 0;
            String value;

            if (cardio1Radio.isChecked()) {
                value = sets.get(0).getCardio1();
                fValue = parseValue(value);
            } else if (cardio2Radio.isChecked()) {
                value = sets.get(0).getCardio2();
                fValue = parseValue(value);
            } else if (cardio3Radio.isChecked()) {
                value = sets.get(0).getCardio3();
                fValue = parseValue(value);
            }

            data.add(new IndexedPoint(0, sets.get(0).getDate(), fValue));
            data.add(new IndexedPoint(1, sets.get(0).getDate(), fValue));

        } else if (sets.size() > 1) {

            // The multi-set indexes start at 1 and follow the date order from sortByDate. For
            // example, three sets become x = 1, 2, 3.
            int x = 1;

            for (WorkoutSet set : sets) {

                float fValue = 0;
                String value;

                if (cardio1Radio.isChecked()) {
                    value = set.getCardio1();
                    fValue = parseValue(value);
                } else if (cardio2Radio.isChecked()) {
                    value = set.getCardio2();
                    fValue = parseValue(value);
                } else if (cardio3Radio.isChecked()) {
                    value = set.getCardio3();
                    fValue = parseValue(value);
                }

                IndexedPoint point = new IndexedPoint(x++, set.getDate(), fValue);
                data.add(point);
            }
        }

        graphView.setGraphData(data);
    }

    /**
     * Only the two exercise modes are routed. Measurement has no radios, and workout radios call
     * loadWorkoutGraph directly, so those modes do nothing here.
     */
    private void refreshGraph() {

        switch (graphMode) {
            case WeightRepExercise:
                loadWeightRepGraph();
                break;
            case CardioExercise:
                loadCardioGraph();
                break;
        }
    }

    private void loadMeasurementGraph() {

        // The field's name becomes the action bar title, and its label becomes the chart title.
        DataField dataField = App.dataFields.findById(dataFieldId);

        getSupportActionBar().setTitle(dataField.getName());

        graphView.setChartColor(getResources().getColor(R.color.beige));
        graphView.setTitle(dataField.getLabel());

        List<DataPoint> points = new ArrayList<>();

        // BMI entries come from getWeightHeightPoints. Every other field reads its stored
        // measurements by id.
        if (dataField.getStaticId() == ExerciseCatalog.MeasurementType.BMI.getValue()) {

            ArrayList<DataPoint> measureList = App.dataFields.getWeightHeightPoints();

            String countText = AppUtils.formatCountWithUnit(measureList.size(), R.string.Entry, R.string.Entry2, R.string.Entry10);
            infoText.setText(countText);

            // A lone entry becomes two points 1 and 23 days after its date. With several entries,
            // each is shifted by 12 days, the midpoint of that span.
            if (measureList.size() == 1) {
                DataPoint point = measureList.get(0);
                points.add(new DataPoint(TimeZoneUtils.addDays(point.date, 1), point.value));
                points.add(new DataPoint(TimeZoneUtils.addDays(point.date, 23), point.value));
            } else if (measureList.size() > 1) {
                for (DataPoint point : measureList) {
                    points.add(new DataPoint(TimeZoneUtils.addDays(point.date, 12), point.value));
                }
            }

        } else {

            // Non-BMI fields are read by the field's database id, while the BMI test above uses
            // its static id.
            ArrayList<Measurement> measureList = App.measurements.getForDataField(dataField.getId());

            String countText = AppUtils.formatCountWithUnit(measureList.size(), R.string.Entry, R.string.Entry2, R.string.Entry10);
            infoText.setText(countText);

            if (measureList.size() == 1) {
                Measurement pMeasure = measureList.get(0);
                points.add(new DataPoint(TimeZoneUtils.addDays(pMeasure.getDate(), 1), pMeasure.getValue()));
                points.add(new DataPoint(TimeZoneUtils.addDays(pMeasure.getDate(), 23), pMeasure.getValue()));
            } else if (measureList.size() > 1) {
                for (Measurement measure : measureList) {
                    points.add(new DataPoint(TimeZoneUtils.addDays(measure.getDate(), 12), measure.getValue()));
                }
            }
        }

        graphView.setGraphData(points);
    }

    /**
     * Sets are grouped by session date. Each session is reduced to one value with sum(), using the
     * measure picked by the checked radio.
     */
    private void loadWeightRepGraph() {

        List<DataPoint> points = new ArrayList<>();
        ArrayList<WorkoutSet> sets = App.sets.getSets(exerciseId, App.filterSetsByWorkout ? workoutId : 0);

        // TreeMap keeps sessions in ascending session date order, so the points in the
        // multi-session branch come out sorted by date.
        Map<Long, List<WorkoutSet>> sessions = new TreeMap<>();
        WorkoutSet firstSet = null;
        boolean first = true;

        for (WorkoutSet set : sets) {

            // Example: sets with session dates A, A, B, A give sessions A = [1st, 2nd, 4th] and B
            // = [3rd]. first turns false on the 3rd set, so firstSet stays the 2nd.
            if (!sessions.containsKey(set.getSessionDate())) {
                if (!sessions.isEmpty()) first = false;
                List<WorkoutSet> list = new ArrayList<>();
                list.add(set);
                sessions.put(set.getSessionDate(), list);
            } else {
                sessions.get(set.getSessionDate()).add(set);
            }

            // firstSet ends as the last set read before a second session date first appears. Its
            // isStrengthBased flag chooses the titles and measures for every session. Its session
            // date is the date when there is only one session.
            if (first) firstSet = set;
        }

        // The summary uses every set returned and the number of distinct session dates, for
        // example "5 sets in 2 sessions" in the app's own wording.
        String setText = AppUtils.formatCountWithUnit(sets.size(), R.string.Set, R.string.Set2, R.string.Set10);
        String sessionText = AppUtils.formatCountWithUnit(sessions.keySet().size(), R.string.Session, R.string.Session2, R.string.Session10);
        String text = setText + " " + getString(R.string.In) + " " + sessionText;
        infoText.setText(text);

        // With no sets, the summary still shows zero counts, but setGraphData is not called and
        // the graph keeps whatever data it had.
        if (firstSet == null) return;

        boolean strengthBased = firstSet.isStrengthBased();
        // Reps is used when none of the other three radios is checked.
        boolean measureOneRepMax = intensityRadio.isChecked();
        boolean measureWeight = weightRadio.isChecked();
        boolean measureVolume = volumeRadio.isChecked();

        MeasureType measureType;
        float sum = 0;

        if (measureOneRepMax) {
            measureType = MeasureType.OneRepMaxMeasure;
            graphView.setTitle(getString(strengthBased ? R.string.Best1RMPerSession : R.string.MaxRepsPerSession));
        } else if (measureVolume) {
            measureType = MeasureType.VolumeMeasure;
            graphView.setTitle(getString(strengthBased ? R.string.WorkloadPerSession : R.string.TotalRepsPerSession));
        } else if (measureWeight) {
            measureType = MeasureType.WeightMeasure;
            graphView.setTitle(getString(R.string.MaxWeightPerSession));
            // Float.MIN_VALUE is the smallest positive float, not the most negative one. A session
            // whose weights are all 0 never beats it, so it stays the marker, and the check below
            // turns it back into 0.
            sum = Float.MIN_VALUE; // take max weight
        } else {
            measureType = MeasureType.RepsMeasure;
            graphView.setTitle(getString(R.string.MaxRepsPerSession));
        }

        // A single session is drawn as a flat pair at 1 and 23 days after its date. Multiple
        // sessions are plotted at their exact session dates.
        if (sessions.keySet().size() == 1) {

            List<WorkoutSet> list = sessions.get(firstSet.getSessionDate());

            for (WorkoutSet set : list) {
                sum = sum(measureType, set, strengthBased, sum);
            }

            if (sum == Float.MIN_VALUE) sum = 0;

            // firstSet belongs to this one session, so its session date is the key of the only map
            // entry.
            points.add(new DataPoint(TimeZoneUtils.addDays(firstSet.getSessionDate(), 1), sum));
            points.add(new DataPoint(TimeZoneUtils.addDays(firstSet.getSessionDate(), 23), sum));

        } else {

            // Iterating the TreeMap's key set gives ascending dates. sessions.get cannot return
            // null here because each key came from the map.
            for (long sessionDate : sessions.keySet()) {

                List<WorkoutSet> list = sessions.get(sessionDate);
                // each session starts from the measure's initial value
                float sessionSum = sum;

                for (WorkoutSet set : list) {
                    sessionSum = sum(measureType, set, strengthBased, sessionSum);
                }

                // As in the single-session case, the marker start of the weight measure becomes 0
                // when no set exceeded it.
                if (sessionSum == Float.MIN_VALUE) sessionSum = 0;

                DataPoint point = new DataPoint(sessionDate, sessionSum);
                points.add(point);
            }
        }

        graphView.setGraphData(points);
    }

    private void loadWorkoutGraph() {

        // The chart colour and titles differ from the exercise charts. Sessions come grouped per
        // workout from getWorkoutGroups.
        Workout workout = App.workouts.getById(workoutId);
        ArrayList<WorkoutSession> sessions = App.sets.getWorkoutGroups(workoutId);
        getSupportActionBar().setTitle(workout.getName());

        // The set count comes from App.sets.getWorkoutSetCount(), which takes no argument, while
        // the session count is that of the groups loaded above.
        String setText = AppUtils.formatCountWithUnit(App.sets.getWorkoutSetCount(), R.string.Set, R.string.Set2, R.string.Set10);
        String sessionText = AppUtils.formatCountWithUnit(sessions.size(), R.string.Session, R.string.Session2, R.string.Session10);
        String infoString = setText + " " + getString(R.string.In) + " " + sessionText;
        infoText.setText(infoString);

        graphView.setChartColor(getResources().getColor(R.color.color_primary));

        if (workoutVolumeRadio.isChecked()) {
            graphView.setTitle(getString(R.string.WorkloadPerSession));
        } else if (workoutSetsRadio.isChecked()) {
            graphView.setTitle(getString(R.string.TotalSetsPerSession));
        } else if (workoutRepsRadio.isChecked()) {
            graphView.setTitle(getString(R.string.TotalRepsPerSession));
        } else {
            graphView.setTitle(getString(R.string.RepsPerSet));
        }

        List<DataPoint> points = new ArrayList<>();

        // One session becomes two flat points at 1 and 23 days after its date. No sessions leaves
        // the list empty.
        if (sessions.size() == 1) {

            float fValue;

            if (workoutVolumeRadio.isChecked()) {
                fValue = sessions.get(0).getWorkload();
            } else if (workoutSetsRadio.isChecked()) {
                fValue = sessions.get(0).getSetCount();
            } else if (workoutRepsRadio.isChecked()) {
                fValue = sessions.get(0).getRepCount();
            } else {
                // The fall-through branch is reps per set, reached when rbWorkoutRepsPerSet is the
                // checked radio.
                fValue = sessions.get(0).getRepCount() / sessions.get(0).getSetCount();
            }

            points.add(new DataPoint(TimeZoneUtils.addDays(sessions.get(0).getDate(), 1), fValue));
            points.add(new DataPoint(TimeZoneUtils.addDays(sessions.get(0).getDate(), 23), fValue));

        } else if (sessions.size() > 1) {

            // Walks the sessions in reverse of the order getWorkoutGroups returns them.
            for (int i = sessions.size() - 1; i >= 0; i--) {

                if (workoutVolumeRadio.isChecked()) {
                    points.add(new DataPoint(sessions.get(i).getDate(), sessions.get(i).getWorkload()));
                } else if (workoutSetsRadio.isChecked()) {
                    points.add(new DataPoint(sessions.get(i).getDate(), sessions.get(i).getSetCount()));
                } else if (workoutRepsRadio.isChecked()) {
                    points.add(new DataPoint(sessions.get(i).getDate(), sessions.get(i).getRepCount()));
                } else {
                    float fValue = sessions.get(i).getRepCount() / sessions.get(i).getSetCount();
                    points.add(new DataPoint(sessions.get(i).getDate(), fValue));
                }
            }
        }

        graphView.setGraphData(points);
    }

    /**
     * Selects which per-set value sum() folds into a session value, and whether it keeps a maximum
     * or a running total.
     */
    private enum MeasureType {
        OneRepMaxMeasure,
        WeightMeasure,
        RepsMeasure,
        VolumeMeasure
    }

    /**
     * Folds one set into the running session value and returns the new value. Callers start from
     * 0, or from Float.MIN_VALUE for weight. The three max measures keep the larger value, while
     * volume adds reps times weight, with weights below 1 counted as 1. Example: 10 reps at 0.5
     * adds 10, and 8 reps at 20 adds 160.
     */
    private float sum(MeasureType measure, WorkoutSet pSet, boolean strengthBased, float sum) {

        float fVal;

        switch (measure) {
            case OneRepMaxMeasure:
                // When the first set's isStrengthBased is false, this measure tracks reps instead
                // of one-rep max, which matches the "max reps" title chosen above.
                fVal = (strengthBased) ? pSet.getOneRepMax() : pSet.getReps();
                // Only a strictly larger value replaces the running one, so equal values leave it
                // unchanged.
                if (fVal > sum) sum = fVal;
                break;
            case WeightMeasure:
                fVal = pSet.getWeight();
                if (fVal > sum) sum = fVal;
                break;
            case RepsMeasure:
                fVal = pSet.getReps();
                if (fVal > sum) sum = fVal;
                break;
            case VolumeMeasure:
                float w = pSet.getWeight();
                sum += pSet.getReps() * (w < 1 ? 1 : w);
                break;
        }

        return sum;
    }

    /**
     * Decides which loader refreshGraph calls and which radio group onCreate shows.
     */
    private enum GraphMode {
        WeightRepExercise,
        CardioExercise,
        Measurement,
        Workout
    }

    /**
     * The click is ignored when the button ends unchecked. Otherwise the chart is redrawn through
     * refreshGraph, which serves the weight/reps and cardio groups.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        if (!checked) return;

        refreshGraph();
    }

    /**
     * The workout radios redraw through this handler because refreshGraph has no Workout case.
     * Only the checked button triggers a reload.
     */
    public void onWorkoutRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        if (!checked) return;

        loadWorkoutGraph();
    }
}
