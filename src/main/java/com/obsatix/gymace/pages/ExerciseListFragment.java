/*
 * Builds a six-tab pager of exercise lists and keeps them current as exercise data changes. Each
 * tab gets a page view and an ExerciseListAdapter subclass, stored at the same index in lists and
 * pages; every adapter also receives the shared adapters list. refreshAll rebuilds every tab
 * except search, which reruns its current query. It runs when the view is created, on resume after
 * App.exercises.changed was set, after a confirmed delete and after some activity results. The
 * title text of the visible tab is sent to MainActivity's info line after each refresh and each
 * tab change, so this fragment must be hosted by MainActivity.
 */
package com.obsatix.gymace.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import app.workout.items.AlphabetAdapter;
import app.workout.items.CategoryAdapter;
import app.workout.items.ExerciseListAdapter;
import app.workout.items.ExerciseListAdapter.ExerciseListMode;
import app.workout.items.MyExercisesAdapter;
import app.workout.items.LinkedExerciseListAdapter;
import app.workout.items.RecentSessionsAdapter;
import app.workout.items.SearchResultsAdapter;
import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * The exercise lists in six tabs. Started activities whose results change the lists report back
 * here (request codes 10, 20, 50 and 90).
 */
public class ExerciseListFragment extends Fragment
{
    /**
     * Index of the search tab. It picks the search layout and the SearchResultsAdapter, and
     * refreshAll skips section building for it, so it must equal the position of TabSearch in
     * TAB_TITLES.
     */
    private static final int SEARCH_PAGE = 3;
    /**
     * The order here fixes the page order, and the length fixes both the number of pages built and
     * the size of titles.
     */
    private static final int[] TAB_TITLES = {R.string.TabCategories, R.string.TabAlphabet, R.string.TabRecent,
            R.string.TabSearch, R.string.TabImages, R.string.TabMine};

    /**
     * Parallel to pages, titles and TAB_TITLES: index i of each refers to the same tab.
     */
    private final List<ExerciseListAdapter<?>> lists = new ArrayList<>();
    /**
     * Passed by reference to every list constructor while it is still being filled, so the list
     * for page i sees only the adapters of pages 0 to i-1 during construction; later ones are
     * added afterwards.
     */
    private final List<FlexibleAdapter> adapters = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    /**
     * Info text per tab, taken from buildSections. The search slot is never assigned and stays
     * null.
     */
    private final String[] titles = new String[TAB_TITLES.length];
    private EditText searchEdit;
    private ViewPager pager;

