/*
 * Launcher activity that hosts ExerciseListFragment under a toolbar with an info line, which the
 * fragment fills through showInfo. The list mode from the intent decides whether the up arrow
 * appears. In SELECT mode it also sets App.exercises' workout id from workout_id when created and
 * resets it to 0 in finish, so the shared store targets that workout only while this screen is
 * open.
 */
package com.obsatix.gymace.pages;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import app.base.LocaleBaseActivity;
import app.workout.items.ExerciseListAdapter.ExerciseListMode;

/**
 * The launcher: hosts the exercise lists. Callers may pass list_mode (LINK to pick an exercise,
 * SELECT with workout_id to choose a workout's exercises).
 */
public class MainActivity extends LocaleBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A boolean resource decides whether the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        // The up arrow is shown only when another screen opened this one in a picking mode.
        getSupportActionBar().setDisplayHomeAsUpEnabled(ExerciseListFragment.getMode(this) != ExerciseListMode.DEFAULT);

        if (ExerciseListFragment.getMode(this) == ExerciseListMode.SELECT)
            App.exercises.setWorkoutId(getIntent().getLongExtra("workout_id", 0));

        // After recreation the fragment manager restores the fragment, so adding it again would
        // create a second copy. commitNow makes it exist before onCreate returns.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new ExerciseListFragment(), "fragment_tag")
                    .commitNow();
        }
    }

    /**
     * Called by the fragment with the visible tab's info text.
     */
    void showInfo(String text)
    {
        ((TextView) findViewById(R.id.textInfo)).setText(text);
    }

    @Override
    public void finish()
    {
        // finish is used both by the up arrow and by the default back action, so both paths clear
        // the workout id.
        if (ExerciseListFragment.getMode(this) == ExerciseListMode.SELECT)
            App.exercises.setWorkoutId(0);
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
