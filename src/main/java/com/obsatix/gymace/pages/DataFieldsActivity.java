/*
 * Keeps the data field list in the fields member and refreshes it through reload, which runs on
 * creation, after each save and as the callback handed to confirmDelete. One dialog serves both
 * editing and creating: a tap passes the stored field, the menu passes a new one with id 0, and OK
 * saves whatever it holds. The list adapter reads fields on every call, so replacing the list in
 * reload is enough once notifyDataSetChanged runs.
 */
package com.obsatix.gymace.pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.util.ArrayList;

import app.base.LocaleBaseActivity;
import app.data.DataField;

/**
 * The measurement fields: a tap edits a field's name and unit, the menu adds a field, a long press
 * deletes one after the store's confirmation.
 */
public class DataFieldsActivity extends LocaleBaseActivity
{
    private ListView listView;
    private TextView infoText;
    /**
     * Replaced as a whole by reload rather than edited in place; row positions from the list index
     * into it.
     */
    private ArrayList<DataField> fields = new ArrayList<>();

    /**
     * Reads the fields member at each call instead of holding a list of its own.
     */
    private final BaseAdapter fieldAdapter = new BaseAdapter() {
        @Override
        public int getCount()
        {
            return fields.size();
        }

        @Override
        public Object getItem(int position)
        {
            return fields.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return fields.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a row only when no recycled view is given; a recycled one is refilled
            // below.
            if (convertView == null)
                convertView = LayoutInflater.from(DataFieldsActivity.this).inflate(R.layout.listrow_datafield, parent, false);

            DataField field = fields.get(position);
            ((TextView) convertView.findViewById(R.id.textName)).setText(field.getName());
            ((TextView) convertView.findViewById(R.id.textUnit)).setText(field.getUnit());

            return convertView;
        }
    };

    /**
     * infoText must be assigned before the first call, which onCreate does just above it.
     */
    private void reload()
    {
        fields = App.dataFields.loadAll();
        // The count goes through formatCountWithUnit with three string forms of the unit.
        infoText.setText(AppUtils.formatCountWithUnit(fields.size(), R.string.Entry, R.string.Entry2, R.string.Entry10));
        fieldAdapter.notifyDataSetChanged();
    }

    private void showFieldDialog(final DataField field)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_datafield, null);
        final EditText nameEdit = view.findViewById(R.id.editName);
        final EditText unitEdit = view.findViewById(R.id.editUnit);
        nameEdit.setText(field.getName());
        unitEdit.setText(field.getUnit());

        // A field id of 0 marks a new field and picks the NewDataField title; otherwise the Edit
        // title is used.
        new AlertDialog.Builder(this)
                .setTitle(field.getId() == 0 ? R.string.NewDataField : R.string.Edit)
                .setView(view)
                .setPositiveButton(R.string.OkButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Name and unit are copied into the field only on OK, trimmed, and may be
                        // empty; Cancel leaves the object untouched.
                        field.setName(nameEdit.getText().toString().trim());
                        field.setUnit(unitEdit.getText().toString().trim());
                        // Save and reload run in this order so the list shows the stored state.
                        App.dataFields.save(field);
                        reload();
                    }
                })
                .setNegativeButton(R.string.CancelButtonText, null)
                .show();
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem
                .getMenuInfo();

        // R.string.Delete doubles as the menu item id, matching the item added in
        // onCreateContextMenu.
        if (aItem.getItemId() == R.string.Delete)
        {
            // reload is handed to the store as the callback; the field is picked by the
            // long-pressed row's position.
            App.dataFields.confirmDelete(fields.get(info.position).getId(), this, this::reload);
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

        setContentView(R.layout.activity_datafields);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getText(R.string.Measurements));

        infoText = findViewById(R.id.textInfo);
        listView = findViewById(R.id.listView);
        listView.setAdapter(fieldAdapter);
        // Needed for a long press to open the context menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                showFieldDialog(fields.get(position));
            }
        });

        // Runs last, after the adapter is attached and infoText is found.
        reload();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View aView,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.add(Menu.NONE, R.string.Delete,
                Menu.NONE, R.string.Delete);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_datafields, menu);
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

            case R.id.action_new_datafield:
                DataField field = new DataField();
                // The new field gets static id 0, the Number type and an order equal to the
                // current count, so with 3 fields listed it gets order 3.
                field.setStaticId(0);
                field.setType(DataField.FieldType.Number);
                field.setOrder(fields.size());
                showFieldDialog(field);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
