/*
 * Reads the HiddenExercises table of catalog ids. getHiddenExercises loads all rows for
 * ExerciseDao's placeholder pass, and isHidden answers for one id before a new hidden row is
 * inserted.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HiddenExerciseDao {

    private SQLiteDatabase db;

    private static final String[] mColumns = { "Id" };

    public HiddenExerciseDao(SQLiteDatabase db) {
        this.db = db;
    }

    private HiddenExercise readRow(Cursor cursor) {
        HiddenExercise row = new HiddenExercise();
        row.setId(cursor.getLong(0));
        return row;
    }

    /**
     * An empty table gives an empty list.
     */
    public List<HiddenExercise> getHiddenExercises() {
        List<HiddenExercise> list = new ArrayList<HiddenExercise>();
        Cursor cursor = db.query("HiddenExercises", mColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(readRow(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * True when any row has this id; the SELECT 1 query is judged only by its row count, so no
     * columns are read.
     */
    public boolean isHidden(int id) {
        String query = "SELECT 1 FROM HiddenExercises WHERE Id=" + String.valueOf(id);
        Cursor cursor = db.rawQuery(query, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
