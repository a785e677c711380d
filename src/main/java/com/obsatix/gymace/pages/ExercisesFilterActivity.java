/*
 * Builds two checkbox lists, body parts and equipment, from the exercises picked by the
 * "filter_type" extra. onCreate collects the distinct non-null muscles and equipment, in
 * first-seen order, from each exercise with a non-zero static id. Each row's checkbox adds its
 * item to, or removes it from, the shared filter list and invalidates the options menu. That
 * rebuilds the menu, where the delete action is shown only while a filter is set.
 */
package com.obsatix.gymace.pages;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.List;

import app.base.ListUtils;
import app.base.LocaleBaseActivity;
import app.data.Exercise;
import app.data.ExerciseCatalog;
import app.data.ExerciseCatalog.BodyPart;
import app.data.ExerciseCatalog.Equipment;
import app.data.ExerciseInfo;

/**
 * Lets the user pick body parts and equipment to filter the exercise list. Selections live in
 * App.exercises and are changed in place. The result code tells the caller whether anything
 * changed.
 */
public class ExercisesFilterActivity extends LocaleBaseActivity {

    private ListView bodypartList;
    private ListView equipmentList;
    private TextView titleText;
    
    /**
     * True when either filter list has an entry. It drives whether the delete action is visible.
     */
    private boolean hasSelectedFilters() {
    	return !App.exercises.categoryFilters.isEmpty() ||
    		   !App.exercises.equipmentFilters.isEmpty();
    }
    
    /**
     * Sent as the serializable "filter_type" extra. filterAllExercises lists getExercises(false),
     * and any other value lists getCatalogPlaceholders(false).
     */
    public enum FilterType {
    	filterAllExercises,
    	filterStaticExercises
    };
    
    private class BodypartFilterAdapter extends ArrayAdapter<BodyPart> {
    	 
        private ArrayList<BodyPart> items;
        private class BodypartViewHolder {
            CheckBox checkBox;
        }
 
        public BodypartFilterAdapter(Context context, ArrayList<BodyPart> items) {
            super(context, 0, items);
            // Keeps a copy of the passed list to look up the item for each position.
            this.items = new ArrayList<BodyPart>(items);
        }
 
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
 
