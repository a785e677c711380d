/*
 * Fills the form from an existing exercise or a new one, keeps the chosen category in categoryId,
 * and writes every form value back into the same Exercise object only when Save is pressed. The
 * category is picked in CategoriesActivity, started with request code 70 and read back in
 * onActivityResult. The type spinner position is the type code in both directions and also decides
 * whether the three cardio name fields are visible.
 */
package com.obsatix.gymace.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import app.base.LocaleBaseActivity;
import app.data.Exercise;
import app.data.ExerciseCategory;

/**
 * Creates an exercise (no extras) or edits the one given by exercise_id. Saving hands the stored
 * id back as exercise_id; it can differ from the given one when a catalog placeholder is stored.
 */
public class ExerciseActivity extends LocaleBaseActivity
{
    private Exercise exercise;
    /**
     * The category to save; starts as the exercise's own category and changes only through
     * showCategory.
     */
    private long categoryId;
    private EditText nameEdit;
    private Spinner typeSpinner;
    private LinearLayout cardioLayout;
    private EditText cardio1Edit;
    private EditText cardio2Edit;
    private EditText cardio3Edit;
    private Button categoryButton;
    private EditText noteEdit;

    /**
     * Keeps categoryId and the button text in step; both are set from the same category.
     */
    private void showCategory(ExerciseCategory category)
    {
        categoryId = category.getId();
        categoryButton.setText(category.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 70 is the request code used when CategoriesActivity is started below.
        if (requestCode == 70 && resultCode == RESULT_OK)
        {
            long id = data.getLongExtra("category_id", 0);
            ExerciseCategory category = App.categories.get(id);
            // An id the store cannot find falls back to ExerciseCategory.getDefault().
            showCategory(category != null ? category : ExerciseCategory.getDefault());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_exercise);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView infoText = findViewById(R.id.textInfo);
        infoText.setText(R.string.Exercise);

        nameEdit = findViewById(R.id.editName);
        typeSpinner = findViewById(R.id.spinnerType);
        cardioLayout = findViewById(R.id.layoutCardioNames);
        cardio1Edit = findViewById(R.id.editCardio1);
        cardio2Edit = findViewById(R.id.editCardio2);
        cardio3Edit = findViewById(R.id.editCardio3);
        categoryButton = findViewById(R.id.buttonCategory);
        noteEdit = findViewById(R.id.editNote);

        // The presence of the extra, not its value, selects edit mode.
        if (getIntent().hasExtra("exercise_id"))
        {
            getSupportActionBar().setTitle(getText(R.string.EditExercise));
            exercise = App.exercises.findExercise(getIntent().getLongExtra("exercise_id", 0));
            // An unknown id closes the screen with no result, returning before any field is read
            // from a null exercise.
            if (exercise == null)
            {
                finish();
                return;
            }
        }
        else
        {
            getSupportActionBar().setTitle(getText(R.string.NewExercise));
            exercise = new Exercise();
        }

        nameEdit.setText(exercise.getName());
        // Spinner position equals the type code, so the spinner's entries must be in code order;
        // save maps the position back with fromCode.
        typeSpinner.setSelection(exercise.getType().getCode());
        cardio1Edit.setText(exercise.getCardio1Name());
        cardio2Edit.setText(exercise.getCardio2Name());
        cardio3Edit.setText(exercise.getCardio3Name());
        noteEdit.setText(exercise.getNote());
        showCategory(exercise.getCategory());

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Cardio name fields are shown only while the Cardio type is selected; their text
                // is still saved for other types.
                cardioLayout.setVisibility(position == Exercise.ExerciseType.Cardio.getCode() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ExerciseActivity.this, CategoriesActivity.class);
                // Passes the currently chosen category, which may differ from the stored one.
                intent.putExtra("category_id", categoryId);
                startActivityForResult(intent, 70);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_exercise, menu);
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

            case R.id.action_save:
                String name = nameEdit.getText().toString().trim();
                // An empty name is accepted only when the exercise has a nonzero static id;
                // otherwise Save does nothing and the screen stays open.
                if (name.length() > 0 || exercise.getStaticId() != 0)
                {
                    // Stored as the custom name, so an empty string is passed on for an exercise
                    // with a static id.
                    exercise.setCustomName(name);
                    exercise.setType(Exercise.ExerciseType.fromCode(typeSpinner.getSelectedItemPosition()));
                    exercise.setCardio1Name(cardio1Edit.getText().toString().trim());
                    exercise.setCardio2Name(cardio2Edit.getText().toString().trim());
                    exercise.setCardio3Name(cardio3Edit.getText().toString().trim());
                    exercise.setCategoryId(categoryId);
                    exercise.setNote(noteEdit.getText().toString().trim());

                    // The store's returned id is what goes back to the caller.
                    long id = App.exercises.saveExercise(exercise);
                    // Raises the exercise store's changed flag, as AddToWorkoutActivity does after
                    // adding.
                    App.exercises.changed = true;

                    setResult(RESULT_OK, new Intent().putExtra("exercise_id", id));
                    finish();
                }
                // Returns true whether or not anything was saved, so the menu event is consumed
                // either way.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
