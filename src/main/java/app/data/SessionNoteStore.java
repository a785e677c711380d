package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the SessionNotes table, one note per session date.
 */
public class SessionNoteStore {

    private static final String[] mColumns = { "Id", "Date", "Note" };

    private SQLiteDatabase db;

    public SessionNoteStore(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns null when the session has no note.
     */
    public SessionNote getNote(long date) {
        SessionNote note = null;
        Cursor cursor = db.query("SessionNotes", mColumns, "Date=?", new String[] { String.valueOf(date) }, null, null, "Id");
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            note = new SessionNote(cursor.getLong(1), cursor.getString(2));
            note.setId(cursor.getLong(0));
        }
        cursor.close();
        return note;
    }

    /**
     * An id of 0 inserts a new row and writes its id back; any other id updates that row.
     */
    public long saveNote(SessionNote note) {
        ContentValues values = new ContentValues();
        values.put("Date", note.getDate());
        values.put("Note", note.getNote());
        long id = note.getId();
        if (id == 0) {
            id = db.insert("SessionNotes", null, values);
            note.setId(id);
        } else {
            db.update("SessionNotes", values, "Id=?", new String[] { String.valueOf(id) });
        }
        return id;
    }

    public void deleteNote(long date) {
        db.delete("SessionNotes", "Date=?", new String[] { String.valueOf(date) });
    }

    public void delete(long id) {
        db.delete("SessionNotes", "Id=?", new String[] { String.valueOf(id) });
    }
}
