/*
 * Drives the screen where sets are logged for one exercise, either on its own or while stepping
 * through the exercises of a workout. onResume reads the exercise and workout ids from the
 * launching intent once and loads the workout's exercise list. It then calls
 * refreshCurrentExercise, which labels the position and hands off to showExercise to rebuild the
 * sets list and the input fields. The navigation methods move _exercisePosition across groups made
 * of Regular, SupersetStart, Superset, Alternative and Optional entries, using each group head's
 * display order to resume inside a group. okButtonClicked stores a set through App.sets and then
 * refreshes the list, the record header and the input hints through updateSetsUi, while three App
 * timers and the session tracker are attached in onResume and detached in onPause.
 */
package com.obsatix.gymace.pages;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import app.base.LocaleBaseActivity;
import app.base.SoundPlayer;
import app.data.Exercise;
import app.data.TargetToggle;
import app.data.Workout;
import app.data.WorkoutExercise;
import app.data.WorkoutSet;
import app.workout.items.FooterImagesItem;
import app.workout.items.HeaderRecordItem;
import app.workout.items.SessionGroupItem;
import app.workout.items.SetItem;

import androidx.core.content.ContextCompat;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the shown exercise, its sets and the workout navigation state in fields; _exercises,
 * _exercisePosition and _exerciseCount are filled in onResume when _workoutId is nonzero and read
 * by the navigation methods.
 */
public class TrainingActivity extends LocaleBaseActivity
{
    /**
     * Request codes passed to startActivityForResult; onActivityResult accepts an exercise_id
     * result only for these two codes.
     */
    private static final int EXERCISE_RESULT = 10;
    private static final int ADD_TO_WORKOUT_RESULT = 90;
    /**
     * Bundle keys written in onSaveInstanceState and read back at the start of onCreate, so a
     * recreated activity keeps its ids and knows whether the intent was already read.
     */
    private static final String SAVED_INSTANCE_STATE_CONSUMED_INTENT = "SAVED_INSTANCE_STATE_CONSUMED_INTENT";
    private static final String SAVED_INSTANCE_STATE_EXERCISE_ID = "SAVED_INSTANCE_STATE_EXERCISE_ID";
    private static final String SAVED_INSTANCE_STATE_WORKOUT_ID = "SAVED_INSTANCE_STATE_WORKOUT_ID";

    private Toolbar _toolbar;
    private TextView _infoText;
    private TextView _noteText;
    private TextView _workoutNoteText;
    private ImageButton _prevButton;
    private ImageButton _nextButton;
    private ImageButton _infoButton;
    private ImageButton _graphButton;
    private ImageButton _groupButton;
    /**
     * Each timer button is attached to the matching App timer in onResume and detached in onPause.
     */
    public Button _buttonTimer1;
    public Button _buttonTimer2;
    public Button _buttonTimer3;
    /**
     * Null in standalone mode so dispatchTouchEvent skips fling handling; built in onResume when a
     * workout is being stepped through.
     */
    private GestureDetector _gestureDetector = null;
    private EditText _editWeight;
    private EditText _editReps;
    private EditText _editNote;
    private LinearLayout _enterSetsLayout;
    private EditText _editField1;
    private EditText _editField2;
    private EditText _editField3;
    private TextView _textField1;
    private TextView _textField2;
    private TextView _textField3;
    private LinearLayout _weightRepsLayout;
    private LinearLayout _cardioLayout;
    private ProgressBar _progressBar;
    private RecyclerView _setsList;
    /**
     * Recreated by showExercise for each exercise shown; okButtonClicked only replaces its data
     * set.
     */
    private FlexibleAdapter<IFlexible> _setsAdapter;
    /**
     * Header and footer items are created once in onCreate and added to each new adapter, so their
     * filter, hint and title state carries over between exercises.
     */
    private HeaderRecordItem _recordHeader;
    private FooterImagesItem _setFooterActions;

    /**
     * Set by showExercise and read by okButtonClicked, updateSetsUi, buildMaxSummary and
     * openYoutube; null until the first exercise is shown.
     */
    private Exercise _exercise;
    /**
     * Sets fetched by showExercise, either for this workout or across all workouts depending on
     * App.filterSetsByWorkout.
     */
    private List<WorkoutSet> _trainingSets;

    /**
     * Nonzero only for exercises with an info page; drives the info button's visibility and the
     * footer item.
     */
    private int _staticId;
    /**
     * A _workoutId of 0 means standalone mode, with no prev or next navigation.
     */
    private long _exerciseId;
    private long _workoutId;
    /**
     * First visible list row, captured in onPause and restored in onResume.
     */
    private int _scrollPosition = 0;
    private List<Exercise> _exercises; // Exercises of the workout
    private int _exercisePosition; // Exercise position from the start of the workout
    /**
     * Value returned by assignLabels, shown after each entry's label as the total in the info
     * text.
     */
    private int _exerciseCount;

    /**
     * Set once the intent extras are read, so later resumes keep the current ids instead of
     * re-reading them; cleared by onNewIntent and kept across recreation.
     */
    private boolean _intentConsumed;

    /**
     * Kept so that a new pulse, hideColorPulse or onDestroy can end the running animation.
     */
    private ValueAnimator _colorAnimator;

    /**
     * Copies of the six inputs, taken in onPause and after a record flip, and written back at the
     * end of onResume.
     */
    private String _weightInput = "";
    private String _repsInput = "";
    private String _noteInput = "";
    private String _field1Input = "";
    private String _field2Input = "";
    private String _field3Input = "";

    /**
     * Footer info action; it reuses the info button's listener, which does nothing when _staticId
     * is 0.
     */
    private void clickInfo(View view)
    {
        _infoButton.callOnClick();
    }

    private void onYoutubeClicked(View view)
    {
        openYoutube();
    }

    /**
     * Saves group progress first, so the head of the group being left remembers which member was
     * shown. When findPreviousGroupIndex returns the current position there is no earlier group,
     * and the screen closes.
     */
    private void onPrevClicked(View view)
    {
        saveCurrentProgress();
        int position = findPreviousGroupIndex();

        if (position != _exercisePosition) {

            if (App.soundEnabled)
                SoundPlayer.play(50);

            _exercisePosition = position;

            // The whole window is moved one width to the left, the content is swapped, and the
            // window is animated back to 0, so the new exercise slides in from the left.
            View decorView = view.getRootView();
            decorView.setTranslationX(-decorView.getWidth());
            refreshCurrentExercise(SetItem.AnimationMode.FROM_LEFT);
            decorView.animate().translationX(0);
        }
        else {
            finish();
        }
    }

