/*
 * Holds one session note: a row id, the session date in milliseconds, and the text. The id stays 0
 * until SessionNoteStore.saveNote inserts the note.
 */
package app.data;

/**
 * The note of one session, keyed by its session date.
 */
public class SessionNote {

    private long id;
    private long date;
    private String note;

    public SessionNote() {
    }

    /**
     * Leaves the id at 0, so saveNote inserts a new row.
     */
    public SessionNote(long date, String note) {
        setDate(date);
        setNote(note);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
