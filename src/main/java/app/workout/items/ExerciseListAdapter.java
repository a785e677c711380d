package app.workout.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pages.CategoriesActivity;
import com.obsatix.gymace.pages.TrainingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.categories.CategoryListExtras;
import app.data.Exercise;
import y3.e_2;

/**
 * Builds a sectioned exercise list. buildSections loads and groups the exercises, subclasses turn
 * them into items, and the mode picks the tap behaviour.
 */
public abstract class ExerciseListAdapter<I extends ExerciseItem> {

    public enum ExerciseListMode {
        DEFAULT,
        LINK,
        SELECT,
    }

    protected ExerciseListMode mode;
    protected RecyclerView recyclerView;
    protected Activity activity;
    protected TextView emptyView;

    protected List<Exercise> exercises = new ArrayList<>();
    /**
     * A TreeMap orders sections by plain String order, so uppercase sorts first: "Back" comes
     * before "abs".
     */
    protected Map<String, List<Exercise>> sectionMap = new TreeMap<>();
    /**
     * Index of each section's first exercise in the flat list. For example, sections of 3 and 2
     * exercises give {0, 3}.
     */
    protected int[] sectionStarts;
    /**
     * Section ids currently shown, passed on to the category list.
     */
    protected Set<Long> sectionIds;

    boolean addCategoryOnClick;

    protected v3.b_2<I> adapter = null;
    List<I> items;
    private List<v3.b_2> sourceAdapters;

