/*
 * Shows the edited category's name and lists every other category from the category store; a tap
 * closes the screen with RESULT_OK and the tapped category's id. The categories field and the
 * names shown are filled in the same loop, so a row position maps straight to its category.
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
import app.data.ExerciseCategory;

/**
 * Picks the category that the edited one (category_id, 0 for a new one) links to; the chosen id
 * goes back as category_id.
 */
public class CategoriesLinkActivity extends LocaleBaseActivity
{
    /**
     * Holds exactly the categories shown, in row order, for the click handler to look up by
     * position.
     */
    private final List<ExerciseCategory> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_categories);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getText(R.string.LinkCategory));

        long categoryId = getIntent().getLongExtra("category_id", 0);

        TextView infoText = findViewById(R.id.textInfo);
        // When no category has this id, the info text is left as the layout sets it.
        ExerciseCategory edited = App.categories.get(categoryId);
        if (edited != null)
            infoText.setText(edited.getName());

        ArrayList<String> names = new ArrayList<>();
        for (ExerciseCategory category : App.categories.getAll())
        {
            // The edited category is left out so it cannot be linked to itself.
            if (category.getId() != categoryId)
            {
                categories.add(category);
                names.add(category.getName());
            }
        }

        ListView listView = findViewById(R.id.listView);
        // No empty view is set, so with no other category the list is just blank.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_spinner, names));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                setResult(RESULT_OK, new Intent().putExtra("category_id", categories.get(position).getId()));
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
                // Leaves without calling setResult, so no category_id is returned.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
