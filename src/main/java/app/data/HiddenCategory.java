/*
 * Holds the id read from one HiddenCategories row.
 */
package app.data;

public class HiddenCategory {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private long id;
}