    /**
     * Moves to the next group head, or to the member stored in that head's display order.
     * findNextRegularIndex returns the current position when no later head exists, and that case
     * is treated as the end of the workout.
     */
    private void onNextClicked(View view)
    {
        saveCurrentProgress();
        int position = findNextRegularIndex();

        if (position != _exercisePosition) {

            if (App.soundEnabled)
                SoundPlayer.play(50);

            _exercisePosition = position;

            // Same slide as onPrevClicked, but it starts one width to the right.
            View decorView = view.getRootView();
            decorView.setTranslationX(decorView.getWidth());
            refreshCurrentExercise(SetItem.AnimationMode.FROM_RIGHT);
            decorView.animate().translationX(0);

            // With timer2OnNext, timer 2 restarts on every move; if timer1OnSet is also on and
            // timer 1 is running, timer 1 is stopped and zeroed.
            if (App.timer2OnNext) {
                startTimer(2, true);

                if (App.timer1OnSet && App.timer1.isRunning()) {
                    App.timer1.stop();
                    App.timer1.reset();
                    App.timer1.refresh();
                }
            }
        }
        else { // END
            // Last group reached: running automatic timers are stopped but not zeroed, and the
            // summary opens on top of this activity, which is not finished.
            if (App.timer1OnSet && App.timer1.isRunning()) {
                App.timer1.stop();
            }
            if (App.timer2OnNext && App.timer2.isRunning()) {
                App.timer2.stop();
            }

            Intent intent = new Intent(this, SummaryActivity.class);
            intent.putExtra("workout_id", _workoutId);
            startActivity(intent);
        }
    }

    /**
     * Steps through the members of the current superset or alternative list without the slide;
     * findNextInGroup wraps back to the head after the last member.
     */
    private void onGroupClicked(View view)
    {
        int index = findNextInGroup();

        if (index != _exercisePosition) {
            _exercisePosition = index;
            refreshCurrentExercise(SetItem.AnimationMode.NONE);
        }
    }

    /**
     * Records progress on the group head. If the current exercise is past its head, the head's
     * display order is set to the current position; otherwise it is set to 0. Example: head at 1
     * and current at 3 gives the head order 3, so the next jump to that head lands on 3. The find
     * methods treat 0 as no saved member.
     */
    private void saveCurrentProgress()
    {
        Exercise ex;
        int dispSaved;

        int index = findGroupStartIndex();

        if (index < _exercisePosition) {
            ex = _exercises.get(index);
            dispSaved = _exercisePosition;
        }
        else {
            ex = _exercises.get(index);
            dispSaved = 0;
        }

        ex.setDisplayOrder(dispSaved);
    }

    /**
     * animate is false for a tap on a timer button: a sound plays, and the timer toggles, so a
     * running timer is stopped and zeroed while a stopped one restarts. animate is true for
     * automatic starts after a set or a move, which always reset and start the timer.
     */
    private void startTimer(int timerIndex, boolean animate)
    {
        if (!animate && App.soundEnabled)
            SoundPlayer.play(20);

        switch (timerIndex) {

            case 1:
                if (App.timer1.isRunning() && !animate) {
                    App.timer1.stop();
                    App.timer1.reset();
                } else {
                    App.timer1.reset();
                    App.timer1.start();
                }

                // The other two timers are zeroed only when they are idle, so a timer already
                // counting keeps going.
                if (!App.timer2.isRunning())
                    App.timer2.reset();

                if (!App.timer3.isRunning())
                    App.timer3.reset();

                break;

            case 2:

                if (App.timer2.isRunning() && !animate) {
                    App.timer2.stop();
                    App.timer2.reset();
                } else {
                    App.timer2.reset();
                    App.timer2.start();
                }

                if (!App.timer1.isRunning())
                    App.timer1.reset();

                if (!App.timer3.isRunning())
                    App.timer3.reset();

                break;

            case 3:

                if (App.timer3.isRunning() && !animate) {
                    App.timer3.stop();
                    App.timer3.reset();
                } else {
                    App.timer3.reset();
                    App.timer3.start();
                }

                if (!App.timer1.isRunning())
                    App.timer1.reset();

                if (!App.timer2.isRunning())
                    App.timer2.reset();

                break;
        }

        // All three displays are refreshed whatever branch ran, so zeroed idle timers show their
        // reset value.
        App.timer1.refresh();
        App.timer2.refresh();
        App.timer3.refresh();
    }

