package com.obsatix.gymace.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void startListsCatalogExercises() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExerciseListFragment fragment = (ExerciseListFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_tag");
        assertTrue(App.getContext().getDatabasePath("GymACE.db").exists());
        assertEquals(12, App.dataFields.loadAll().size());
        TextView info = activity.findViewById(R.id.textInfo);
        System.out.println("INFO: " + info.getText());
    }
}
