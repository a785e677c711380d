/*
 * Lists exercises under one header per initial letter. buildSections in the base class groups
 * exercises by getSectionKey, so accented and plain forms of a letter land in one section.
 * createItems then walks the sorted list and gives every run of equal section ids one shared
 * AlphabetGroup. The constructor passes false for header taps, so tapping a header does nothing
 * and scrollToCategory returns at once.
 */
package app.workout.items;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import app.data.Exercise;
import eu.davidea.flexibleadapter.FlexibleAdapter;

public class AlphabetAdapter
    extends ExerciseListAdapter<NameCategoryItem> {

    @Override
    void createItems() {
        items = new ArrayList<>();

        AlphabetGroup group = null;
        // Starts at 0, which no section letter has, so the first exercise always opens a group; an
        // empty key gives -1, which also differs.
        long currentId = 0;

        for (int i = 0; i < exercises.size(); i++) {
            // A new header starts whenever the section letter changes.
            long letter = getSectionId(exercises.get(i));
            if (currentId != letter) {
                currentId = letter;
                // The same group object goes to every item of the run, so they all report it as
                // their header.
                group = new AlphabetGroup(currentId, getSectionKey(exercises.get(i)));
            }

            items.add(new NameCategoryItem(exercises.get(i), group, mode));
        }
    }

    public AlphabetAdapter(Activity activity, RecyclerView recyclerView, ExerciseListMode mode, List<FlexibleAdapter> adapters) {
        super(activity, recyclerView, false, mode, adapters);
        emptyView = ((View) recyclerView.getParent()).findViewById(R.id.textNoItems);
        if(emptyView != null) {
            emptyView.setText(activity.getString(R.string.NoExercisesDefined));
        }
    }

    @Override
    protected List<Exercise> loadExercises() {

        if(mode == ExerciseListMode.LINK) {
            return App.exercises.getForLinking(true);
        } else {
            return App.exercises.getExercises(true);
        }
    }

    @Override
    protected String getSectionKey(Exercise ex) {
        // Example: "élan" gives 'É', which NFD splits into 'E' plus a combining acute accent. The
        // regex drops the accent and any character that is neither a word character nor
        // whitespace, leaving "E". A name starting with '(' yields an empty key.
        String normalized = Normalizer.normalize(
                String.valueOf(Character.toUpperCase(ex.getName().charAt(0))),
                Normalizer.Form.NFD
        );

        return normalized.replaceAll(
                        "\\p{InCombiningDiacriticalMarks}|[^\\w\\s]",
                        ""
                );

    }

    @Override
    protected long getSectionId(Exercise ex) {
        // Char code of the section letter, for example 'A' gives 65; -1 when the key is empty.
        String key = getSectionKey(ex);
        return key.isEmpty() ? -1 : key.charAt(0);
    }

    @Override
    protected String getTitle(int exerciseCount, int alphabetItemCount) {
        // Only the exercise count is shown; the letter count is ignored.
        return AppUtils.formatCountWithUnit(exerciseCount, R.string.Exercise, R.string.Exercise2, R.string.Exercise10);
    }
}