    /**
     * Pulses the color of the group button for exercises of a superset or alternative list
     */
    private void startColorPulse(int colorId)
    {
        // Ends the earlier pulse first, so two animators never both set the button's filter.
        stopColorPulse();

        _groupButton.setVisibility(View.VISIBLE);

        int color1 = ContextCompat.getColor(App.getContext(), colorId);
        int color2 = ContextCompat.getColor(App.getContext(), R.color.dark_gray);

        // Goes from dark gray to the group color over 1000 ms and, with REVERSE and INFINITE, back
        // again until stopColorPulse ends it; each frame's color becomes the group button's color
        // filter.
        _colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), color2, color1);
        _colorAnimator.setDuration(1000);
        _colorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        _colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        _colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        _colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                _groupButton.setColorFilter((int) animator.getAnimatedValue());
            }
        });
        _colorAnimator.start();
    }

    /**
     * Snapshots all six inputs, including those hidden for the current exercise type, so onResume
     * can restore every field.
     */
    private void saveInputs()
    {
        _weightInput = _editWeight.getText().toString();
        _repsInput = _editReps.getText().toString();
        _noteInput = _editNote.getText().toString();
        _field1Input = _editField1.getText().toString();
        _field2Input = _editField2.getText().toString();
        _field3Input = _editField3.getText().toString();
    }

    /**
     * Acts only in workout mode. On the last group the next (finish) button turns green at 100
     * percent and red when partly done. At 0 percent it loses its tint and is disabled, returning
     * before the enable call.
     */
    private void updateProgressIndicator()
    {
        if (_workoutId != 0) {

            int progress = App.workoutExercises.getCompletionPercent(_exercises);
            _progressBar.setProgress(progress);

            // On any exercise before the last group the tint is cleared and the button stays
            // enabled.
            if (_exercisePosition == findNextRegularIndex()) {
                if (progress == 100) { // Complete
                    _nextButton.getDrawable().setTint(getResources().getColor(android.R.color.holo_green_dark));
                } else if (progress == 0) {
                    _nextButton.getDrawable().setTintList(null);
                    AppUtils.setButtonEnabled(_nextButton, false);
                    return;
                }
                else {
                    _nextButton.getDrawable().setTint(getResources().getColor(android.R.color.holo_red_dark));
                }
            } else {
                _nextButton.getDrawable().setTintList(null);
            }

            AppUtils.setButtonEnabled(_nextButton, true);
        }
    }

    /**
     * When the fling detector exists, the event still reaches the views through super, but the
     * value returned is the detector's; a down event therefore reports handled, because
     * FlingGestureListener.onDown returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (_gestureDetector != null) {
            super.dispatchTouchEvent(ev);
            return _gestureDetector.onTouchEvent(ev);
        }
        else {
            return super.dispatchTouchEvent(ev);
        }
    }

    // Swipes left or right move to the next or previous exercise
    private final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Returning true on down makes GestureDetector report the start of the gesture as handled.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Without both events no distance can be measured, so no fling is reported.
            if (e1 == null || e2 == null)
                return false;

            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            if (Math.abs(deltaX) > Math.abs(deltaY)) { // Only at X
                if (Math.abs(deltaX) > 100 && Math.abs(velocityX) > 100) { // Long and fast enough
                    // A positive deltaX is a swipe to the right and maps to the previous button.
                    // The swipes click the buttons, so navigation, sounds and timers behave as for
                    // a tap.
                    if (deltaX > 0) {
                        if (_prevButton != null)
                            _prevButton.callOnClick();
                        else
                            return false;
                    } else {
                        if (_nextButton != null)
                            _nextButton.callOnClick();
                        else
                            return false;
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Logs one set from the input fields. Timers come first: with timer1OnSet, timer 1 restarts
     * and a running automatic timer 2 is stopped and zeroed; otherwise each idle timer is only
     * zeroed.
     */
    public void okButtonClicked(View v)
    {
        AppUtils.hideKeyboard(this);

        if (App.timer1OnSet) {
            startTimer(1, true);

            if (App.timer2OnNext && App.timer2.isRunning()) {
                App.timer2.stop();
                App.timer2.reset();
                App.timer2.refresh();
            }
        }
        else {
            if (!App.timer1.isRunning()) {
                App.timer1.reset();
                App.timer1.refresh();
            }
            if (!App.timer2.isRunning()) {
                App.timer2.reset();
                App.timer2.refresh();
            }
            if (!App.timer3.isRunning()) {
                App.timer3.reset();
                App.timer3.refresh();
            }
        }

        // Blank cardio fields take their hint, which updateSetsUi fills from earlier sets, so
        // pressing OK with empty fields repeats those values.
        if (_exercise.getType() == Exercise.ExerciseType.Cardio) {
            String cardio1 = _editField1.getText().toString().trim();
            String cardio2 = _editField2.getText().toString().trim();
            String cardio3 = _editField3.getText().toString().trim();

            if (TextUtils.isEmpty(cardio1)) {
                cardio1 = _editField1.getHint().toString();
            }
            if (TextUtils.isEmpty(cardio2)) {
                cardio2 = _editField2.getHint().toString();
            }
            if (TextUtils.isEmpty(cardio3)) {
                cardio3 = _editField3.getHint().toString();
            }

            // *** ADD CARDIO RECORD ***
            App.sets.addSet(_exercise, _workoutId, null, null, _editNote.getText().toString().trim(), cardio1, cardio2, cardio3);

            // Session times are reloaded after each insert, before the list and header are
            // rebuilt.
            App.sessionTracker.loadSessionTimes();

            // Re-syncs _exerciseId with the shown exercise before updateSetsUi queries sets by
            // that id.
            _exerciseId = _exercise.getExerciseId();

            if (App.soundEnabled)
                SoundPlayer.play(10);

            _setsAdapter.updateDataSet(buildSetItems(_trainingSets, SetItem.AnimationMode.NONE), true);
            updateProgressIndicator();
            updateSetsUi();

        } else {

            String weight = _editWeight.getText().toString().trim();
            String reps = _editReps.getText().toString().trim();

            // Blank weight or reps also get the hint written into the field, so the entered value
            // stays visible until updateSetsUi clears it.
            if (TextUtils.isEmpty(weight)) {
                weight = _editWeight.getHint().toString();
                _editWeight.setText(weight);
            }
            if (TextUtils.isEmpty(reps)) {
                reps = _editReps.getHint().toString();
                _editReps.setText(reps);
            }

            // The record is read before and after the insert, under the same workout filter as the
            // list, to tell whether the new set took the record over.
            TargetToggle oldToggle = App.sets.getRecord(_exerciseId, App.filterSetsByWorkout ? _workoutId : 0);

            // *** ADD RECORD ***
            long setId = App.sets.addSet(_exercise, _workoutId, weight, reps, _editNote.getText().toString().trim(), null, null, null);

            App.sessionTracker.loadSessionTimes();

            _exerciseId = _exercise.getExerciseId();

            TargetToggle toggle = App.sets.getRecord(_exerciseId, App.filterSetsByWorkout ? _workoutId : 0);

            // A new record needs both lookups to exist, the record after the insert to be the set
            // just added, and that set's badge not to be None. A first-ever set, with no earlier
            // record, therefore plays the plain set sound.
            boolean newRecord = (toggle != null && oldToggle != null && toggle.getTarget().getId() == setId && toggle.getTarget().getBadge() != WorkoutSet.Badge.None);

            if (newRecord) {

                if (App.soundEnabled)
                    SoundPlayer.play(60);

                // The list and progress bar update at once. The header and inputs wait for the
                // 3000 ms flip of the entry layout to end, and onAnimationEnd then runs
                // updateSetsUi and saveInputs.
                _setsAdapter.updateDataSet(buildSetItems(_trainingSets, SetItem.AnimationMode.NONE), true);
                updateProgressIndicator();

                // Flip Animation of layoutEnterSets
                ObjectAnimator flip = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.record_flip);
                flip.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        updateSetsUi();
                        saveInputs();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator)
                    {
                    }
                });

                flip.setTarget(_enterSetsLayout);
                flip.setDuration(3000);
                flip.start();
            }
            else { // New Set -> Update the list without animation
                if (App.soundEnabled)
                    SoundPlayer.play(30);

                _setsAdapter.updateDataSet(buildSetItems(_trainingSets, SetItem.AnimationMode.NONE), true);
                updateProgressIndicator();
                updateSetsUi();
            }
        }

         _setsList.scrollToPosition(0); // Scroll to the top
    }

    /**
     * Takes only the exercise id returned by the edit and add-to-workout screens; onResume, which
     * follows, rebuilds the screen from the ids.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("exercise_id")) {
                // Refresh the exercise information
                if (requestCode == EXERCISE_RESULT || requestCode == ADD_TO_WORKOUT_RESULT) {
                    _exerciseId = data.getExtras().getLong("exercise_id");
                }
            }
        }
    }

    /**
     * Saved ids are restored before any view setup; onResume decides later whether the intent
     * still has to be read.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            _intentConsumed = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT);
            _exerciseId = savedInstanceState.getLong(SAVED_INSTANCE_STATE_EXERCISE_ID);
            _workoutId = savedInstanceState.getLong(SAVED_INSTANCE_STATE_WORKOUT_ID);
        }

        // A boolean resource locks the screen to portrait on configurations that set it.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_training);

        _toolbar = findViewById(R.id.toolbar);
        _toolbar.setTitleTextColor(getResources().getColor(android.R.color.primary_text_dark));
        _toolbar.setSubtitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On API 26 and later, autofill is switched off for the window and all its descendants.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        _infoText = findViewById(R.id.textInfo);
        _noteText = findViewById(R.id.textNote);
        _workoutNoteText = findViewById(R.id.textWorkoutNote);
        _prevButton = findViewById(R.id.buttonPrev);
        _nextButton = findViewById(R.id.buttonNext);
        _infoButton = findViewById(R.id.buttonInfo);
        _graphButton = findViewById(R.id.buttonGraph);
        _groupButton = findViewById(R.id.buttonGroup);
        _buttonTimer1 = findViewById(R.id.buttonTimer1);
        _buttonTimer2 = findViewById(R.id.buttonTimer2);
        _buttonTimer3 = findViewById(R.id.buttonTimer3);
        _editWeight = findViewById(R.id.editWeight);
        _editReps = findViewById(R.id.editReps);
        _editNote = findViewById(R.id.editNote);
        _textField1 = findViewById(R.id.textField1);
        _textField2 = findViewById(R.id.textField2);
        _textField3 = findViewById(R.id.textField3);
        _editField1 = findViewById(R.id.editField1);
        _editField2 = findViewById(R.id.editField2);
        _editField3 = findViewById(R.id.editField3);

        // Timer buttons
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/lcd.otf");
        _buttonTimer1.setTypeface(typeface);
        _buttonTimer2.setTypeface(typeface);
        _buttonTimer3.setTypeface(typeface);

        Drawable img1 = getResources().getDrawable(R.drawable.ic_page_timer1);
        Drawable img2 = getResources().getDrawable(R.drawable.ic_page_timer2);
        Drawable img3 = getResources().getDrawable(R.drawable.ic_page_timer3);
        // An alpha of 127 out of 255 draws the timer icons at about half opacity.
        img1.setAlpha(127);
        img2.setAlpha(127);
        img3.setAlpha(127);
        _buttonTimer1.setCompoundDrawablesWithIntrinsicBounds(img1, null, null, null);
        _buttonTimer2.setCompoundDrawablesWithIntrinsicBounds(img2, null, null, null);
        _buttonTimer3.setCompoundDrawablesWithIntrinsicBounds(img3, null, null, null);

        // A tap passes animate=false, which makes the timer toggle; see startTimer.
        _buttonTimer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startTimer(1, false);
            }
        });
        _buttonTimer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startTimer(2, false);
            }
        });
        _buttonTimer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startTimer(3, false);
            }
        });

        _enterSetsLayout = findViewById(R.id.layoutEnterSets);
        _weightRepsLayout = findViewById(R.id.layoutWeightReps);
        _cardioLayout = findViewById(R.id.layoutCardio);
        _progressBar = findViewById(R.id.progressBar);

        // Each numeric field rewrites its text to the app's decimal separator as it is typed.
        _editWeight.addTextChangedListener(new TextWatcher() {

            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(!updating) { // preventing stack overflow (crash) when setting the formatted text
                    updating = true;
                    int position = _editWeight.getSelectionStart();
                    String formattedText = s.toString();
                    // Each replacement swaps one character for one, so the length does not change
                    // and the saved caret position stays valid. Example with '.' as the separator:
                    // "2,5" becomes "2.5", and ",5" becomes ".5" and then "-5".
                    if(App.decimalSeparator == '.') {
                        formattedText = formattedText.replace(',', '.');
                        // A leading separator is replaced by '-'
                        if (formattedText.length() > 0 && (formattedText.charAt(0) == ',' || formattedText.charAt(0) == '.')) {
                            char[] chars = formattedText.toCharArray();
                            chars[0] = '-';
                            formattedText = String.valueOf(chars);
                        }
                    }
                    else {
                        formattedText = formattedText.replace('.', ',');
                        // A leading separator is replaced by '-'
                        if (formattedText.length() > 0 && (formattedText.charAt(0) == ',' || formattedText.charAt(0) == '.')) {
                            char[] chars = formattedText.toCharArray();
                            chars[0] = '-';
                            formattedText = String.valueOf(chars);
                        }
                    }
                    _editWeight.setText(formattedText);
                    // setText moves the caret, so it is put back where the user was typing.
                    _editWeight.setSelection(position);
                    updating = false;
                }
            }
        });

        // Reps and the three cardio fields get the same separator swap, but a leading separator is
        // kept as typed.
        _editReps.addTextChangedListener(new TextWatcher() {

            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(!updating) { // preventing stack overflow (crash) when setting the formatted text
                    updating = true;
                    int position = _editReps.getSelectionStart();
                    String formattedText = s.toString();
                    if(App.decimalSeparator == '.') {
                        formattedText = formattedText.replace(',', '.');
                    }
                    else {
                        formattedText = formattedText.replace('.', ',');
                    }
                    _editReps.setText(formattedText);
                    _editReps.setSelection(position);
                    updating = false;
                }
            }
        });

        _editField1.addTextChangedListener(new TextWatcher() {

            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(!updating) { // preventing stack overflow (crash) when setting the formatted text
                    updating = true;
                    int position = _editField1.getSelectionStart();
                    String formattedText = s.toString();
                    if(App.decimalSeparator == '.') {
                        formattedText = formattedText.replace(',', '.');
                    }
                    else {
                        formattedText = formattedText.replace('.', ',');
                    }
                    _editField1.setText(formattedText);
                    _editField1.setSelection(position);
                    updating = false;
                }
            }
        });

        _editField2.addTextChangedListener(new TextWatcher() {

            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(!updating) { // preventing stack overflow (crash) when setting the formatted text
                    updating = true;
                    int position = _editField2.getSelectionStart();
                    String formattedText = s.toString();
                    if(App.decimalSeparator == '.') {
                        formattedText = formattedText.replace(',', '.');
                    }
                    else {
                        formattedText = formattedText.replace('.', ',');
                    }
                    _editField2.setText(formattedText);
                    _editField2.setSelection(position);
                    updating = false;
                }
            }
        });

        _editField3.addTextChangedListener(new TextWatcher() {

            boolean updating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(!updating) { // preventing stack overflow (crash) when setting the formatted text
                    updating = true;
                    int position = _editField3.getSelectionStart();
                    String formattedText = s.toString();
                    if(App.decimalSeparator == '.') {
                        formattedText = formattedText.replace(',', '.');
                    }
                    else {
                        formattedText = formattedText.replace('.', ',');
                    }
                    _editField3.setText(formattedText);
                    _editField3.setSelection(position);
                    updating = false;
                }
            }
        });

        // *** SETS LIST ***

        _setsList = findViewById(R.id.listSets);

        // Change animations are off, so notifyItemChanged on the header redraws it in place.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) _setsList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        // A filter tap on the header calls onFilterClicked; the footer's actions reuse the info
        // button and the video search.
        _recordHeader = new HeaderRecordItem(this::onFilterClicked);

        _setFooterActions = new FooterImagesItem(this::clickInfo, this::onYoutubeClicked);

        // Opens the info page only when the exercise has a nonzero static id; the footer reaches
        // this listener through clickInfo.
        _infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                if (_staticId != 0) {
                    Intent intent = new Intent(TrainingActivity.this, ExerciseInfoActivity.class);
                    intent.putExtra("static_id", _staticId);
                    startActivity(intent);
                }
            }
        });

        // The graph screen gets both ids; updateSetsUi disables this button when its set query
        // returns nothing.
        _graphButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TrainingActivity.this, GraphActivity.class);
                intent.putExtra("exercise_id", _exerciseId);
                intent.putExtra("workout_id", _workoutId);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_training, menu);
        return true;
    }

    /**
     * A new intent replaces the stored one and is marked unread, so the next onResume takes its
     * exercise and workout ids.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        _intentConsumed = false;
    }

    /**
     * Add-to-workout and edit open for a result with their request codes; home and the video
     * search act at once and return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;
        int code;

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add_to_workout:
                intent = new Intent(this, AddToWorkoutActivity.class);
                intent.putExtra("exercise_id", _exerciseId);
                code = ADD_TO_WORKOUT_RESULT;
                break;
            case R.id.action_edit:
                intent = new Intent(this, ExerciseActivity.class);
                intent.putExtra("exercise_id", _exerciseId);
                code = EXERCISE_RESULT;
                break;
            case R.id.action_browse_youtube:
                openYoutube();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        startActivityForResult(intent, code);

        return true;
    }

    /**
     * Releases the tracker and the timer buttons that onResume attached, and keeps the scroll row
     * and inputs that onResume restores.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        App.sessionTracker.unbind();
        App.timer1.detachButton();
        App.timer2.detachButton();
        App.timer3.detachButton();

        // This cast relies on the list using a LinearLayoutManager.
        _scrollPosition = ((LinearLayoutManager) _setsList.getLayoutManager()).findFirstVisibleItemPosition();

        saveInputs();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopColorPulse();
    }

    /**
     * Add-to-workout is enabled only while some workout lacks this exercise. Example: 3 workouts
     * with the exercise already in all 3 gives 3 > 3, which is false, so the item is disabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        AppUtils.setMenuItemEnabled(menu.findItem(R.id.action_add_to_workout),
                App.workouts.getAll().size() > App.workoutExercises.getWorkoutIdsForExercise(_exerciseId).size());

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs on every return to the screen and rebuilds the whole view from _exerciseId and
     * _workoutId.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Intent intent = getIntent();
        // When the task is relaunched from recents, the intent's extras are ignored and the saved
        // or current ids are kept.
        boolean isLaunchedFromHistory = (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);

        if (!isLaunchedFromHistory && !_intentConsumed) {

            _intentConsumed = true;

            Bundle extras = intent.getExtras();
            _exerciseId = extras.getLong("exercise_id");
            _workoutId = extras.getLong("workout_id", 0);
        }

        // Standalone mode hides navigation and the group pulse and drops the fling detector;
        // workout mode binds the prev, next and group listeners on each resume.
        if (_workoutId == 0) {
            _prevButton.setVisibility(View.GONE);
            _nextButton.setVisibility(View.GONE);
            hideColorPulse();
            _gestureDetector = null;
        }
        else {
            _prevButton.setVisibility(View.VISIBLE);
            _prevButton.setOnClickListener(this::onPrevClicked);
            _nextButton.setVisibility(View.VISIBLE);
            _nextButton.setOnClickListener(this::onNextClicked);
            _groupButton.setOnClickListener(this::onGroupClicked);

            _gestureDetector = new GestureDetector(this, new FlingGestureListener());
        }

        App.sessionTracker.bind(this);
        App.timer1.attachButton(_buttonTimer1);
        App.timer2.attachButton(_buttonTimer2);
        App.timer3.attachButton(_buttonTimer3);

        if (_workoutId != 0) {

            // The workout's exercises are reloaded on each resume, and the current exercise is
            // located by id to set _exercisePosition.
            _exercises = App.exercises.getWorkoutExercises(_workoutId);
            _exerciseCount = App.workoutExercises.assignLabels(_exercises);
            // -1 stands for not found until the loop below matches an id.
            _exercisePosition = -1;

            for (int i = 0; i < _exercises.size(); ++i) {
                if (_exercises.get(i).getExerciseId() == _exerciseId) {
                    _exercisePosition = i;
                    break;
                }
            }

            if (_exercisePosition != -1) {
                refreshCurrentExercise(SetItem.AnimationMode.NONE);
            }
            else {
                // If the exercise is no longer in the workout, the screen falls back to standalone
                // mode for it, and showNoExercise closes the screen if the exercise itself is
                // gone.
                _workoutId = 0;
                _prevButton.setVisibility(View.GONE);
                _nextButton.setVisibility(View.GONE);
                hideColorPulse();
                _gestureDetector = null;
                _recordHeader.setFilterVisible(false);
                _recordHeader.setHintVisible(false);
                showNoExercise();
            }
        }
        else {
            _recordHeader.setFilterVisible(false);
            _recordHeader.setHintVisible(false);
            showNoExercise();
        }

        _setsList.getLayoutManager().scrollToPosition(_scrollPosition);

        // These run after showExercise, whose updateSetsUi clears the fields, so typed values
        // survive a pause; setting the text also runs the separator watchers again.
        _editWeight.setText(_weightInput);
        _editReps.setText(_repsInput);
        _editNote.setText(_noteInput);
        _editField1.setText(_field1Input);
        _editField2.setText(_field2Input);
        _editField3.setText(_field3Input);
    }

    /**
     * Only the intent flag and the two ids go into the bundle; the inputs and the scroll row live
     * in fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT, _intentConsumed);
        outState.putLong(SAVED_INSTANCE_STATE_EXERCISE_ID, _exerciseId);
        outState.putLong(SAVED_INSTANCE_STATE_WORKOUT_ID, _workoutId);
    }

    /**
     * Returns the entry after the current one when that entry is a Superset or Alternative member,
     * and otherwise returns the group head. Example with units Regular, SupersetStart, Superset,
     * Superset, Regular: from 1 it goes to 2, from 2 to 3, and from 3 back to head 1. From 0 it
     * stays at 0, because entry 1 starts a new group.
     */
    private int findNextInGroup()
    {
        int index = findGroupStartIndex();

        // The last entry has no successor, so the result is its group head.
        if (_exercisePosition < _exercises.size() - 1) {
            int i = _exercisePosition + 1;
            WorkoutExercise.ExerciseType type = _exercises.get(i).getUnit();

            if (type == WorkoutExercise.ExerciseType.Alternative || type == WorkoutExercise.ExerciseType.Superset) {
                index = i;
            }
        }

        return index;
    }

    private void hideColorPulse()
    {
        stopColorPulse();
        _groupButton.setVisibility(View.GONE);
    }

    /**
     * end() is called only on a running animator; a null or finished one is left alone.
     */
    private void stopColorPulse()
    {
        if (_colorAnimator != null && _colorAnimator.isRunning())
            _colorAnimator.end();
    }

    // Returns the previous index in the list
    private int findPreviousGroupIndex()
    {
        // Walks back to the head of the previous group. Example with units Regular, SupersetStart,
        // Superset, Regular: from 3 the result is 1, from 2 it is 0, from 1 it is 0, and from 0 it
        // stays 0, which makes onPrevClicked close the screen.
        int index = _exercisePosition;
        WorkoutExercise.ExerciseType type = _exercises.get(index).getUnit();
        boolean onTypeFound = type != WorkoutExercise.ExerciseType.Superset && type != WorkoutExercise.ExerciseType.Alternative;

        while (index > 0) {
            --index;
            type = _exercises.get(index).getUnit();

            // Superset and Alternative entries are skipped; only Regular, SupersetStart and
            // Optional count as heads.
            if (type != WorkoutExercise.ExerciseType.Regular &&
                type != WorkoutExercise.ExerciseType.SupersetStart &&
                type != WorkoutExercise.ExerciseType.Optional)
                continue;

            // onTypeFound starts true when the current entry is itself a head, so the first head
            // met belongs to the previous group. From inside a group, the first head met is the
            // group's own head, and the walk goes on to the one before it.
            if (onTypeFound)
                break;

            onTypeFound = true;
        }

        // A head with a saved display order sends navigation to the member last shown in that
        // group instead of to the head.
        if (index != _exercisePosition) {
            Exercise ex = _exercises.get(index);
            if (ex.getDisplayOrder() != 0)
                index = ex.getDisplayOrder();
        }

        return index;
    }

    // Returns the next Regular index in the list
    private int findNextRegularIndex()
    {
        // Scans forward to the next head. Example with units Regular, SupersetStart, Superset,
        // Superset, Regular: from 1 the two Superset entries are skipped and 4 is returned, or 4's
        // display order if it has one; from 4 nothing follows, so 4 is returned.
        int index = _exercisePosition;
        boolean found = false;

        while (index < _exercises.size() - 1) {
            ++index;
            WorkoutExercise.ExerciseType type = _exercises.get(index).getUnit();

            if (type == WorkoutExercise.ExerciseType.Regular ||
                type == WorkoutExercise.ExerciseType.SupersetStart ||
                type == WorkoutExercise.ExerciseType.Optional) {
                found = true;
                break;
            }
        }

        // Returning the current position when nothing is found is how onNextClicked,
        // updateProgressIndicator and refreshCurrentExercise detect the last group.
        if (found) {
            Exercise ex = _exercises.get(index);
            index = ex.getDisplayOrder() != 0 ? ex.getDisplayOrder() : index;

        } else {
            index = _exercisePosition;
        }

        return index;
    }

    /* Returns the first regular index before current exercise.
     * If current exercise is regular returns itself, otherwise return the previous Regular exercise (could be in a previous superset)
     */
    private int findGroupStartIndex()
    {
        // Only a Superset or Alternative entry walks back, and it stops at the nearest Regular or
        // SupersetStart; Optional entries are passed over, and the walk stops at 0 if no such
        // entry exists. Example: from a Superset at 3 after a SupersetStart at 1, the result is 1.
        // Any other entry returns itself.
        int index = _exercisePosition;
        WorkoutExercise.ExerciseType type = _exercises.get(index).getUnit();

        if (type == WorkoutExercise.ExerciseType.Superset || type == WorkoutExercise.ExerciseType.Alternative) {
            while (index > 0) {
                --index;
                type = _exercises.get(index).getUnit();

                if (type == WorkoutExercise.ExerciseType.Regular || type == WorkoutExercise.ExerciseType.SupersetStart)
                    break;
            }
        }

        return index;
    }

    /**
     * Fills the toolbar, notes, input layout and a fresh sets adapter for the given exercise, then
     * reloads session times and runs updateProgressIndicator and updateSetsUi.
     * refreshCurrentExercise calls it in workout mode after setting the group button, and
     * showNoExercise calls it in standalone mode.
     */
    private void showExercise(Exercise exercise, SetItem.AnimationMode animationMode)
    {
        _exercise = exercise;

        _staticId = exercise.getStaticId();
        // A category id of 0 leaves the subtitle empty.
        getSupportActionBar().setTitle(exercise.getName());

        long categoryId = exercise.getCategory().getId();
        getSupportActionBar().setSubtitle(categoryId == 0 ? null : exercise.getCategory().getName());

        // The group button's visibility is set before this call, so INVISIBLE keeps the info
        // button's space only while the group button is showing.
        if (_staticId != 0) {
            _infoButton.setVisibility(View.VISIBLE);
        }
        else if (_groupButton.getVisibility() == View.VISIBLE) {
            _infoButton.setVisibility(View.INVISIBLE);
        }
        else {
            _infoButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(exercise.getNote())) {
            _noteText.setText(exercise.getNote());
            _noteText.setVisibility(View.VISIBLE);
        }
        else {
            _noteText.setVisibility(View.GONE);
        }

        // Cardio shows up to three named fields, and a field without a name is hidden together
        // with its label.
        if (exercise.getType() == Exercise.ExerciseType.Cardio) {
            _weightRepsLayout.setVisibility(View.GONE);
            _cardioLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(exercise.getCardio1Name())) {
                _textField1.setText(exercise.getCardio1Name());
                _textField1.setVisibility(View.VISIBLE);
                _editField1.setVisibility(View.VISIBLE);
            } else {
                _textField1.setVisibility(View.GONE);
                _editField1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(exercise.getCardio2Name())) {
                _textField2.setText(exercise.getCardio2Name());
                _textField2.setVisibility(View.VISIBLE);
                _editField2.setVisibility(View.VISIBLE);
            } else {
                _textField2.setVisibility(View.GONE);
                _editField2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(exercise.getCardio3Name())) {
                _textField3.setText(exercise.getCardio3Name());
                _textField3.setVisibility(View.VISIBLE);
                _editField3.setVisibility(View.VISIBLE);
            } else {
                _textField3.setVisibility(View.GONE);
                _editField3.setVisibility(View.GONE);
            }

        } else {
            _cardioLayout.setVisibility(View.GONE);
            _weightRepsLayout.setVisibility(View.VISIBLE);
        }

        // Update training sets list
        if (_workoutId != 0) {
            // The filter toggle is offered only when the exercise also has sets outside this
            // workout; with the filter off, the hint for no sets in this workout is hidden.
            _recordHeader.setFilterVisible(App.sets.existsForExerciseExcludingWorkout(_exerciseId, _workoutId));
            if (App.filterSetsByWorkout) {
                _trainingSets = App.sets.getSets(exercise.getExerciseId(), _workoutId);
            } else {
                _recordHeader.setHintVisible(false);
                _trainingSets = App.sets.getSets(exercise.getExerciseId(), 0);
            }
        }
        else {
            _recordHeader.setFilterVisible(false);
            _recordHeader.setHintVisible(false);
            _trainingSets = App.sets.getSets(exercise.getExerciseId(), 0);
        }

        _setFooterActions.setStaticId(_staticId);

        // One adapter per exercise; the header and footer are the shared items made in onCreate.
        _setsAdapter = new FlexibleAdapter<>(buildSetItems(_trainingSets, animationMode));
        _setsAdapter.setDisplayHeadersAtStartUp(true);
        _setsAdapter.setAnimationOnForwardScrolling(true);
        _setsAdapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> onSetItemClicked(view, position));
        _setsAdapter.addScrollableHeader(_recordHeader);
        _setsAdapter.addScrollableFooter(_setFooterActions);
        _setsList.setAdapter(_setsAdapter);
        _setsAdapter.setStickyHeaders(true);

        // Update UI
        App.sessionTracker.loadSessionTimes();
        updateProgressIndicator();
        updateSetsUi();
    }

    /**
     * Walks the sets in the given order and starts a new SessionGroupItem whenever a set's session
     * date differs from the previous set's, so only adjacent sets of one session share a group.
     * Example: dates A, A, B give three SetItems, the first two with group A and the third with
     * group B. The group items are not added to the list; each SetItem carries its group.
     */
    private List<IFlexible> buildSetItems(List<WorkoutSet> trainingSets, SetItem.AnimationMode animMode)
    {
        List<IFlexible> items = new ArrayList<>();
        long ts = 0;
        SessionGroupItem sessionGroup = null;

        for (int i = 0; i < trainingSets.size(); i++) {
            WorkoutSet ws = trainingSets.get(i);

            if (ws.getSessionDate() != ts) { // New Session
                ts = ws.getSessionDate();
                sessionGroup = new SessionGroupItem(ws.getSessionDate(), ws.getSessionVolume(), ws.getPercentChange(), _workoutId, ws.getWorkout(), _setsList, animMode);
            }

            items.add(new SetItem<>(ws, sessionGroup, _setsList, animMode));
        }

        return items;
    }

    /**
     * Returns the summary of the maximums for a cardio exercise
     **/
    private String buildMaxSummary()
    {
        // The maxima start at 0, so a field with no positive value is left out. The result is "Max
        // " followed by the non-empty parts joined with ", ", or a single space when every part is
        // empty. Example: maxima 5, 0 and 30 give "Max " then 5 with cardio name 1, a comma, and
        // 30 with cardio name 3, each number formatted by formatFourDecimals.
        float maxCardio1 = 0;
        float maxCardio2 = 0;
        float maxCardio3 = 0;

        for (WorkoutSet ws : _trainingSets) {
            float c1 = AppUtils.parseFloatLocale(ws.getCardio1());
            float c2 = AppUtils.parseFloatLocale(ws.getCardio2());
            float c3 = AppUtils.parseFloatLocale(ws.getCardio3());

            if (c1 > maxCardio1)
                maxCardio1 = c1;
            if (c2 > maxCardio2)
                maxCardio2 = c2;
            if (c3 > maxCardio3)
                maxCardio3 = c3;
        }

        String max1 = "";
        String max2 = "";
        String max3 = "";

        if (maxCardio1 != 0) {
            max1 = AppUtils.formatFourDecimals(maxCardio1) + " " + _exercise.getCardio1Name();
        }

        if (maxCardio2 != 0) {
            max2 = AppUtils.formatFourDecimals(maxCardio2) + " " + _exercise.getCardio2Name();
        }

        if (maxCardio3 != 0) {
            max3 = AppUtils.formatFourDecimals(maxCardio3) + " " + _exercise.getCardio3Name();
        }

        String setMaxText = max1 != "" || max2 != "" || max3 != "" ? "Max " : " ";
        if (max1 != "") {
            setMaxText += max1;
        }
        if (max2 != "") {
            setMaxText += max1 != "" ? ", " : "";
            setMaxText += max2;
        }
        if (max3 != "") {
            setMaxText += max1 != "" || max2 != "" ? ", " : "";
            setMaxText += max3;
        }

        return setMaxText;
    }

    /**
     * Refreshes the record header, clears the inputs and recomputes the input hints and the graph
     * button from the stored sets; it runs after each exercise is shown and after each logged set.
     */
    private void updateSetsUi()
    {
        // Recent exercises get the accent title color.
        _toolbar.setTitleTextColor(_exercise.isRecent() ?
                getResources().getColor(R.color.color_accent) :
                getResources().getColor(android.R.color.primary_text_dark));

        // Calculates the hint for 1RM badge if global or local 1RM

        TargetToggle toggle;
        // The record and the hint for no sets in this workout follow the same workout filter as
        // the list.
        if (App.filterSetsByWorkout) {
            _recordHeader.setHintVisible(!App.sets.existsForExerciseInWorkout(_exerciseId, _workoutId));
            toggle = App.sets.getRecord(_exerciseId, _workoutId);
        } else {
            toggle = App.sets.getRecord(_exerciseId, 0);
        }

        if (_exercise.getType() == Exercise.ExerciseType.Cardio) {
            _recordHeader.setTitle(buildMaxSummary());
            _recordHeader.setTime(null);
        } else if (toggle != null) {
            // Weight exercises show the record set, adding its one-rep max rounded to a whole
            // number when the record is a 1RM record; the time label is that set's age in days,
            // formatted by timeSpanLabel.
            _recordHeader.setTitle(toggle.isOneRm() ?
                    getString(R.string.Record) + " " + toggle.getTarget().getSummary() + " 1RM " + Math.round(toggle.getTarget().getOneRepMax()) :
                    "Max " + toggle.getTarget().getSummary());
            _recordHeader.setTime(AppUtils.timeSpanLabel(AppUtils.daysSince(toggle.getTarget().getDate())));
        } else {
            _recordHeader.setTitle(null);
            _recordHeader.setTime(null);
        }

        // Position 0 is the scrollable header, and it is redrawn only when no list item is
        // selected.
        if (_setsAdapter.getSelectedItemCount() == 0)
            _setsAdapter.notifyItemChanged(0);

        // Update inputs
        if (_exercise.getType() == Exercise.ExerciseType.Cardio) {
            _editField1.setText("");
            _editField2.setText("");
            _editField3.setText("");
        } else {
            _editReps.setText("");
            _editWeight.setText("");
        }

        _editNote.setText("");

        // Focus moves to the entry layout and away from the cleared fields.
        _enterSetsLayout.requestFocus();

        // Calculates the input hints from the previous sets
        int highestOrder = 0;
        // Hints default to "0", and a null text in a chosen set also becomes "0".
        String currentweightstr = "0";
        String currentreps = "0";
        String currentcardio1 = "0";
        String currentcardio2 = "0";
        String currentcardio3 = "0";
        boolean processed = false;
        boolean hasSets = true;
        long now = System.currentTimeMillis();

        Iterator<WorkoutSet> iterator = App.sets.getSets(_exerciseId, App.filterSetsByWorkout ? _workoutId : 0).iterator();

        // Picks the input hints from the sets for this exercise, filtered to the workout when the
        // filter is on. Hint values are copied whenever a set's number beats the highest so far, but
        // a set 4 hours old or more stops the loop before its number counts. When hintFromAllSets is
        // off, the first set that doesn't raise the number ends the scan.
        while (true) {
            if (!iterator.hasNext()) {
                // hasSets comes from processed only when the list runs out; any break leaves
                // it true. With no sets at all it becomes false and the graph button is disabled.
                hasSets = processed;
                break;
            }

            WorkoutSet ws = iterator.next();

            // Example with hintFromAllSets off and recent sets ordered 3, 2, 1: set 3 beats 0,
            // fills the hints and raises highestOrder to 3; set 2 does not beat 3 and ends the
            // scan, so the hints come from set 3. If set 3 were five hours old, its values would
            // still be copied before the break.
            if (ws.getOrder() > highestOrder) {
                currentweightstr = Objects.toString(ws.getWeightText(), "0");
                currentreps = Objects.toString(ws.getRepsText(), "0");
                currentcardio1 = Objects.toString(ws.getCardio1(), "0");
                currentcardio2 = Objects.toString(ws.getCardio2(), "0");
                currentcardio3 = Objects.toString(ws.getCardio3(), "0");

                // Older than 4 hours
                if (now - ws.getSessionDate() >= 14400000L)
                    break;

                highestOrder = ws.getOrder();
            } else if (!App.hintFromAllSets)
                break;

            processed = true;
        }

        // hasSets is false only when the query returns no sets, and that disables the graph
        // button.
        AppUtils.setButtonEnabled(_graphButton, hasSets);

        if (_exercise.getType() == Exercise.ExerciseType.Cardio) {
            _editField1.setHint(currentcardio1);
            _editField2.setHint(currentcardio2);
            _editField3.setHint(currentcardio3);
        } else {
            _editWeight.setHint(currentweightstr);
            _editReps.setHint(currentreps);
        }
    }

    /**
     * A session header opens the session screen for its date, clearing any activities above an
     * existing instance; a set row opens that set; other rows such as the scrollable header and
     * footer do nothing. It returns true in every case.
     */
    private boolean onSetItemClicked(View view, int position)
    {
        IFlexible item = _setsAdapter.getItem(position);

        Intent intent;

        if (_setsAdapter.isHeader(item)) {
            SessionGroupItem sgi = (SessionGroupItem) item;

            intent = new Intent(this, SessionActivity.class);
            intent.putExtra("session_date", sgi.getTimestamp());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if (item instanceof SetItem) {

            SetItem setItem = (SetItem) item;

            intent = new Intent(this, SetActivity.class);
            intent.putExtra("set_id", setItem.getSetId());

        } else {
            return true;
        }

        startActivity(intent);

        return true;
    }

    /**
     * Flips the global filter, stores it under filter_sets_by_workout in the default preferences
     * and dims the toggle to half opacity when it is off. The current exercise is rebuilt only in
     * workout mode, because the filter has an effect only with a workout id.
     */
    private void onFilterClicked(View view)
    {
        App.filterSetsByWorkout = !App.filterSetsByWorkout;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("filter_sets_by_workout", App.filterSetsByWorkout);
        edit.apply();

        view.setAlpha(App.filterSetsByWorkout ? 1.0f : 0.5f);

        if (_workoutId != 0)
            refreshCurrentExercise(SetItem.AnimationMode.NONE);
    }

    /**
     * Shows the entry at _exercisePosition by setting the info label, group pulse, group note and
     * the prev and next icons, then calling showExercise. It looks the workout up by _workoutId,
     * so it is called only in workout mode.
     */
    private void refreshCurrentExercise(SetItem.AnimationMode animationMode)
    {
        Exercise ex = _exercises.get(_exercisePosition);
        Workout workout = App.workouts.getById(_workoutId);

        _exerciseId = ex.getExerciseId();
        WorkoutExercise.ExerciseType type = ex.getUnit();

        // Info label
        if (type != WorkoutExercise.ExerciseType.Optional) {
            // A non-optional entry shows its label over the total count. Alternatives, and entries
            // followed by one, pulse in the accent color; superset entries pulse in red.
            _infoText.setText(ex.getInfo() + " / " + String.valueOf(_exerciseCount) + "   " + workout.getName());
            if (ex.getUnit() == WorkoutExercise.ExerciseType.Alternative || ex.isFollowedByAlternative()) {
                startColorPulse(R.color.color_accent);
            } else if (ex.getUnit() == WorkoutExercise.ExerciseType.SupersetStart ||
                    ex.getUnit() == WorkoutExercise.ExerciseType.Superset) {
                startColorPulse(android.R.color.holo_red_dark);
            } else {
                hideColorPulse();
            }
        } else {
            _infoText.setText(ex.getInfo() + "   " + workout.getName());
            hideColorPulse();
        }

        // Group note
        if (!TextUtils.isEmpty(ex.getTag())) {

            _workoutNoteText.setText(ex.getTag());
            _workoutNoteText.setVisibility(View.VISIBLE);

            // The group note's color follows the unit: red for supersets, silver for optional
            // entries and yellow otherwise.
            if (ex.getUnit() == WorkoutExercise.ExerciseType.SupersetStart || ex.getUnit() == WorkoutExercise.ExerciseType.Superset) {
                _workoutNoteText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            }
            else if (ex.getUnit() == WorkoutExercise.ExerciseType.Optional) {
                _workoutNoteText.setTextColor(getResources().getColor(R.color.silver));
            }
            else {
                _workoutNoteText.setTextColor(getResources().getColor(R.color.yellow));
            }
        } else {
            _workoutNoteText.setVisibility(View.GONE);
        }

        // The prev icon is an arrow when an earlier group exists, and a silver list icon when prev
        // would close the screen. Example: at position 0 both calls return 0, so the list icon is
        // shown.
        if (findGroupStartIndex() > findPreviousGroupIndex()) {
            _prevButton.setImageResource(R.drawable.ic_action_prev);
            _prevButton.getDrawable().setTintList(null);
        } else {
            _prevButton.setImageResource(R.drawable.ic_action_view_as_list);
            _prevButton.getDrawable().setTint(getResources().getColor(R.color.silver));
        }

        // The next icon turns into a finish icon on the last group, matching onNextClicked opening
        // the summary.
        if (_exercisePosition < findNextRegularIndex()) {
            _nextButton.setImageResource(R.drawable.ic_action_next);
        } else {
            _nextButton.setImageResource(R.drawable.ic_action_finish);
        }

        _progressBar.setVisibility(View.VISIBLE);

        showExercise(ex, animationMode);
    }

    /**
     * Standalone display: looks the exercise up by id, hides the group note and the progress bar,
     * and shows the exercise; when the id matches no exercise, the screen closes.
     */
    private void showNoExercise()
    {
        Exercise item = App.exercises.findExercise(_exerciseId);

        _workoutNoteText.setVisibility(View.GONE);
        if (item != null) {
            _infoText.setText(R.string.Exercise);
            _progressBar.setVisibility(View.GONE);
            showExercise(item, SetItem.AnimationMode.NONE);
        }
        else {
            finish();
        }
    }

    /**
     * Opens a YouTube search for the URL-encoded exercise name through ACTION_VIEW; does nothing
     * before an exercise has been shown.
     */
    private void openYoutube()
    {
        if (_exercise == null)
            return;

        Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(_exercise.getName()));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