    public ExerciseListAdapter(Activity activity, RecyclerView recyclerView, boolean addCategoryOnClick, ExerciseListMode mode, List<v3.b_2> adapters) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.addCategoryOnClick = addCategoryOnClick;
        this.mode = mode;
        this.sourceAdapters = adapters;
        this.items = new ArrayList<>();
    }

    public v3.b_2<I> getAdapter() {
        // The adapter is created once. The mode at the first call fixes its tap listener.
        if (adapter == null) {
            adapter = new StickyHeaderAdapter<>(items);
            adapter.g0(true);
            adapter.d2(true);
            if (mode == ExerciseListMode.SELECT) {
                adapter.A0(selectClickListener);
            } else if (mode == ExerciseListMode.LINK) {
                adapter.A0(linkClickListener);
            } else {
                adapter.A0(itemClickListener);
            }
        }
        return adapter;
    }

    protected abstract List<Exercise> loadExercises();
    protected abstract String getSectionKey(Exercise ex);
    protected abstract long getSectionId(Exercise ex);
    protected abstract String getTitle(int exerciseCount, int categoryCount);
    abstract void createItems();

    private static int compareByName(Exercise e1, Exercise e2) {
        return e1.getName().compareToIgnoreCase(e2.getName());
    }

    public String buildSections() {

        // Each call rebuilds every section from a fresh load.
        sectionMap = new TreeMap<>();
        for (Exercise ex : loadExercises()) {

            String key = getSectionKey(ex);

            if (!sectionMap.containsKey(key)) {

                List<Exercise> exercises = new ArrayList<>();
                exercises.add(ex);

                sectionMap.put(key, exercises);
            } else {
                sectionMap.get(key).add(ex);
            }
        }

        exercises = new ArrayList<>();
        sectionStarts = new int[sectionMap.keySet().size()];
        sectionIds = new HashSet<>();

        int i = 0;
        for (String key : sectionMap.keySet()) {
            sectionStarts[i++] = exercises.size();
            List<Exercise> exList = sectionMap.get(key);

            // Only the first exercise's id is kept, so exercises that share a key are taken to
            // share a section id.
            sectionIds.add(getSectionId(exList.get(0)));
            // Within a section, names are ordered ignoring case.
            Collections.sort(exList, (e1, e2) -> compareByName(e1, e2));

            exercises.addAll(exList);
        }

        // Runs after exercises is rebuilt, because createItems reads it.
        createItems();
        // At this point i equals the number of sections.
        return getTitle(exercises.size(), i);
    }

    public void refresh() {
        // Passes the current items list. createItems replaces that list on every rebuild.
        getAdapter().n2(items);
        updateEmptyView();
    }

    /**
     * Scrolls list to the first item in same category
     * @param id Category id
     */
    public void scrollToCategory(long id) {
        // Only adapters built with addCategoryOnClick support this call; the others ignore it.
        if(!addCategoryOnClick) {
            return;
        }

        int position = -1;

        v3.b_2 adapter = getAdapter();

        for(int i = 0; i < adapter.k(); i++) {
            if(adapter.I1(adapter.i1(i))) {
                // Headers are cast to CategoryGroup, so this needs category headers.
                CategoryGroup group = (CategoryGroup) adapter.m1(i);
                if(group.getExerciseId() == id) {
                    position = i;
                    break;
                }
            }
        }

        if(position != -1) {
            recyclerView.t1(position);
        }
    }

    /**
     * Scrolls list to the item of the exercise with the given id
     * @param id Exercise id
     */
    public void scrollToSection(long id) {
        int position = -1;
        v3.b_2 adapter = getAdapter();

        for(int i = 0; i < adapter.k(); i++) {
            if(!adapter.I1(adapter.i1(i))) {
                ExerciseItem item = (ExerciseItem) getAdapter().i1(i);
                // Compares against the int key, so an id outside int range never matches.
                if(item.exerciseKey == id) {
                    position = i;
                    break;
                }
            }
        }

        if(position != -1) {
            recyclerView.t1(position);
        }
    }

    public void updateEmptyView() {
        if(emptyView != null) {
            // The empty view shows only while there are no items.
            emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    final v3.b_2.m_2 itemClickListener = new v3.b_2.m_2() {
        @Override
        public boolean e(View v, int position) {

            v3.b_2 adapter = getAdapter();
            // A header tap opens the category list only when addCategoryOnClick is set. The tap is
            // consumed either way.
            if (adapter.I1(adapter.i1(position))) {

                if(addCategoryOnClick) {
                    Intent intent = new Intent(activity, CategoriesActivity.class);
                    intent.putExtra("category_adapter_mode", CategoryListExtras.CategoryScrollMode.Scroll);
                    App.categories.setCategoryIds(sectionIds);
                    FragmentActivity fragment = ((FragmentActivity) activity);
                    // Request code 50 goes to the fragment tagged "fragment_tag".
                    fragment.v().i0("fragment_tag").startActivityForResult(intent, 50);
                }
            } else {
                long id = getAdapter().l(position);

                Intent intent = new Intent(activity, TrainingActivity.class);
                intent.putExtra("exercise_id", id);
                activity.startActivity(intent);
            }
            return true;
        }
    };

    final v3.b_2.m_2 linkClickListener = new v3.b_2.m_2() {
        @Override
        public boolean e(View v, int position) {

            v3.b_2 adapter = getAdapter();
            if (adapter.I1(adapter.i1(position))) {
                // Header taps are not handled in link mode.
                return false;
            } else {
                long id = getAdapter().l(position);
                Intent intent = new Intent();
                intent.putExtra("exercise_id", id);
                // Hands the chosen id back to the caller and closes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return true;
            }
        }
    };

    // Toggles the exercise's flag and refreshes its rows in every source adapter
    final v3.b_2.m_2 selectClickListener = new v3.b_2.m_2() {
        @Override
        public boolean e(View v, int position) {

            v3.b_2 adapter = getAdapter();
            if (adapter.I1(adapter.i1(position))) {
                return false;
            } else {
                ExerciseItem item = (ExerciseItem)getAdapter().i1(position);
                Exercise ex = item.exercise;

                // Rows without an exercise ignore the tap.
                if (ex == null) {
                    return false;
                }
                else {
                    // The archived flag serves as the selection state, and the row checkboxes show
                    // it.
                    ex.setArchived(!ex.isArchived());
                    App.exercises.save(ex);

                    // Sets RESULT_OK without data so the caller knows something changed.
                    activity.setResult(Activity.RESULT_OK);

                    for (v3.b_2 sourceAdapter : sourceAdapters) {
                        // Refreshes the tapped position, then every row holding the same exercise
                        // id. This updates an exercise wherever it appears.
                        sourceAdapter.q(position);

                        List<e_2> items = sourceAdapter.Z0();
                        for(int i = 0; i < items.size(); i++) {
                            e_2 entry = items.get(i);
                            if (!sourceAdapter.I1(entry)) {
                                ExerciseItem exerciseItem = (ExerciseItem) entry;
                                Exercise exerciseEntry = exerciseItem.exercise;
                                if (exerciseEntry != null && exerciseEntry.getExerciseId() == ex.getExerciseId()) {
                                    int index = sourceAdapter.X0(entry);
                                    sourceAdapter.q(index);
                                }
                            }
                        }
                    }

                    return true;
                }
            }
        }
    };
}
