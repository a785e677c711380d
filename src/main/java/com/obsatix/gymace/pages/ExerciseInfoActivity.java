/*
 * Shows one catalog exercise on two swipeable pages: an info page with muscles, equipment, a video
 * search button and a looping image animation, and a description page with text, numbered steps
 * and tips. onCreate reads the "static_id" extra, looks up the ExerciseInfo and attaches
 * InfoPagerAdapter. The adapter inflates each page on demand and fills it through populateInfoView
 * or bindExerciseText. Both read the exercise and preferences fields, so pages must be built only
 * after onCreate has assigned them. The chosen tab is kept in a static field across instances, and
 * the description language choice is saved under "EnglishExercises".
 */
package com.obsatix.gymace.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.InputStream;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.view.SlidingTabLayout;

import app.base.LocaleBaseActivity;
import app.data.ExerciseCatalog;
import app.data.ExerciseInfo;

public class ExerciseInfoActivity extends LocaleBaseActivity
{
	/**
	 * Static, so the tab that was showing when a screen last paused is reopened by the next
	 * instance in the same process. onPause writes it and onCreate restores it.
	 */
	private static int lastTabIndex = 0;
	private SharedPreferences preferences;
	private TextView infoText;
	private TextView translationButton;
	private ExerciseInfo exercise;
	private int exerciseId;
	ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	/**
	 * Which language the description page shows in locales that offer the toggle. It is read from
	 * preferences, flipped by the button and written back.
	 */
	private boolean showEnglish;
	private View descriptionView;
	/**
	 * Created by populateInfoView to drive the animation loop. onDestroy empties its queue.
	 */
	private Handler handler;
	
	/**
	 * Fills the description page from the English texts or the localized ones. It needs
	 * descriptionView and translationButton, which instantiateItem sets first. The button label
	 * names the other choice: with English shown it reads ShowTranslation.
	 */
	private void bindExerciseText(boolean showEnglish) {
		String description;
		String[] steps;
		String[] tips;
		int buttonText;
		if (showEnglish) {
			description = exercise.getEnglishDescription();
			steps = exercise.getEnglishStepLines();
			tips = exercise.getEnglishTipLines();
			buttonText = R.string.ShowTranslation;
		} else {
			description = exercise.getDescription();
			steps = exercise.getStepLines();
			tips = exercise.getTipLines();
			buttonText = R.string.ShowOriginalEnglish;
		}
		
		String text = getString(buttonText);
		SpannableString content = new SpannableString(text);
		UnderlineSpan span = new UnderlineSpan();
		// Underlines the whole label, from 0 to its length, so the button reads like a link.
		content.setSpan(span, 0, content.length(), 0);
		translationButton.setText(content);

		// A null or empty description hides the text view, and the else branch makes it visible
		// again on a later rebind.
		if (TextUtils.isEmpty(description))
			descriptionView.findViewById(R.id.tvDescription).setVisibility(View.GONE);
		else {
			descriptionView.findViewById(R.id.tvDescription).setVisibility(View.VISIBLE);
			((TextView)descriptionView.findViewById(R.id.tvDescription)).setText(description);
		}
		
		LinearLayout loSteps = descriptionView.findViewById(R.id.loSteps);
		// Only null hides the label and container. An empty array keeps them visible with no rows.
		if (steps == null) {
			descriptionView.findViewById(R.id.tvStepsLabel).setVisibility(View.GONE);
			loSteps.setVisibility(View.GONE);
	    } else {
			descriptionView.findViewById(R.id.tvStepsLabel).setVisibility(View.VISIBLE);
			loSteps.setVisibility(View.VISIBLE);
	    	// The same layout is rebound each time the language is toggled, so the old rows are
	    	// cleared first or the new ones would be appended after them.
	    	if (loSteps.getChildCount() > 0)
	    		loSteps.removeAllViews();
	    	// The adapter only builds rows here. Each row is inflated on its own and numbered from
	    	// 1.
	    	ListAdapter ad = new NumberedListAdapter(this, steps);
	    	int cnt = ad.getCount();
	    	for (int i = 0; i < cnt; i++) {
				View item = ad.getView(i, null, null);
				loSteps.addView(item);
			}
	    }
		
		LinearLayout loTips = descriptionView.findViewById(R.id.loTips);
		if (tips == null) {
			descriptionView.findViewById(R.id.tvTipsLabel).setVisibility(View.GONE);
			loTips.setVisibility(View.GONE);
	    } else {
			descriptionView.findViewById(R.id.tvTipsLabel).setVisibility(View.VISIBLE);
			loTips.setVisibility(View.VISIBLE);
	    	if (loTips.getChildCount() > 0)
	    		loTips.removeAllViews();
	    	ListAdapter ad = new NumberedListAdapter(this, tips);
	    	int cnt = ad.getCount();
	    	for (int i = 0; i < cnt; i++) {
				View item = ad.getView(i, null, null);
				loTips.addView(item);
			}
	    }
	}