            BodypartViewHolder holder;
 
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent. The row is returned directly to the ListView.
                convertView = vi.inflate(R.layout.item_filter, null);
                holder = new BodypartViewHolder();
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
                // Attached once per inflated row. The body part comes from the checkbox tag, which
                // getView resets on every bind, so a recycled row acts on the item it currently
                // shows.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        BodyPart bodypart = (BodyPart) cb.getTag();
                        if (cb.isChecked()) {
                        	// The contains checks keep the shared list free of duplicates.
                        	if (!App.exercises.categoryFilters.contains(bodypart))
                        		App.exercises.categoryFilters.add(bodypart);
                        } else {
                        	if (App.exercises.categoryFilters.contains(bodypart))
                        		App.exercises.categoryFilters.remove(bodypart);
                        }
                        // Any click reports RESULT_OK, even one that restores the earlier
                        // selection.
                        ExercisesFilterActivity.this.setResult(Activity.RESULT_OK);
                        // Rebuilds the menu so the delete action appears or disappears with the
                        // filters.
                        invalidateOptionsMenu();
                    }
                });
            } else {
                holder = (BodypartViewHolder) convertView.getTag();
            }
 
            BodyPart item = items.get(position);
            holder.checkBox.setText(item.getLabel());
            // The checked state is read from the shared list on every bind, because a recycled row
            // still holds its previous state.
            holder.checkBox.setChecked(App.exercises.categoryFilters.contains(item));
            // setChecked does not fire the click listener, so setting the tag afterwards is enough
            // for the next click.
            holder.checkBox.setTag(item);
            return convertView;
        }
 
    }
    
    private class EquipmentFilterAdapter extends ArrayAdapter<Equipment> {
   	 
        /**
         * Same scheme as the body part adapter, applied to equipmentFilters.
         */
        private ArrayList<Equipment> items;
        private class EquipmentViewHolder {
            CheckBox checkBox;
        }
 
        public EquipmentFilterAdapter(Context context, ArrayList<Equipment> items) {
            super(context, 0, items);
            this.items = new ArrayList<Equipment>(items);
        }
 
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
 
        	EquipmentViewHolder holder;
 
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.item_filter, null);
                holder = new EquipmentViewHolder();
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
                // Toggles the tagged equipment in equipmentFilters without duplicates, reports
                // RESULT_OK and refreshes the menu.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        Equipment equipment = (Equipment) cb.getTag();
                        if (cb.isChecked()) {
                        	if (!App.exercises.equipmentFilters.contains(equipment))
                        		App.exercises.equipmentFilters.add(equipment);
                        } else {
                        	if (App.exercises.equipmentFilters.contains(equipment))
                        		App.exercises.equipmentFilters.remove(equipment);
                        }
                        ExercisesFilterActivity.this.setResult(Activity.RESULT_OK);
                        invalidateOptionsMenu();
                    }
                });
            } else {
                holder = (EquipmentViewHolder) convertView.getTag();
            }
 
            Equipment item = items.get(position);
            holder.checkBox.setText(item.getLabel());
            // Restores the checked state from the shared equipment list on each bind.
            holder.checkBox.setChecked(App.exercises.equipmentFilters.contains(item));
            holder.checkBox.setTag(item);
 
            return convertView;
 
        }
 
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_filter);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		getSupportActionBar().setTitle(getText(R.string.Filter));
		titleText = findViewById(R.id.textInfo);
		titleText.setText(R.string.Exercise2);
		
		bodypartList = findViewById(R.id.listBodyparts);
		// Asks the parent not to intercept this touch. Returning false still lets the list handle
		// the event itself.
		bodypartList.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        v.getParent().requestDisallowInterceptTouchEvent(true);
		        return false;
		    }
		});
		equipmentList = findViewById(R.id.listEquipments);
		equipmentList.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        v.getParent().requestDisallowInterceptTouchEvent(true);
		        return false;
		    }
		});
		
		List<Exercise> exercises;
		// The extras must exist, and the filter type decides which exercises supply the options.
		FilterType type = (FilterType)getIntent().getExtras().getSerializable("filter_type");
		if (type == FilterType.filterAllExercises)
			exercises = App.exercises.getExercises(false);
		else
			exercises = App.exercises.getCatalogPlaceholders(false);
		
		ArrayList<BodyPart> bodyPartsFilter = new ArrayList<>();
		ArrayList<Equipment> equipmentFilter = new ArrayList<>();
		
 		for(Exercise exercise: exercises) {
 			// A static id of 0 is skipped and no catalog entry is looked up for it.
 			if (exercise.getStaticId() == 0) continue;
	    	ExerciseInfo info = ExerciseCatalog.exercises.get(exercise.getStaticId());
	    	// Contains checks give distinct entries in first-seen order. If A has primary X and
	    	// secondary Y and B has primary Y, the list is X, Y.
	    	if (info.getPrimaryMuscle() != null &&
	    		!bodyPartsFilter.contains(info.getPrimaryMuscle()))
	    		bodyPartsFilter.add(info.getPrimaryMuscle());
	    	if (info.getSecondaryMuscle() != null &&
		    	!bodyPartsFilter.contains(info.getSecondaryMuscle()))
		    	bodyPartsFilter.add(info.getSecondaryMuscle());
	    	if (info.getTertiaryMuscle() != null &&
	    		!bodyPartsFilter.contains(info.getTertiaryMuscle()))
	    		bodyPartsFilter.add(info.getTertiaryMuscle());
	    	if (info.getPrimaryEquipment() != null &&
	    		!equipmentFilter.contains(info.getPrimaryEquipment()))
	    		equipmentFilter.add(info.getPrimaryEquipment());
	    	if (info.getSecondaryEquipment() != null &&
	    		!equipmentFilter.contains(info.getSecondaryEquipment()))
	    		equipmentFilter.add(info.getSecondaryEquipment());
 		}
	    
		BodypartFilterAdapter adapter = new BodypartFilterAdapter(ExercisesFilterActivity.this, bodyPartsFilter);
		bodypartList.setAdapter(adapter);
		ListUtils.setListViewHeight(bodypartList);

		EquipmentFilterAdapter adapter2 = new EquipmentFilterAdapter(ExercisesFilterActivity.this, equipmentFilter);
		equipmentList.setAdapter(adapter2);
		ListUtils.setListViewHeight(equipmentList);
		
		// The default result, so leaving without a click reports RESULT_CANCELED. The checkbox
		// listeners and the delete action overwrite it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_exercises_filter, menu);
		// Runs again after each invalidateOptionsMenu, so visibility follows the current filters.
		menu.findItem(R.id.action_delete).setVisible(hasSelectedFilters());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int itemId = item.getItemId();
		switch (itemId){
		  case android.R.id.home:
		    finish();
		    return true;
		  // Clears both filter lists and returns RESULT_OK so the caller sees the change.
		  case R.id.action_delete:
			  App.exercises.categoryFilters.clear();
			  App.exercises.equipmentFilters.clear();
			  setResult(Activity.RESULT_OK);
			  finish();
			  return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
}
