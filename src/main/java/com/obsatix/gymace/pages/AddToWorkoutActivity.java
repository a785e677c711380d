/*
 * Shows the name of the exercise passed in, lists each workout the workout store reports as not
 * yet holding it, and on a tap adds the exercise to the chosen workout and closes with RESULT_OK.
 * The workouts list and the names shown keep the same order, so a tapped row position picks its
 * workout.
 */
package com.obsatix.gymace.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.List;

import app.base.LocaleBaseActivity;
import app.data.Exercise;
import app.data.Workout;
import app.data.WorkoutExercise;

/**
 * Lists the workouts that do not yet hold the exercise given by exercise_id; a tap appends the
 * exercise to that workout and hands the exercise id back, which changes when a catalog
 * placeholder is stored on the way.
 */
public class AddToWorkoutActivity extends LocaleBaseActivity
{
    /**
     * Read from the exercise_id extra, 0 when the extra is absent.
     */
    private long exerciseId;
    private List<Workout> workouts;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_add_to_workout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getText(R.string.AddToWorkout));

        exerciseId = getIntent().getLongExtra("exercise_id", 0);

        TextView infoText = findViewById(R.id.textInfo);
        Exercise exercise = App.exercises.findExercise(exerciseId);
        // When no exercise is found the info text is left as the layout sets it.
        if (exercise != null)
            infoText.setText(exercise.getName());

        workouts = App.workouts.getWorkoutsNotContaining(exerciseId);
        ArrayList<String> names = new ArrayList<>();
        for (Workout w : workouts)
            names.add(w.getName());

        ListView listView = findViewById(R.id.listView);
        TextView noItemsText = findViewById(R.id.textNoItems);
        // noItemsText is shown in place of the list when no workout is left to offer.
        listView.setEmptyView(noItemsText);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_spinner, names));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Workout w = workouts.get(position);
                Exercise ex = App.exercises.findExercise(exerciseId);
                // The position passed is the workout's current exercise count, so the exercise
                // goes last: a workout holding 4 exercises gets it at position 4.
                App.workoutExercises.addExercise(ex, w.getId(),
                        App.workoutExercises.getExerciseIdsForWorkout(w.getId()).size(),
                        WorkoutExercise.ExerciseType.Regular, null);
                // Raises the same changed flag that ExerciseActivity sets after saving.
                App.exercises.changed = true;

                // The id is read from ex after addExercise, not from exerciseId, so a new id given
                // on storing is the one that comes back to the caller.
                setResult(RESULT_OK, new Intent().putExtra("exercise_id", ex.getExerciseId()));
                finish();
            }
        });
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