    /**
     * Reads the serializable "list_mode" extra of the host activity's intent, falling back to
     * DEFAULT when it is absent. It is static so MainActivity can read the same mode.
     */
    static ExerciseListMode getMode(Activity activity)
    {
        ExerciseListMode mode = (ExerciseListMode) activity.getIntent().getSerializableExtra("list_mode");
        return mode == null ? ExerciseListMode.DEFAULT : mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the plain browsing mode gets the options menu; any other list_mode shows the lists
        // without it.
        setHasOptionsMenu(getMode(requireActivity()) == ExerciseListMode.DEFAULT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_exercise_lists, container, false);
        Activity activity = requireActivity();
        ExerciseListMode mode = getMode(activity);

        for (int i = 0; i < TAB_TITLES.length; i++)
        {
            // attachToRoot is false because the pager's instantiateItem adds each page to its
            // container later.
            View page = inflater.inflate(i == SEARCH_PAGE ? R.layout.page_exercise_search : R.layout.page_exercise_list, container, false);
            RecyclerView recyclerView = page.findViewById(R.id.recyclerView);
            ExerciseListAdapter<?> list;
            switch (i)
            {
                case 0: list = new CategoryAdapter(activity, recyclerView, mode, adapters); break;
                case 1: list = new AlphabetAdapter(activity, recyclerView, mode, adapters); break;
                case 2: list = new RecentSessionsAdapter(activity, recyclerView, mode, adapters); break;
                case SEARCH_PAGE: list = new SearchResultsAdapter(activity, recyclerView, mode, adapters); break;
                case 4: list = new LinkedExerciseListAdapter(activity, recyclerView, mode, adapters); break;
                default: list = new MyExercisesAdapter(activity, recyclerView, mode, adapters); break;
            }
            // The adapter is appended only after its list is constructed, which keeps adapters in
            // page order.
            adapters.add(list.getAdapter());
            recyclerView.setAdapter(list.getAdapter());
            lists.add(list);
            pages.add(page);
        }

        // Only the search layout contains editSearch, so it is looked up on that page alone.
        searchEdit = pages.get(SEARCH_PAGE).findViewById(R.id.editSearch);
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Every edit reruns the search with the field's whole text.
            @Override
            public void afterTextChanged(Editable s)
            {
                ((SearchResultsAdapter) lists.get(SEARCH_PAGE)).search(s.toString());
            }
        });

        pager = root.findViewById(R.id.pager);
        // With six pages, a limit of 5 keeps every page within reach of any selected page, so all
        // pages stay instantiated while the user switches tabs.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
            {
                // Pages act as their own keys because instantiateItem returns the page view
                // itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position)
            {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
            {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return getString(TAB_TITLES[position]);
            }
        });

        // setViewPager reads the pager's adapter for the tab count and titles, so the adapter must
        // be set before this call.
        SlidingTabLayout tabs = root.findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        // The tab layout calls this listener after it has moved its own indicator, so the info
        // line follows tab changes.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                showTitle();
            }
        });

        // Fills titles and shows the first title. It has to run after pager is assigned because
        // showTitle reads the pager's current item.
        refreshAll();
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The shared flag is cleared before refreshing, so one change causes one refresh.
        if (App.exercises.changed)
        {
            App.exercises.changed = false;
            refreshAll();
        }
    }

    /**
     * Each non-search list rebuilds its sections, which returns that tab's info text, and is then
     * refreshed. The search list instead repeats the query in the field, so its results reflect
     * the changed data without losing the query.
     */
    void refreshAll()
    {
        for (int i = 0; i < lists.size(); i++)
        {
            if (i == SEARCH_PAGE)
            {
                ((SearchResultsAdapter) lists.get(i)).search(searchEdit.getText().toString());
                continue;
            }
            titles[i] = lists.get(i).buildSections();
            lists.get(i).refresh();
        }
        showTitle();
    }

    /**
     * Casts the host to MainActivity, so the fragment only works inside that activity.
     */
    private void showTitle()
    {
        ((MainActivity) requireActivity()).showInfo(titles[pager.getCurrentItem()]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        // The category screen returns a category_id (0 when missing), and every tab scrolls to
        // that category.
        if (requestCode == 50)
        {
            for (ExerciseListAdapter<?> list : lists)
                list.scrollToCategory(data.getLongExtra("category_id", 0));
        }
        else if (requestCode == 10 || requestCode == 20 || requestCode == 90)
        {
            refreshAll();
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item)
    {
        // The menu item id is used as the exercise id.
        long exerciseId = item.getItemId();
        String title = item.getTitle().toString();
        // The action is chosen by comparing the item title with localized strings, so context
        // items must carry exactly these titles.
        if (title.equals(getString(R.string.Edit)))
        {
            startActivityForResult(new Intent(getActivity(), ExerciseActivity.class).putExtra("exercise_id", exerciseId), 10);
        }
        else if (title.equals(getString(R.string.AddToWorkout)))
        {
            startActivityForResult(new Intent(getActivity(), AddToWorkoutActivity.class).putExtra("exercise_id", exerciseId), 90);
        }
        else if (title.equals(getString(R.string.Delete)))
        {
            // refreshAll is the callback; the deletion tests show the callback runs only after the
            // positive button.
            App.exercises.confirmDelete(exerciseId, getActivity(), this::refreshAll);
        }
        else
        {
            // Unknown titles fall through to the default handling, and its result is returned.
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_new_exercise:
                startActivityForResult(new Intent(getActivity(), ExerciseActivity.class), 10);
                return true;
            case R.id.action_filter:
                startActivityForResult(new Intent(getActivity(), ExercisesFilterActivity.class)
                        .putExtra("filter_type", ExercisesFilterActivity.FilterType.filterAllExercises), 20);
                return true;
            case R.id.action_categories:
                startActivityForResult(new Intent(getActivity(), CategoriesActivity.class), 50);
                return true;
            case R.id.action_calendar:
                // These screens are started without a result, so the lists only refresh on return
                // if App.exercises.changed was set meanwhile.
                startActivity(new Intent(getActivity(), CalendarActivity.class));
                return true;
            case R.id.action_measurements:
                startActivity(new Intent(getActivity(), MeasurementsActivity.class));
                return true;
            case R.id.action_database:
                startActivity(new Intent(getActivity(), DatabaseActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
