/*
 * Robolectric tests for MainActivity's pager of exercise lists. Each test first seeds data through
 * App's stores (custom exercises, logged sets, workouts) and then builds the activity, so the
 * lists load that data when they are first filled. The static helpers reach a page's RecyclerView
 * and FlexibleAdapter, and bind rows before reading their views. Flows that open another screen
 * (categories, set editing, filters) build that activity themselves and pass its result back with
 * receiveResult. The main looper is then drained, because the home screen applies updates through
 * posted work. The "list_mode" extra switches what a row tap does.
 */
package com.obsatix.gymace.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.data.Exercise;
import app.data.ExerciseCatalog;
import app.data.ExerciseInfo;
import app.data.WorkoutExercise;
import app.workout.items.ExerciseListAdapter.ExerciseListMode;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

/** The home screen's six exercise lists (pages 0-5: categories, A-Z, recent, search, images, mine). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * setup() runs create, start and resume. The idle afterwards drains posted work so the
     * adapters are filled before any test reads them.
     */
    static MainActivity home(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Runs everything already queued on the main looper without advancing the clock. Tests call it
     * after clicks and results because list updates are posted rather than applied at once.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on the pager keeping every page attached as a child in page order, so child index
     * page is that page's view.
     */
    static RecyclerView list(MainActivity a, int page) {
        return ((ViewPager) a.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.recyclerView);
    }

    static FlexibleAdapter<IFlexible> adapter(MainActivity a, int page) {
        // Unchecked cast. The tests assume every list page uses a FlexibleAdapter of IFlexible
        // items.
        return (FlexibleAdapter<IFlexible>) list(a, page).getAdapter();
    }

    /** The view a finger taps for row pos (a header's content sits inside a sticky wrapper). */
    static View row(MainActivity a, int page, int pos) {
        RecyclerView rv = list(a, page);
        // findViewHolderForAdapterPosition only returns bound holders, so the row is scrolled into
        // view and the layout pass is run by idling first. Without this, rows off screen would
        // give null.
        rv.scrollToPosition(pos);
        idle();
        return ((FlexibleViewHolder) rv.findViewHolderForAdapterPosition(pos)).getContentView();
    }

    /** Header titles, or the names the rows show. */
    static List<String> texts(MainActivity a, int page, boolean headers) {
        FlexibleAdapter<IFlexible> ad = adapter(a, page);
        List<String> out = new ArrayList<>();
        // Walks every adapter position. For rows, each position is scrolled into view and bound,
        // so the loop binds each row in turn rather than only the visible ones.
        for (int i = 0; i < ad.getItemCount(); i++) {
            if (ad.isHeader(ad.getItem(i)) == headers)
                out.add(headers ? ad.getItem(i).getBubbleText(i) : ((TextView) row(a, page, i).findViewById(R.id.textName)).getText().toString());
        }
        return out;
    }

    static Exercise catalogExercise(int index) {
        // Catalog entries are looked up in App.exercises by the negated key, so index 0 maps to
        // the first catalog key with its sign flipped.
        return App.exercises.findExercise(-ExerciseCatalog.exercises.keyAt(index));
    }

    static long logSet(Exercise ex) {
        // The sets are read first, and then one set is added with the given field strings. The id
        // returned by addSet is later passed to SetActivity as "set_id".
        App.sets.getSets(ex.getExerciseId(), 0);
        return App.sets.addSet(ex, 0, "50", "10", "", "", "", "");
    }

    static ExerciseListFragment fragment(MainActivity a) {
        return (ExerciseListFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_tag");
    }

    /** The long-press menu of a row, as the row builds it. */
    static MenuItem contextItem(MainActivity a, int pos, int title) {
        // A fresh menu is filled by the row's own createContextMenu, so this returns the exact
        // item the fragment would receive. It returns null when no item's title matches the string
        // resource.
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        row(a, 0, pos).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(a.getString(title))) return menu.getItem(i);
        return null;
    }

    @Test
    public void startListsCatalogExercises() {
        MainActivity a = home(new Intent());
        assertTrue(App.getContext().getDatabasePath("GymACE.db").exists());
        // A fresh start must create the database file and load 12 data fields.
        assertEquals(12, App.dataFields.loadAll().size());
        int headers = texts(a, 0, true).size();
        int n = ExerciseCatalog.exercises.size();
        // Rows minus headers must equal the catalog size. With a catalog of 300 and 10 headers the
        // info line reads "300 Exercises in 10 Categories".
        assertEquals(n, adapter(a, 0).getItemCount() - headers);
        assertEquals(n + " Exercises in " + headers + " Categories", ((TextView) a.findViewById(R.id.textInfo)).getText().toString());
        // Position 0 is the first header, so position 1 is the first row. Only whether the name is
        // empty is compared, not the text itself.
        assertEquals(catalogExercise(0).getName().isEmpty(), ((TextView) row(a, 0, 1).findViewById(R.id.textName)).getText().toString().isEmpty());
    }

    @Test
    public void headerTapPicksCategoryToScrollTo() {
        // A custom exercise with no category is saved first so the list gains a NoCategory header
        // to pick.
        Exercise own = new Exercise();
        own.setCustomName("Zumba");
        App.exercises.saveExercise(own);
        MainActivity a = home(new Intent());
        List<String> headers = texts(a, 0, true);
        assertTrue(adapter(a, 0).areHeadersSticky());
        assertNotNull(adapter(a, 0).getFastScroller());
        // Tapping the sticky header starts CategoriesActivity for a result. That screen must list
        // exactly one entry per header.
        row(a, 0, 0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, pick).setup().get();
        ListView lv = categories.findViewById(R.id.listView);
        assertEquals(headers.size(), lv.getAdapter().getCount());
        int noCategory = headers.indexOf(a.getString(R.string.NoCategory));
        lv.performItemClick(null, noCategory, lv.getAdapter().getItemId(noCategory));
        assertTrue(categories.isFinishing());
        // The category screen's result code and intent are passed back by hand. The ten-second
        // idle lets the scroll that follows run to its end.
        shadowOf(a).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        LinearLayoutManager lm = (LinearLayoutManager) list(a, 0).getLayoutManager();
        FlexibleAdapter<IFlexible> ad = adapter(a, 0);
        int target = 0;
        // Finds the adapter position of the NoCategory header by its bubble text. The list must
        // end up scrolled past the top with that header inside the visible range.
        while (!ad.isHeader(ad.getItem(target)) || !headers.get(noCategory).equals(ad.getItem(target).getBubbleText(target)))
            target++;
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        assertTrue(lm.findFirstVisibleItemPosition() <= target && target <= lm.findLastVisibleItemPosition());
    }

    @Test
    public void alphabetListGroupsByFirstLetter() {
        Exercise own = new Exercise();
        // An exercise whose name starts with an accented e, which the A-Z list is expected to file
        // under "E".
        own.setCustomName("\u00e9clair press");
        App.exercises.saveExercise(own);
        MainActivity a = home(new Intent());
        FlexibleAdapter<IFlexible> ad = adapter(a, 1);
        // Starts at the empty string, which compares below any non-empty header. Each later header
        // must sort strictly after the previous one, so no letter repeats.
        String letter = "";
        for (int i = 0; i < ad.getItemCount(); i++) {
            IFlexible item = ad.getItem(i);
            if (ad.isHeader(item)) {
                assertTrue(letter.compareTo(item.getBubbleText(i)) < 0);
                letter = item.getBubbleText(i);
            } else {
                String name = App.exercises.findExercise(ad.getItemId(i)).getName();
                // Each row's name must start with the letter of the last header above it, compared
                // in upper case.
                assertEquals(name, letter, name.equals(own.getName()) ? "E" : name.substring(0, 1).toUpperCase());
            }
        }
    }

    @Test
    public void recentListGroupsTrainedExercisesByDay() {
        Exercise ex = catalogExercise(5);
        long set = logSet(ex);
        // The controller is kept so the home screen can be paused and resumed later to make it
        // reload the recent list.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity a = home.get();
        idle();
        // With one set logged now, the recent page shows a single "Today" header over that
        // exercise, and its empty-list text is hidden.
        assertEquals(Arrays.asList("Today"), texts(a, 2, true));
        assertEquals(Arrays.asList(ex.getName()), texts(a, 2, false));
        assertEquals(View.GONE, ((View) list(a, 2).getParent()).findViewById(R.id.textNoItems).getVisibility());
        SetActivity s = Robolectric.buildActivity(SetActivity.class, new Intent().putExtra("set_id", set)).setup().get();
        s.findViewById(R.id.buttonDate).performClick();
        idle();
        // The date button shows a DialogFragment tagged "datePicker". Its dialog is set to one day
        // back, so the saved set moves to yesterday.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(s).clickMenuItem(R.id.action_save);
        // Pause and resume make the home screen rebuild the recent page, which then groups the set
        // under "Yesterday".
        home.pause().resume();
        idle();
        assertEquals(Arrays.asList("Yesterday"), texts(a, 2, true));
    }

    @Test
    public void searchMatchesNameOrNote() {
        Exercise own = new Exercise();
        own.setCustomName("Sled push");
        own.setNote("Heavy XQZ work");
        App.exercises.saveExercise(own);
        MainActivity a = home(new Intent());
        // The search field sits two levels above the page's RecyclerView.
        EditText search = ((View) list(a, 3).getParent().getParent()).findViewById(R.id.editSearch);
        // "xqz" matches only the note and "SLED" matches only the name, each in a different case,
        // so matching covers both fields and ignores case.
        for (String query : new String[] {"xqz", "SLED"}) {
            search.setText(query);
            assertEquals(Arrays.asList("Sled push"), texts(a, 3, false));
        }
        // Clearing the query leaves the search page with no rows at all, rather than every
        // exercise.
        search.setText("");
        assertEquals(0, adapter(a, 3).getItemCount());
    }

    @Test
    public void imageAndOwnListsShowCatalogAndStoredExercises() {
        Exercise ex = catalogExercise(0);
        logSet(ex);
        MainActivity a = home(new Intent());
        // The image page holds the same item count as the category page, and its first row shows a
        // drawable.
        assertEquals(adapter(a, 0).getItemCount(), adapter(a, 4).getItemCount());
        assertNotNull(((ImageView) row(a, 4, 1).findViewById(R.id.imageView)).getDrawable());
        // After one set is logged, the last page lists only that catalog exercise.
        assertEquals(Arrays.asList(ex.getName()), texts(a, 5, false));
    }

    @Test
    public void linkModeTapHandsBackExerciseId() {
        MainActivity a = home(new Intent().putExtra("list_mode", ExerciseListMode.LINK));
        // In LINK mode a tap on header 0 must not finish the screen. A tap on row 1 finishes with
        // RESULT_OK and carries that row's id as "exercise_id".
        row(a, 0, 0).performClick();
        assertFalse(a.isFinishing());
        long id = adapter(a, 0).getItemId(1);
        row(a, 0, 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(id, shadowOf(a).getResultIntent().getLongExtra("exercise_id", 0));
        // Rows in LINK mode hide their edit button.
        assertEquals(View.GONE, row(a, 1, 1).findViewById(R.id.buttonEdit).getVisibility());
    }

    @Test
    public void selectModeTapTogglesWorkoutMembershipInEveryList() {
        long w = App.workouts.createWorkout("Legs", "");
        MainActivity a = home(new Intent().putExtra("list_mode", ExerciseListMode.SELECT).putExtra("workout_id", w));
        String name = ((TextView) row(a, 0, 1).findViewById(R.id.textName)).getText().toString();
        // In SELECT mode a tap adds the exercise to the workout given as "workout_id" and sets
        // RESULT_OK. The checkbox on page 4 must then show it as chosen.
        row(a, 0, 1).performClick();
        idle();
        List<Long> ids = App.workoutExercises.getExerciseIdsForWorkout(w);
        assertEquals(1, ids.size());
        assertEquals(name, App.exercises.findExercise(ids.get(0)).getName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(((CheckBox) row(a, 4, 1).findViewById(R.id.checkBox)).isChecked());
        // Tapping the same exercise on another page removes it, and page 0's checkbox follows. A
        // third tap adds it back, so each tap toggles membership.
        row(a, 4, 1).performClick();
        idle();
        assertTrue(App.workoutExercises.getExerciseIdsForWorkout(w).isEmpty());
        assertFalse(((CheckBox) row(a, 0, 1).findViewById(R.id.checkBox)).isChecked());
        row(a, 0, 1).performClick();
        idle();
        assertEquals(name, App.exercises.getWorkoutExercises(w).get(0).getName());
    }

    @Test
    public void rowButtonsAndLongPressMenuOpenTheirScreens() {
        MainActivity a = home(new Intent());
        long id = adapter(a, 0).getItemId(1);
        // The info button starts ExerciseInfoActivity with the exercise's static id. The edit
        // button starts ExerciseActivity for a result with the exercise id.
        row(a, 0, 1).findViewById(R.id.buttonInfo).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(ExerciseInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(App.exercises.findExercise(id).getStaticId(), info.getIntExtra("static_id", 0));
        row(a, 0, 1).findViewById(R.id.buttonEdit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ExerciseActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("exercise_id", 0));
        // The long-press Edit and AddToWorkout items are dispatched through the fragment, and each
        // must report that it handled the item.
        assertTrue(fragment(a).onContextItemSelected(contextItem(a, 1, R.string.Edit)));
        assertEquals(id, shadowOf(a).getNextStartedActivityForResult().intent.getLongExtra("exercise_id", 0));
        assertTrue(fragment(a).onContextItemSelected(contextItem(a, 1, R.string.AddToWorkout)));
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddToWorkoutActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(id, add.getLongExtra("exercise_id", 0));
    }

    @Test
    public void deleteRemovesSetsAndWorkoutLinksAndHidesCatalogEntry() {
        Exercise ex = catalogExercise(0);
        logSet(ex);
        long w = App.workouts.createWorkout("Abs", "");
        App.workoutExercises.addExercise(ex, w, 0, WorkoutExercise.ExerciseType.Regular, null);
        MainActivity a = home(new Intent());
        int before = adapter(a, 0).getItemCount();
        int pos = 1;
        while (adapter(a, 0).getItemId(pos) != ex.getExerciseId()) pos++;
        fragment(a).onContextItemSelected(contextItem(a, pos, R.string.Delete));
        // Delete only acts after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, App.sets.countSetsForExercise(ex));
        assertTrue(App.workoutExercises.getExerciseIdsForWorkout(w).isEmpty());
        // A catalog exercise is marked hidden rather than stored as gone, and it leaves exactly
        // one row fewer on page 0. Its sets and workout links are removed as well.
        assertTrue(App.hiddenExerciseDao.isHidden(ex.getStaticId()));
        assertEquals(before - 1, adapter(a, 0).getItemCount());
        assertEquals(0, adapter(a, 5).getItemCount());
    }

    /**
     * A negative bodyPart clears every filter through the delete menu item. Otherwise it ticks the
     * checkbox of that body-part row and finishes. The result carries no intent data.
     */
    static void filter(MainActivity a, int bodyPart) {
        fragment(a).onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Intent f = shadowOf(a).getNextStartedActivityForResult().intent;
        ExercisesFilterActivity filter = Robolectric.buildActivity(ExercisesFilterActivity.class, f).setup().get();
        if (bodyPart < 0) {
            shadowOf(filter).clickMenuItem(R.id.action_delete);
        } else {
            ((ListView) filter.findViewById(R.id.listBodyparts)).getChildAt(bodyPart).findViewById(R.id.checkBox).performClick();
            filter.finish();
        }
        shadowOf(a).receiveResult(f, shadowOf(filter).getResultCode(), null);
        idle();
    }

    @Test
    public void bodyPartFilterNarrowsListsAndClearRestoresThem() {
        MainActivity a = home(new Intent());
        int all = adapter(a, 0).getItemCount();
        filter(a, 0);
        // The chosen part is read back from App.exercises.categoryFilters, which the filter screen
        // has filled.
        ExerciseCatalog.BodyPart part = App.exercises.categoryFilters.get(0);
        FlexibleAdapter<IFlexible> ad = adapter(a, 0);
        assertTrue(ad.getItemCount() < all);
        for (int i = 0; i < ad.getItemCount(); i++) {
            if (ad.isHeader(ad.getItem(i))) continue;
            ExerciseInfo info = ExerciseCatalog.exercises.get(App.exercises.findExercise(ad.getItemId(i)).getStaticId());
            // Every remaining row must use the chosen part as its primary, secondary or tertiary
            // muscle. The enums are compared by identity.
            assertTrue(part == info.getPrimaryMuscle() || part == info.getSecondaryMuscle() || part == info.getTertiaryMuscle());
        }
        filter(a, -1);
        assertEquals(all, adapter(a, 0).getItemCount());
    }

    /**
     * Equipment rows are matched by their checkbox tag, compared by identity with the enum. Each
     * call toggles that one equipment, so calling it twice with the same value clears it.
     */
    static void filter(MainActivity a, ExerciseCatalog.Equipment equipment) {
        fragment(a).onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Intent f = shadowOf(a).getNextStartedActivityForResult().intent;
        ExercisesFilterActivity filter = Robolectric.buildActivity(ExercisesFilterActivity.class, f).setup().get();
        ListView rows = filter.findViewById(R.id.listEquipments);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i).findViewById(R.id.checkBox).getTag() == equipment)
                rows.getChildAt(i).findViewById(R.id.checkBox).performClick();
        filter.finish();
        shadowOf(a).receiveResult(f, shadowOf(filter).getResultCode(), null);
        idle();
    }

    /**
     * The static ids of all non-header rows on page 0, in list order.
     */
    static List<Integer> staticIds(MainActivity a) {
        List<Integer> ids = new ArrayList<>();
        FlexibleAdapter<IFlexible> ad = adapter(a, 0);
        for (int i = 0; i < ad.getItemCount(); i++)
            if (!ad.isHeader(ad.getItem(i))) ids.add(App.exercises.findExercise(ad.getItemId(i)).getStaticId());
        return ids;
    }

    @Test
    public void equipmentFilterListsExercisesUsingItAndEmptyListsTakeNoHeight() {
        MainActivity a = home(new Intent());
        filter(a, ExerciseCatalog.Equipment.Dumbbell);
        assertTrue(staticIds(a).containsAll(Arrays.asList(180, 470)));
        // The second Dumbbell call removes that filter before Cable is applied.
        filter(a, ExerciseCatalog.Equipment.Dumbbell);
        filter(a, ExerciseCatalog.Equipment.Cable);
        assertTrue(staticIds(a).contains(170));

        // With the catalog hidden and the exercise cache cleared, the filter screen has no
        // equipment to offer. Its equipment list must then take zero height.
        App.hideCatalog = true;
        App.exercises.invalidateCache();
        ExercisesFilterActivity empty = Robolectric.buildActivity(ExercisesFilterActivity.class, new Intent()
                .putExtra("filter_type", ExercisesFilterActivity.FilterType.filterAllExercises)).setup().get();
        assertEquals(0, empty.findViewById(R.id.listEquipments).getLayoutParams().height);
    }
}
