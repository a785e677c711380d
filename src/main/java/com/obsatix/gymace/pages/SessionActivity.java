/*
 * Displays the sets of one session, chosen by the static sessionDate read from the launching
 * intent, as a list grouped by exercise under a scrollable session header. onResume reloads the
 * sets each time the screen returns, rebuilds the WorkoutSession summary and the adapter, and
 * closes the activity when no sets remain. Row clicks open the exercise's training screen, a
 * single set, or the session note. The menu shares a text report, deletes the session or adds a
 * note. The scroll position is captured in onPause and restored at the end of onResume.
 */
package com.obsatix.gymace.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.List;

import app.base.LocaleBaseActivity;
import app.data.Exercise;
import app.data.Workout;
import app.data.WorkoutSession;
import app.data.WorkoutSet;
import app.workout.items.ExerciseGroupItem;
import app.workout.items.SessionHeaderItem;
import app.workout.items.SetItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * This activity shows one gym session selected via the 'session_date' input parameter.
 * Displays the sets of the session and its optional user note.
 */
public class SessionActivity extends LocaleBaseActivity
{

  /**
   * Static, so it is shared by all instances. It is read from the intent on creation and on a new intent.
   */
  public static long sessionDate;

  // toolbar
  private Toolbar toolbar;

  // model data
  private WorkoutSession summary;
  private TextView infoText;
  private TextView noteText;
  private RecyclerView setList;
  /**
   * Rebuilt on every resume; onRowClick reads the clicked item from it.
   */
  private FlexibleAdapter adapter;
  /**
   * Header item created once here and given the new session summary on each resume.
   */
  private SessionHeaderItem binder;

  // previously displayed position
  private int scrollPosition = 0;

  @Override
  @SuppressLint("SourceLockedOrientationActivity")
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getResources().getBoolean(R.bool.portrait_only)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.activity_session);

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    infoText = findViewById(R.id.textInfo);
    noteText = findViewById(R.id.textNote);
    setList = findViewById(R.id.listSets);
    binder = new SessionHeaderItem(this);
    // 0 when the intent has no session_date extra.
    sessionDate = getIntent().getLongExtra("session_date", 0L);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_session, menu);
    return true;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent and reads the new session_date when this instance is
    // reused.
    setIntent(intent);
    sessionDate = getIntent().getLongExtra("session_date", 0L);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home: finish(); return true; // go back
      case R.id.action_share_session: {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.GymACESessionReport));
        // summary is set in onResume, which always runs before the menu can be used.
        sendIntent.putExtra(Intent.EXTRA_TEXT, summary.getReport(true));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.ShareSession)));
        return true;
      }
      case R.id.action_delete_session: {
        // The screen closes from the callback passed to showDeleteSessionDialog rather than right
        // after this call.
        App.sets.showDeleteSessionDialog(sessionDate, this, new Runnable() {
          @Override
          public void run() {
            SessionActivity.this.finish();
          }
        });
        return true;
      }
      case R.id.action_add_note:
      {
        Intent intent = new Intent(this, SessionNoteActivity.class);
        intent.putExtra("session_date", sessionDate);
        startActivity(intent);
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Transform a list of sets into a list of set items, grouped by exercise.
   */
  private List<SetItem<ExerciseGroupItem>> buildItems(List<WorkoutSet> sets)
  {
    // Groups only consecutive sets: a new ExerciseGroupItem starts whenever the exercise id
    // differs from the previous set's. Example: sets for exercises A, A, B, A give three groups,
    // A, B and A.
    List<SetItem<ExerciseGroupItem>> dest = new ArrayList<>();

    // merge data and create list result
    long lastExerciseId = 0L;
    ExerciseGroupItem lastGroupItem = null;
    for (int i=0; i<sets.size(); i++) {
      WorkoutSet set = sets.get(i);
      Exercise exercise = set.getExercise();

      // new exercise?
      if (exercise.getExerciseId() != lastExerciseId) {

        // add a group item for this exercise
        lastExerciseId = exercise.getExerciseId();
        Workout workout = set.getWorkout();
        // 0 stands for no workout; onRowClick then leaves out the workout_id extra.
        long workoutId = (workout != null ? workout.getId() : 0L);
        lastGroupItem = new ExerciseGroupItem(exercise.getName(), lastExerciseId, workoutId);
      }

      // add the set list item
      SetItem<ExerciseGroupItem> setItem = new SetItem<>(set, lastGroupItem, setList, SetItem.AnimationMode.NONE);
      dest.add(setItem);
    }
    return dest;
  }

  private boolean onRowClick(View view, int pos)
  {
    IFlexible entry = adapter.getItem(pos);
    Intent intent = null;

    // Header rows are checked first; they open the training screen for that exercise.
    if (adapter.isHeader(entry)) {
      ExerciseGroupItem group = (ExerciseGroupItem)entry;
      intent = new Intent(this, TrainingActivity.class);
      intent.putExtra("exercise_id", group.getExerciseId());
      if (group.getWorkoutId() != 0L) {
        intent.putExtra("workout_id", group.getWorkoutId());
      }
      // With CLEAR_TOP and SINGLE_TOP, an existing TrainingActivity instance in the back stack is
      // brought forward and given the new intent instead of a new one being stacked.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    } else if (entry instanceof SetItem) {
      SetItem setItem = (SetItem)entry;
      intent = new Intent(this, SetActivity.class);
      intent.putExtra("set_id", setItem.getSetId());
    } else if (entry instanceof SessionHeaderItem) {
      intent = new Intent(this, SessionNoteActivity.class);
      intent.putExtra("session_date", sessionDate);
      startActivity(intent);
      return true;
    } else {
      // Any other row consumes the click without doing anything.
      return true;
    }

    startActivity(intent);
    return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    LinearLayoutManager mgr = (LinearLayoutManager)setList.getLayoutManager();
    // Only the first visible item index is kept, so restoring brings that item back into view
    // rather than the exact pixel offset.
    scrollPosition = mgr.findFirstVisibleItemPosition();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    ArrayList<WorkoutSet> sets = App.sets.getSessionSets(sessionDate);
    // No sets left for this date, so the screen closes.
    if (sets.isEmpty()) {
      finish();
    } else {
      summary = new WorkoutSession(sets);
      getSupportActionBar().setTitle(summary.getTitle());
      infoText.setText(summary.getInfo());
      noteText.setText(summary.getNote());

      // less than 4 hours old?
      long age = System.currentTimeMillis() - sessionDate;
      // 4 * 3600 * 1000 is 14,400,000 ms; for example, a session that started three hours ago gets
      // the accent title colour.
      toolbar.setTitleTextColor(getResources().getColor(age < 4 * 3600 * 1000 ? R.color.color_accent : R.color.color_primary));

      binder.setSession(summary);

      // A new adapter on every resume, so changes made in the set or note screens show up on
      // return.
      adapter = new FlexibleAdapter<>(buildItems(sets));
      adapter.setDisplayHeadersAtStartUp(true);
      adapter.setAnimationOnForwardScrolling(true);
      adapter.addListener((FlexibleAdapter.OnItemClickListener) (view, pos) -> onRowClick(view, pos));
      adapter.addScrollableHeader(binder);
      setList.setAdapter(adapter);
      // Sticky headers are switched on only after the adapter is attached to the list.
      adapter.setStickyHeaders(true);
    }
    // Runs in both branches, including the one that has just called finish.
    setList.getLayoutManager().scrollToPosition(scrollPosition);
  }
}
