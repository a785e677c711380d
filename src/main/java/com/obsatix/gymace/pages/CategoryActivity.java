/*
 * Creates or edits one exercise category, meaning its name and a link stored in linkedCategoryId.
 * A positive link is an ExerciseCatalog.BodyPart value, a negative one is the negated id of a
 * category picked in CategoriesLinkActivity, and 0 means no link. While the user types,
 * matchNameToCategory looks for a body part whose label equals the name, ignoring case, and keeps
 * it in matchedLinkId, which takes over the link on save. Every edit sets changed and calls
 * invalidateOptionsMenu, so onCreateOptionsMenu rebuilds Save, Link and Unlink from these fields.
 * Save and Delete finish with RESULT_OK, and Save also returns category_id.
 */
package com.obsatix.gymace.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import app.base.LocaleBaseActivity;
import app.data.ExerciseCatalog;
import app.data.ExerciseCategory;

public class CategoryActivity extends LocaleBaseActivity
{
    private EditText nameEdit;
    /**
     * 0 means a new category that save has not stored yet; it also hides Delete.
     */
    private long categoryId;
    private TextView infoText;
    /**
     * Set by any text change, link or unlink; together with a non-blank name it enables Save.
     */
    private boolean changed;
    private int linkedCategoryId;
    private int matchedLinkId;

    private void matchNameToCategory(String text)
    {
        // Cleared first, so a name that stops matching also drops the earlier match.
        matchedLinkId = 0;

        for (ExerciseCatalog.BodyPart part: ExerciseCatalog.BodyPart.values())
        {
            if (part.getLabel().compareToIgnoreCase(text) == 0)
            {
                matchedLinkId = part.getValue();
                break;
            }
        }

        // With no match, the info text falls back to the stored link; passing the current value
        // means setLinkedCategory leaves the name alone.
        if (matchedLinkId > 0)
            infoText.setText(ExerciseCatalog.BodyPart.fromValue(matchedLinkId).getLabel());
        else
            setLinkedCategory(linkedCategoryId);
    }

    private void setLinkedCategory(int linkId)
    {
        // Fills an empty name with the body part's label only when a different positive link is
        // set; negative links and the value already stored never change the name.
        if (linkedCategoryId != linkId && TextUtils.isEmpty(nameEdit.getText()) && linkId > 0)
            nameEdit.setText(ExerciseCatalog.BodyPart.fromValue(linkId).getLabel());

        linkedCategoryId = linkId;
        // Only body part links show a label; 0 and negative category links leave the info text
        // empty.
        if (linkedCategoryId > 0)
            infoText.setText(ExerciseCatalog.BodyPart.fromValue(linkId).getLabel());
        else
            infoText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 60 && resultCode == RESULT_OK)
        {
            long categoryId = data.getLongExtra("category_id", 0);

            // Category links are stored negated to keep them apart from positive body part values;
            // the id is narrowed to int first, so it maps back only while it fits in an int.
            setLinkedCategory(-(int)categoryId);
            changed = true;

            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        infoText = findViewById(R.id.textInfo);

        nameEdit = findViewById(R.id.editName);
        changed = false;

        if (getIntent().hasExtra("category_id"))
        {
            categoryId = getIntent().getExtras().getLong("category_id",
                    0);

            ExerciseCategory category = App.categories
                    .get(categoryId);
            if (category != null)
            {
                getSupportActionBar().setTitle(getText(R.string.EditCategory));

                // Set before the watcher is attached, so loading the name does not mark the
                // category changed.
                nameEdit.setText(category.getName());

                linkedCategoryId = category.getLinkedId();
                // Runs after linkedCategoryId is set, so a name that matches no body part shows
                // the stored link.
                matchNameToCategory(category.getName());
            }
            else
            {
                // An id with no stored category closes the screen at once.
                finish();
            }
        }
        else
        {
            categoryId = 0;
            // A new category starts with no link and an empty info text.
            setLinkedCategory(0);

            getSupportActionBar().setTitle(getText(R.string.NewCategory));

            Window window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                changed = true;

                // Rematches on every keystroke; while the name matches a body part, both Link and
                // Unlink stay disabled.
                matchNameToCategory(s.toString());
                invalidateOptionsMenu();
            }
        };

        nameEdit.addTextChangedListener(watcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_category, menu);

        MenuItem saveItem = menu.findItem(R.id.action_save);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        MenuItem linkItem = menu.findItem(R.id.action_link);
        MenuItem unlinkItem = menu.findItem(R.id.action_unlink);

        if (categoryId == 0)
            deleteItem.setVisible(false);

        String name = nameEdit.getText().toString().trim();

        // Save needs a non-blank trimmed name and at least one change since the screen opened.
        AppUtils.setMenuItemEnabled(saveItem, name.length() > 0 && changed);
        AppUtils.setMenuItemEnabled(linkItem, matchedLinkId == 0 && linkedCategoryId == 0);
        AppUtils.setMenuItemEnabled(unlinkItem, matchedLinkId == 0 && linkedCategoryId != 0);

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
                if (name.length() > 0)
                {
                    // A name matching a body part overrides any linked category chosen before.
                    if (matchedLinkId > 0)
                    {
                        linkedCategoryId = matchedLinkId;
                    }

                    ExerciseCategory category = null;
                    if (categoryId == 0)
                        category = new ExerciseCategory();
                    else
                    {
                        category = App.categories.get(categoryId);
                        App.exercises.changed = true;
                    }

                    category.setName(name);
                    category.setLinkedId(linkedCategoryId);

                    // save returns the stored id, which is a new one for a new category, and it is
                    // sent back as category_id.
                    categoryId = App.categories.save(category);

                    Intent intent = new Intent();
                    intent.putExtra("category_id", categoryId);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                return true;

            case R.id.action_delete:
                App.categories.delete(categoryId, this, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // The result intent is empty; CategoriesActivity reads category_id only
                        // for request code 40, so its reload is all that happens on its side.
                        setResult(RESULT_OK, intent);

                        finish();
                    }

                });
                return true;

            case R.id.action_link:
                Intent intent = new Intent(this, CategoriesLinkActivity.class);
                intent.putExtra("category_id", categoryId);
                // The chosen category comes back in onActivityResult under request code 60.
                startActivityForResult(intent, 60);

                return true;

            case R.id.action_unlink:
                if (linkedCategoryId != 0)
                {
                    // A name equal to the linked body part's label counts as filled in by the link
                    // and is cleared with it. Clearing it fires the watcher's rematch while the
                    // old link is still stored, and the call below then removes the link.
                    if (linkedCategoryId > 0 && nameEdit.getText().toString().compareToIgnoreCase(ExerciseCatalog.BodyPart.fromValue(linkedCategoryId).getLabel()) == 0)
                        nameEdit.setText("");

                    setLinkedCategory(0);
                    changed = true;

                    invalidateOptionsMenu();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
