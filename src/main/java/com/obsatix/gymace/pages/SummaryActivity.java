/*
 * Lists one workout's exercises with group labels and a done mark. onResume reloads all data from
 * the App stores: it reads workout_id, closes the screen if the workout is gone, loads and labels
 * the exercises, and builds the parallel done list. It then sets the info line to the session date
 * or the completion percent and notifies the adapter. A row tap opens TrainingActivity for that
 * exercise in this workout. The menu opens MainActivity in SELECT mode to change the exercise
 * selection, or opens the graph.
 */
package com.obsatix.gymace.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import app.base.LocaleBaseActivity;
import app.data.Exercise;
import app.data.Workout;
import app.data.WorkoutSet;
import app.workout.items.ExerciseListAdapter;

/**
 * The exercises of one workout (workout_id) with their labels and a done mark. Without
 * session_date an exercise is done when it was trained in the last hours; with session_date when
 * that session holds a set of it. Everything is loaded in onResume, so a new intent or a changed
 * selection shows at once.
 */
public class SummaryActivity extends LocaleBaseActivity
{
    /**
     * Re-read from the intent on every resume; used by row taps and menu actions.
     */
    private long workoutId;
    private TextView infoText;
    private ListView listView;
    /**
     * exercises and done are parallel and of equal size; onResume replaces both before notifying
     * the adapter.
     */
    private ArrayList<Exercise> exercises = new ArrayList<>();
    private ArrayList<Boolean> done = new ArrayList<>();

    /**
     * The adapter reads the fields at call time, so the lists reassigned in onResume are shown
     * after notifyDataSetChanged.
     */
    private final BaseAdapter summaryAdapter = new BaseAdapter() {
        @Override
        public int getCount()
        {
            return exercises.size();
        }

        @Override
        public Object getItem(int position)
        {
            return exercises.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row id is the exercise id.
            return exercises.get(position).getExerciseId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Row views are reused, and all three views are set on every call, so no state from a
            // recycled row carries over.
            if (convertView == null)
                convertView = LayoutInflater.from(SummaryActivity.this).inflate(R.layout.listrow_summary, parent, false);

            Exercise ex = exercises.get(position);
            ((TextView) convertView.findViewById(R.id.textLabel)).setText(ex.getInfo());
            ((TextView) convertView.findViewById(R.id.textName)).setText(ex.getName());
            ImageView doneImage = convertView.findViewById(R.id.imageDone);
            // INVISIBLE rather than GONE keeps the space, so rows line up whether or not they are
            // done.
            doneImage.setVisibility(done.get(position) ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_summary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        infoText = findViewById(R.id.textInfo);
        listView = findViewById(R.id.listView);
        listView.setAdapter(summaryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(SummaryActivity.this, TrainingActivity.class);
                // Passing the workout id along lets the training screen log sets for this workout.
                intent.putExtra("exercise_id", exercises.get(position).getExerciseId());
                intent.putExtra("workout_id", workoutId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent and reads getIntent, so the new extras have to replace
        // the old intent here.
        setIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A missing extra gives 0, and the workout lookup then decides whether the screen stays
        // open.
        workoutId = getIntent().getLongExtra("workout_id", 0);
        Workout workout = App.workouts.getById(workoutId);
        // The workout may have been deleted while another screen was on top, so the screen closes
        // instead of showing stale data.
        if (workout == null)
        {
            finish();
            return;
        }

        getSupportActionBar().setTitle(workout.getName());

        exercises = App.exercises.getWorkoutExercises(workoutId);
        // Sets each exercise's info text, which is shown as the row label (the tests show labels
        // such as "1a" and "2b").
        App.workoutExercises.assignLabels(exercises);

        done = new ArrayList<>();
        // Only the presence of the extra matters, so a session_date of 0 still selects session
        // mode.
        if (getIntent().hasExtra("session_date"))
        {
            long sessionDate = getIntent().getLongExtra("session_date", 0);

            // Collects the ids of exercises with at least one set in that session, so each
            // exercise is checked with a single set lookup.
            HashSet<Long> doneIds = new HashSet<>();
            for (WorkoutSet set : App.sets.getSessionSets(sessionDate))
                doneIds.add(set.getExerciseId());

            for (Exercise ex : exercises)
                done.add(doneIds.contains(ex.getExerciseId()));

            // The session date is shown in the default locale's medium date style.
            infoText.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(sessionDate)));
        }
        else
        {
            for (Exercise ex : exercises)
                done.add(ex.isRecent());

            // For example, the tests get 67 after logging two sets in a four-exercise workout with
            // labels 1a 1b 2a 2b, shown here as "67 %".
            infoText.setText(App.workoutExercises.getCompletionPercent(exercises) + " %");
        }

        summaryAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_summary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_select_exercises:
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity in SELECT mode binds App.exercises to this workout; when the user
                // comes back, onResume reloads the list, so the new selection shows.
                intent.putExtra("list_mode", ExerciseListAdapter.ExerciseListMode.SELECT);
                intent.putExtra("workout_id", workoutId);
                startActivity(intent);
                return true;

            case R.id.action_graph:
                startActivity(new Intent(this, GraphActivity.class).putExtra("workout_id", workoutId));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
