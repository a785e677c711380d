package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Stored categories from the Categories table, plus one category per body part that is neither
 * hidden nor replaced by a stored category linked to the same body part.
 */
public class CategoryStore {

    private static final String[] mColumns = { "Id", "Name", "LinkedId" };

    private SQLiteDatabase db;
    private HiddenCategoryDao hiddenCategoryDao;
    private Set<Long> categoryIds;

    public CategoryStore(SQLiteDatabase db, HiddenCategoryDao hiddenCategoryDao) {
        this.db = db;
        this.hiddenCategoryDao = hiddenCategoryDao;
    }

    private ExerciseCategory readRow(Cursor cursor) {
        ExerciseCategory category = new ExerciseCategory();
        category.setId(cursor.getLong(0));
        category.setCustomId(cursor.getLong(0));
        category.setName(cursor.getString(1));
        category.setLinkedId(cursor.getInt(2));
        return category;
    }

    private List<ExerciseCategory> query(String selection, String[] args) {
        List<ExerciseCategory> list = new ArrayList<>();
        Cursor cursor = db.query("Categories", mColumns, selection, args, null, null, "Id");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(readRow(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * The category of body part m: id -m, the body part's label, linked to m, no stored row.
     */
    private ExerciseCategory bodyPartCategory(ExerciseCatalog.BodyPart bodyPart) {
        ExerciseCategory category = new ExerciseCategory();
        category.setId(-bodyPart.getValue());
        category.setName(bodyPart.getLabel());
        category.setLinkedId(bodyPart.getValue());
        category.setCustomId(0);
        return category;
    }

    /**
     * A positive id reads the stored row, a negative id -m resolves body part m, 0 gives null.
     */
    public ExerciseCategory get(long id) {
        if (id > 0) {
            List<ExerciseCategory> list = query("Id=?", new String[] { String.valueOf(id) });
            return list.isEmpty() ? null : list.get(0);
        }
        if (id < 0) return findByMuscleId((int) -id);
        return null;
    }

    /**
     * The stored category linked to body part m with the lowest id, else the body part's own
     * category unless it is hidden, else null.
     */
    public ExerciseCategory findByMuscleId(int muscleId) {
        List<ExerciseCategory> list = query("LinkedId=?", new String[] { String.valueOf(muscleId) });
        if (!list.isEmpty()) return list.get(0);
        if (hiddenCategoryDao.isHidden(muscleId)) return null;
        return bodyPartCategory(ExerciseCatalog.BodyPart.fromValue(muscleId));
    }

    /**
     * Stored and visible body part categories, sorted by name ignoring case.
     */
    public List<ExerciseCategory> getAll() {
        List<ExerciseCategory> list = query(null, null);
        for (ExerciseCatalog.BodyPart bodyPart : ExerciseCatalog.BodyPart.values()) {
            if (hiddenCategoryDao.isHidden(bodyPart.getValue())) continue;
            boolean replaced = false;
            for (ExerciseCategory category : list) {
                if (category.getCustomId() != 0 && category.getLinkedId() == bodyPart.getValue()) {
                    replaced = true;
                    break;
                }
            }
            if (!replaced) list.add(bodyPartCategory(bodyPart));
        }
        Collections.sort(list, new Comparator<ExerciseCategory>() {
            @Override
            public int compare(ExerciseCategory a, ExerciseCategory b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }

    /**
     * An id of 0 or below inserts a new row. The id is written back into the category as its id
     * and custom id, and returned.
     */
    public long save(ExerciseCategory category) {
        ContentValues values = new ContentValues();
        values.put("Name", category.getName());
        values.put("LinkedId", category.getLinkedId());
        long id = category.getId();
        if (id <= 0) {
            id = db.insert("Categories", null, values);
        } else {
            db.update("Categories", values, "Id=?", new String[] { String.valueOf(id) });
        }
        category.setId(id);
        category.setCustomId(id);
        // Exercises keep their resolved category objects, so they are reloaded.
        App.exercises.invalidateCache();
        App.exercises.changed = true;
        return id;
    }

    /**
     * Shows a confirmation dialog; nothing is deleted unless OK is pressed. Exercises of the
     * category lose it; a stored category is deleted, a body part category is hidden.
     */
    public void delete(final long id, Activity activity, final Runnable onDone) {
        if (id == 0) return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.DeleteCategoryTitle)
                .setMessage(R.string.AreYouSure)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        db.execSQL("UPDATE Exercises SET CategoryId=0 WHERE CategoryId=?", new Object[] { id });
                        if (id > 0) {
                            db.delete("Categories", "Id=?", new String[] { String.valueOf(id) });
                        } else if (!hiddenCategoryDao.isHidden((int) -id)) {
                            ContentValues values = new ContentValues();
                            values.put("Id", -id);
                            db.insert("HiddenCategories", null, values);
                        }
                        App.exercises.invalidateCache();
                        App.exercises.changed = true;
                        onDone.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .show();
    }

    public void setCategoryIds(Set<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public Set<Long> getCategoryIds() {
        return categoryIds;
    }
}
