/*
 * Holds the id read from one HiddenExercises row.
 */
package app.data;

public class HiddenExercise {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private long id;
}
