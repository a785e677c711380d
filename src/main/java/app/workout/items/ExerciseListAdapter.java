/*
 * Turns the stored exercises into a sectioned list backed by a StickyHeaderAdapter. Subclasses say
 * how to load exercises, key and number a section, word the title and build items. buildSections
 * calls these in order and leaves the rows in items; refresh then pushes items to the adapter and
 * updates the empty view, so buildSections must run before refresh. When the adapter is first
 * created, the mode picks one of three tap listeners: open the exercise, return a link result, or
 * toggle workout membership.
 */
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

import adapters.CategoryListExtras;
import app.data.Exercise;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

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

    /**
     * Flattened list in section order and, within each section, in name order; createItems reads
     * it.
     */
    protected List<Exercise> exercises = new ArrayList<>();
    /**
     * Keyed by section key; TreeMap keeps keys in String order, which fixes the order of sections.
     */
    protected Map<String, List<Exercise>> sectionMap = new TreeMap<>();
    /**
     * Index in exercises where each section begins, in section order.
     */
    protected int[] sectionStarts;
    /**
     * Ids of all sections, handed to the categories screen when a header is tapped.
     */
    protected Set<Long> sectionIds;

    /**
     * When false, header taps do nothing and scrollToCategory returns at once.
     */
    boolean addCategoryOnClick;

    protected FlexibleAdapter<I> adapter = null;
    List<I> items;
    /**
     * Adapters whose rows are redrawn when a row toggles workout membership in SELECT mode.
     */
    private List<FlexibleAdapter> sourceAdapters;

    public ExerciseListAdapter(Activity activity, RecyclerView recyclerView, boolean addCategoryOnClick, ExerciseListMode mode, List<FlexibleAdapter> adapters) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.addCategoryOnClick = addCategoryOnClick;
        this.mode = mode;
        this.sourceAdapters = adapters;
        this.items = new ArrayList<>();
    }

    public FlexibleAdapter<I> getAdapter() {
        if (adapter == null) {
            // The adapter starts with the items list current at this moment. createItems later
            // assigns a new list, so refresh must pass it in with updateDataSet.
            adapter = new StickyHeaderAdapter<>(items);
            adapter.setAnimationOnForwardScrolling(true);
            adapter.setDisplayHeadersAtStartUp(true);
            if (mode == ExerciseListMode.SELECT) {
                adapter.addListener(selectClickListener);
            } else if (mode == ExerciseListMode.LINK) {
                adapter.addListener(linkClickListener);
            } else {
                adapter.addListener(itemClickListener);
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
        // Names that differ only in case compare equal, and Collections.sort is stable, so they
        // keep their load order.
        return e1.getName().compareToIgnoreCase(e2.getName());
    }

    public String buildSections() {

        // Example: keys "B", "A", "B" in load order give A→[one exercise] and B→[two exercises].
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
            // Continuing the example, sectionStarts becomes {0, 1} and exercises ends with 3
            // entries, so the title gets (3, 2).
            sectionStarts[i++] = exercises.size();
            List<Exercise> exList = sectionMap.get(key);

            // The section id comes from the section's first exercise in load order, taken before
            // sorting.
            sectionIds.add(getSectionId(exList.get(0)));
            Collections.sort(exList, (e1, e2) -> compareByName(e1, e2));

            exercises.addAll(exList);
        }

        createItems();
        // i now equals the number of sections.
        return getTitle(exercises.size(), i);
    }

    public void refresh() {
        getAdapter().updateDataSet(items);
        updateEmptyView();
    }

    /**
     * Scrolls list to the first item in same category
     * @param id Category id
     */
    public void scrollToCategory(long id) {
        // The cast below needs CategoryGroup headers, which CategoryAdapter, the adapter passing
        // true, creates.
        if(!addCategoryOnClick) {
            return;
        }

        int position = -1;

        FlexibleAdapter adapter = getAdapter();

        // Linear scan for the first header with this id; if none matches, the list does not move.
        for(int i = 0; i < adapter.getItemCount(); i++) {
            if(adapter.isHeader(adapter.getItem(i))) {
                CategoryGroup group = (CategoryGroup) adapter.getSectionHeader(i);
                if(group.getSectionId() == id) {
                    position = i;
                    break;
                }
            }
        }

        if(position != -1) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Scrolls list to the item of the exercise with the given id
     * @param id Exercise id
     */
    public void scrollToExercise(long id) {
        int position = -1;
        FlexibleAdapter adapter = getAdapter();

        // Headers are skipped, and rows are matched on exerciseKey, the int form of the exercise
        // id.
        for(int i = 0; i < adapter.getItemCount(); i++) {
            if(!adapter.isHeader(adapter.getItem(i))) {
                ExerciseItem item = (ExerciseItem) getAdapter().getItem(i);
                if(item.exerciseKey == id) {
                    position = i;
                    break;
                }
            }
        }

        if(position != -1) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public void updateEmptyView() {
        if(emptyView != null) {
            // Visibility follows the size of items.
            emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    final FlexibleAdapter.OnItemClickListener itemClickListener = new FlexibleAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(View v, int position) {

            FlexibleAdapter adapter = getAdapter();
            // A header tap stores the section ids on App.categories and opens the categories
            // screen from the fragment tagged "fragment_tag" with request code 50. A row tap opens
            // TrainingActivity for the adapter's item id at that position.
            if (adapter.isHeader(adapter.getItem(position))) {

                if(addCategoryOnClick) {
                    Intent intent = new Intent(activity, CategoriesActivity.class);
                    intent.putExtra("category_adapter_mode", CategoryListExtras.CategoryScrollMode.Scroll);
                    App.categories.setCategoryIds(sectionIds);
                    FragmentActivity fragment = ((FragmentActivity) activity);
                    fragment.getSupportFragmentManager().findFragmentByTag("fragment_tag").startActivityForResult(intent, 50);
                }
            } else {
                long id = getAdapter().getItemId(position);

                Intent intent = new Intent(activity, TrainingActivity.class);
                intent.putExtra("exercise_id", id);
                activity.startActivity(intent);
            }
            // The tap is consumed in both cases, even when a header tap does nothing.
            return true;
        }
    };

    final FlexibleAdapter.OnItemClickListener linkClickListener = new FlexibleAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(View v, int position) {

            FlexibleAdapter adapter = getAdapter();
            if (adapter.isHeader(adapter.getItem(position))) {
                // Header taps are not consumed and leave the screen open.
                return false;
            } else {
                long id = getAdapter().getItemId(position);
                // The chosen id goes back as the activity result and the screen closes.
                Intent intent = new Intent();
                intent.putExtra("exercise_id", id);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return true;
            }
        }
    };

    // Toggles the exercise's flag and refreshes its rows in every source adapter
    final FlexibleAdapter.OnItemClickListener selectClickListener = new FlexibleAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(View v, int position) {

            FlexibleAdapter adapter = getAdapter();
            if (adapter.isHeader(adapter.getItem(position))) {
                return false;
            } else {
                ExerciseItem item = (ExerciseItem)getAdapter().getItem(position);
                Exercise ex = item.exercise;

                // Rows without an exercise are ignored.
                if (ex == null) {
                    return false;
                }
                else {
                    // The row checkboxes show the workout membership.
                    ex.setInWorkout(!ex.isInWorkout());
                    App.exercises.updateWorkoutMembership(ex);

                    // The result carries no data, only RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);

                    // Each source adapter is told about the tapped position. Then its current
                    // items are scanned for rows showing the same exercise id, and each match is
                    // mapped back with getCardinalPositionOf and notified, so its checkbox
                    // rebinds.
                    for (FlexibleAdapter sourceAdapter : sourceAdapters) {
                        sourceAdapter.notifyItemChanged(position);

                        List<IFlexible> items = sourceAdapter.getCurrentItems();
                        for(int i = 0; i < items.size(); i++) {
                            IFlexible entry = items.get(i);
                            if (!sourceAdapter.isHeader(entry)) {
                                ExerciseItem exerciseItem = (ExerciseItem) entry;
                                Exercise exerciseEntry = exerciseItem.exercise;
                                if (exerciseEntry != null && exerciseEntry.getExerciseId() == ex.getExerciseId()) {
                                    int index = sourceAdapter.getCardinalPositionOf(entry);
                                    sourceAdapter.notifyItemChanged(index);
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
