/*
 * Lists exercise categories through a CategoryListExtras adapter whose mode comes from the
 * launching intent, with Select as the default. Long-pressing a row offers Edit and Delete. Edit
 * and the New menu action open CategoryActivity with request code 30, while Delete goes through
 * App.categories with a callback. Every OK result reloads the adapter, and only request code 40
 * also moves the selection to the returned category_id.
 */
package com.obsatix.gymace.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import app.base.LocaleBaseActivity;

import adapters.CategoryListExtras;

public class CategoriesActivity extends LocaleBaseActivity
{
    private ListView listView;
    private CategoryListExtras categoryAdapter;
    private TextView infoText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent results)
    {
        // A canceled or failed result leaves the list untouched.
        if (resultCode == RESULT_OK)
        {
            categoryAdapter.reload();

            if (requestCode == 40)
            {
                // Long.MIN_VALUE is the fallback when the result carries no category_id.
                long id = results.getLongExtra("category_id", Long.MIN_VALUE);
                categoryAdapter.setSelectedId(id);
            }

            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem)
    {
        // info.id is the adapter's id for the pressed row, used below as the category id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem
                .getMenuInfo();

        switch (aItem.getItemId())
        {
            // The context menu items take string resource ids as their item ids, as added in
            // onCreateContextMenu, so these cases match them.
            case R.string.Delete:
                // The list is reloaded only inside the callback, when delete runs it, not right
                // after this call.
                App.categories.delete(info.id, this, new Runnable() {
                    @Override
                    public void run() {
                        categoryAdapter.reload();
                        categoryAdapter.notifyDataSetChanged();
                    }

                });
                return true;

            case R.string.Edit:
                Intent intent = new Intent(this, CategoryActivity.class);
                intent.putExtra("category_id", info.id);
                startActivityForResult(intent, 30);

                return true;
        }

        return super.onContextItemSelected(aItem);
    }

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

        getSupportActionBar().setTitle(getText(R.string.Category2));

        listView = findViewById(R.id.listView);

        CategoryListExtras.CategoryScrollMode mode = CategoryListExtras.CategoryScrollMode.Select;

        // The extra must hold a CategoryScrollMode; the cast fails for any other serializable
        // value.
        if (getIntent().hasExtra("category_adapter_mode"))
        {
            mode = (CategoryListExtras.CategoryScrollMode) getIntent().getSerializableExtra("category_adapter_mode");
        }
        else
        {
            // infoText is looked up only when no mode was passed, so it stays null in the other
            // branch.
            infoText = findViewById(R.id.textInfo);

            infoText.setText(R.string.Exercise);
        }

        categoryAdapter = new CategoryListExtras(this, listView, mode);

        if (getIntent().hasExtra("category_id"))
        {
            // Preselects the category named by the caller.
            categoryAdapter.setSelectedId(getIntent().getExtras().getLong("category_id", 0));
        }

        registerForContextMenu(listView);
        listView.setAdapter(categoryAdapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View aView,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.add(Menu.NONE, R.string.Edit,
                Menu.NONE, R.string.Edit);
        menu.add(Menu.NONE, R.string.Delete,
                Menu.NONE, R.string.Delete);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_categories, menu);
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

            case R.id.action_new_category:
                Intent intent = new Intent(this, CategoryActivity.class);
                startActivityForResult(intent, 30);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
