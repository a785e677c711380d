/*
 * Reads the HiddenCategories table, which stores only ids. getHiddenCategories loads every row
 * into HiddenCategory objects, and isHidden checks a single id with one existence query.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HiddenCategoryDao {

    private SQLiteDatabase db;

    private static final String[] mColumns = { "Id" };

    public HiddenCategoryDao(SQLiteDatabase db) {
        this.db = db;
    }

    private HiddenCategory readRow(Cursor cursor) {
        HiddenCategory row = new HiddenCategory();
        row.setId(cursor.getLong(0));
        return row;
    }

    /**
     * Rows come back in the database's default order; an empty table gives an empty list.
     */
    public List<HiddenCategory> getHiddenCategories() {
        List<HiddenCategory> list = new ArrayList<>();
        Cursor cursor = db.query("HiddenCategories", mColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(readRow(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * True when at least one row has this id; the cursor is closed before returning.
     */
    public boolean isHidden(int id) {
        String query = "SELECT 1 FROM HiddenCategories WHERE Id=" + String.valueOf(id);
        Cursor cursor = db.rawQuery(query, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