	/**
	 * Fills the info page. Each muscle or equipment field that is null or empty hides both its
	 * label and its value.
	 */
	private void populateInfoView(View v) {
		String primary = exercise.getPrimaryMuscleName();
		if (TextUtils.isEmpty(primary)) {
			v.findViewById(R.id.tvPrimaryLabel).setVisibility(View.GONE);
			v.findViewById(R.id.tvPrimary).setVisibility(View.GONE);
		} else {
			((TextView)v.findViewById(R.id.tvPrimary)).setText(primary);
		}
	
		String secondary = exercise.getSecondaryMuscleName();
		if (TextUtils.isEmpty(secondary)) {
			v.findViewById(R.id.tvSecondaryLabel).setVisibility(View.GONE);
			v.findViewById(R.id.tvSecondary).setVisibility(View.GONE);
		} else {
			((TextView)v.findViewById(R.id.tvSecondary)).setText(secondary);
		}
	
		String equipment = exercise.getEquipmentText();
		if (TextUtils.isEmpty(equipment)) {
			v.findViewById(R.id.tvEquipmentLabel).setVisibility(View.GONE);
			v.findViewById(R.id.tvEquipment).setVisibility(View.GONE);
		} else {
			((TextView)v.findViewById(R.id.tvEquipment)).setText(equipment);
		}
		
		// Opens the platform's viewer on a YouTube search for the exercise's cached name,
		// URL-encoded into the query.
		View b = v.findViewById(R.id.buttonYoutube); 
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String query = "https://www.youtube.com/results?search_query=" + 
			            Uri.encode(exercise.getCachedName());
				Uri uri = Uri.parse(query);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Holds up to three frames read from the asset paths in getImagePaths(). A path that fails to
		// open is skipped and takes no slot.
		Drawable[] frames = new Drawable[3];
		// Counts frames that loaded, so they pack from index 0. With paths a, b and c where b
		// fails, frames holds a and c and count is 2.
		int count = 0;
		for(String n: exercise.getImagePaths()) {
			try {
				InputStream stream = App.getContext().getAssets().open(n);
				Drawable d = Drawable.createFromStream(stream, null);
				stream.close();
				frames[count] = d;
				count++;
			} catch (Exception e) {}
				
		}
		handler = new Handler();
		// Final copy of count for the Runnable.
		final int frameCount = count;
	    ImageView animView = v.findViewById(R.id.imageAnim);
	    // cycles through the loaded animation frames every 800 ms
		final Runnable r = new Runnable()
	    {
			// Index of the next frame to show. It wraps from frameCount - 1 back to 0, so two
			// frames give 0, 1, 0, 1. With no frames it stays 0 and frames[0] is null, which
			// clears the image.
			int c = 0;
	        public void run() 
	        {
	        	animView.setImageDrawable(frames[c]);
	        	c++;
	        	if (c > frameCount - 1) c = 0;
	            handler.postDelayed(this, 800);
	        }
	    };
	    // The first call shows a frame at once, and each run posts the next one 800 ms later until
	    // onDestroy removes the callbacks.
	    r.run();
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A boolean resource decides whether this screen is locked to portrait.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_exercise_info);
		
		viewPager = findViewById(R.id.pager);
		InfoPagerAdapter ipa = new InfoPagerAdapter(this);
		viewPager.setAdapter(ipa);

