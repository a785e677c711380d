/*
 * Robolectric tests of the category editor. Each edit opens a CategoryActivity, types into the
 * name field, and checks which toolbar items are enabled. Saving must finish the activity with
 * RESULT_OK and a category_id extra, which is then looked up in App.categories. The tests cover
 * naming a category after a body part, which links it by a positive id, linking it to another
 * category, which stores the negative of that category's id, unlinking, and deleting with and
 * without confirmation, including deleting a built-in body-part category with a negative id.
 */
package com.obsatix.gymace.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.ExerciseCategory;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    /**
     * setup() runs the activity through create, start and resume, so its views and toolbar menu
     * exist when this returns.
     */
    private static CategoryActivity edit(Intent intent) {
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    /**
     * With no category_id extra the editor starts a new category, as newCategory does; with one it
     * loads that id for editing.
     */
    private static Intent editIntent(long id) {
        return new Intent(App.getContext(), CategoryActivity.class).putExtra("category_id", id);
    }

    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.editName)).setText(text);
        // Idling the main looper runs the work that the text change posts, such as updating the
        // toolbar items, before the test reads the menu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Menu menu(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * This is the one way the tests save. It fails unless Save is enabled, the activity finishes,
     * and the result is RESULT_OK, and it returns the saved id from the result intent, or 0 if the
     * extra is missing.
     */
    private static long saved(CategoryActivity a) {
        assertTrue(menu(a).findItem(R.id.action_save).isEnabled());
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getLongExtra("category_id", 0);
    }

    private static long newCategory(String name) {
        CategoryActivity a = edit(new Intent(App.getContext(), CategoryActivity.class));
        type(a, name);
        return saved(a);
    }

    // J14
    @Test
    public void addAndRenameCategoryLinksBodyPartName() {
        // The home screen is kept alive here so that, after the new category is saved, pause and
        // resume make it reload and show the new name.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        CategoriesActivity list = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_new_category);
        Intent started = shadowOf(list).getNextStartedActivity();
        CategoryActivity a = edit(started);
        type(a, "CHEST");
        long id = saved(a);
        ExerciseCategory c = App.categories.get(id);
        assertEquals("CHEST", c.getName());
        // The typed "CHEST" matches a body-part name regardless of case, so the test expects a
        // positive link id of 4; renaming to "Biceps" below expects 3.
        assertEquals(4, c.getLinkedId());
        home.pause().resume();
        assertTrue(HomeScreenTest.texts(home.get(), 0, true).contains("CHEST"));

        // The category list reloads only once the editor's result is handed back, after which
        // "CHEST" must show and no separate "Chest" row may remain.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        ListView listView = list.findViewById(R.id.listView);
        assertTrue(shadowOf(listView).findIndexOfItemContainingText("CHEST") >= 0);
        assertEquals(-1, shadowOf(listView).findIndexOfItemContainingText("Chest"));

        CategoryActivity rename = edit(editIntent(id));
        assertEquals("CHEST", ((EditText) rename.findViewById(R.id.editName)).getText().toString());
        // Save stays disabled until the name differs from the loaded one.
        assertFalse(menu(rename).findItem(R.id.action_save).isEnabled());
        type(rename, "Biceps");
        assertEquals(id, saved(rename));
        assertEquals("Biceps", App.categories.get(id).getName());
        assertEquals(3, App.categories.get(id).getLinkedId());
    }

    // J15
    @Test
    public void linkToAnotherCategoryAndUnlink() {
        // target is the id of the category to link to; linking stores -target as the linked id, so
        // a target of 7 would give -7.
        long target = newCategory("Legs");
        CategoryActivity a = edit(new Intent(App.getContext(), CategoryActivity.class));
        type(a, "Leg day");
        assertTrue(menu(a).findItem(R.id.action_link).isEnabled());
        shadowOf(a).clickMenuItem(R.id.action_link);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoriesLinkActivity.class.getName(), started.getComponent().getClassName());

        CategoriesLinkActivity link = Robolectric.buildActivity(CategoriesLinkActivity.class, started).setup().get();
        ListView listView = link.findViewById(R.id.listView);
        int pos = shadowOf(listView).findIndexOfItemContainingText("Legs");
        // Tapping a row is expected to finish the link picker with the picked category in its
        // result intent, which is then handed back to the editor.
        listView.performItemClick(null, pos, pos);
        assertTrue(link.isFinishing());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        // Once linked, Link is disabled, so a category holds one link at a time.
        assertFalse(menu(a).findItem(R.id.action_link).isEnabled());
        long id = saved(a);
        assertEquals(-target, App.categories.get(id).getLinkedId());

        CategoryActivity b = edit(editIntent(id));
        assertTrue(menu(b).findItem(R.id.action_unlink).isEnabled());
        shadowOf(b).clickMenuItem(R.id.action_unlink);
        assertTrue(menu(b).findItem(R.id.action_link).isEnabled());
        saved(b);
        // Unlinking resets the linked id to 0 and keeps the name the user typed.
        assertEquals(0, App.categories.get(id).getLinkedId());
        assertEquals("Leg day", App.categories.get(id).getName());
    }

    // J16
    @Test
    public void deleteCategoryAfterConfirm() {
        long id = newCategory("Stretching");
        CategoryActivity a = edit(editIntent(id));
        assertTrue(menu(a).findItem(R.id.action_delete).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button of the confirm dialog deletes; the idle lets the click's posted
        // work finish before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.categories.get(id));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void deleteCancelHideBodyPartAndUnlinkAutoName() {
        long id = newCategory("Stretching");
        CategoryActivity a = edit(editIntent(id));
        shadowOf(a).clickMenuItem(R.id.action_delete);
        // The negative button leaves the category in place with its name unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stretching", App.categories.get(id).getName());

        // Negative ids are the built-in body-part categories; deleting -4 is expected to remove
        // the "Chest" row from a freshly opened list.
        CategoryActivity body = edit(editIntent(-4));
        shadowOf(body).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.categories.get(-4));
        ListView listView = Robolectric.buildActivity(CategoriesActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals(-1, shadowOf(listView).findIndexOfItemContainingText("Chest"));

        CategoryActivity b = edit(editIntent(-3));
        // With its built-in name there is nothing to unlink. A typed custom name enables Unlink,
        // and Unlink on a name that links to a body part ("biceps") clears the name field and
        // enables Link again.
        assertFalse(menu(b).findItem(R.id.action_unlink).isEnabled());
        type(b, "Arms");
        assertTrue(menu(b).findItem(R.id.action_unlink).isEnabled());
        type(b, "biceps");
        shadowOf(b).clickMenuItem(R.id.action_unlink);
        assertEquals("", ((EditText) b.findViewById(R.id.editName)).getText().toString());
        assertTrue(menu(b).findItem(R.id.action_link).isEnabled());
    }
}