		tabLayout = findViewById(R.id.tabs);
		tabLayout.setViewPager(viewPager);
		
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
		        @Override
		        public int getIndicatorColor(int position) {
		            return getResources().getColor(R.color.dark_gray);
		        }

		        @Override
		        public int getDividerColor(int position) {
		            return getResources().getColor(R.color.color_accent);
		        }
		    });		
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		infoText = findViewById(R.id.textInfo);
		infoText.setText(R.string.Exercise);
		
		// The "static_id" extra is required. It keys ExerciseCatalog.exercises, and the entry
		// found must be non-null for the title and for both pages.
		exerciseId = getIntent().getExtras().getInt("static_id");
		exercise = ExerciseCatalog.exercises.get(exerciseId);
		getSupportActionBar().setTitle(exercise.getCachedName());
		
	    preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Restores the tab saved by the last onPause. It is 0 on the first opening.
		viewPager.setCurrentItem(lastTabIndex);		
	}

	/**
	 * Builds numbered rows for steps and tips. Both isEnabled and areAllItemsEnabled return false,
	 * so rows are not selectable.
	 */
	public class NumberedListAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] items;

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public NumberedListAdapter(Context context, String[] items) {
			super(context, R.layout.listrow_numeric, items);
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.listrow_numeric, parent, false);
			TextView number = rowView.findViewById(R.id.number);
			TextView text = rowView.findViewById(R.id.text);
			// position + 1, so the first item shows "1".
			number.setText(String.valueOf(position + 1));
			text.setText(items[position]);
			return rowView;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int itemId = item.getItemId();
		switch (itemId){
		  case android.R.id.home:
		    finish();
		    return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		// Saves the current tab before pausing so a later instance opens on it.
		lastTabIndex = viewPager.getCurrentItem();
		
		super.onPause();
	};	

	@Override
	protected void onDestroy()
	{
		// Ends the frame animation, which otherwise reposts itself after the screen is gone.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public class InfoPagerAdapter extends PagerAdapter {

	    /**
	     * Two pages: index 0 is Info and index 1 is Description, matching the cases in
	     * instantiateItem.
	     */
	    String[] titles = { getString(R.string.Info), getString(R.string.Description) };

	    Activity activity;

	    public InfoPagerAdapter(Activity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public int getCount() {
	        return titles.length;
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return titles[position];
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // instantiateItem returns the page view itself as its key, so identity comparison is
	        // enough.
	        return view == object;
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        View v = null;
	        int resource = -1;
	        switch (position) {
	            case 0:
	                resource = R.layout.tab_exerciseinfo_info;
	                v = activity.getLayoutInflater().inflate(resource, container,
	                        false);
	                populateInfoView(v);
	               break;
	            case 1:
	                resource = R.layout.tab_exerciseinfo_description;
	                v = activity.getLayoutInflater().inflate(resource, container,
	                        false);
	                // Kept so bindExerciseText can refill this page when the language is toggled.
	                descriptionView = v;
	                translationButton = descriptionView.findViewById(R.id.btnTranslation);
	                
	        		String language = ExerciseInfoActivity.this.getResources().getConfiguration().locale.getLanguage();
	        		// English and German locales hide the toggle and show only the localized
	        		// texts. Other locales start from the saved choice, which defaults to English.
	        		if (language.equals("en") || language.equals("de")) {
	        			translationButton.setVisibility(View.GONE);
	    				bindExerciseText(false);
	        		} else {
	        			showEnglish = preferences.getBoolean("EnglishExercises", true);
	        			translationButton.setOnClickListener(new View.OnClickListener(){
	                        @Override
	                        public void onClick(View v) {
	                           // Flips the language, rebinds the page, then saves the choice.
	                           // apply writes it in the background.
	                           showEnglish = !showEnglish;
	                           bindExerciseText(showEnglish);
	                           SharedPreferences.Editor editor = preferences.edit();
	                           editor.putBoolean("EnglishExercises", showEnglish);
	                           editor.apply();
	                        }
	                     });
	                    bindExerciseText(showEnglish);
	        		}
                    break;
	        }
	        // The view is both added to the pager and returned as its key, which destroyItem then
	        // removes.
	        container.addView(v);
	        return v;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View)object);
	    }
	}	
}
