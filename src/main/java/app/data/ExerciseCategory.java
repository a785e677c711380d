package app.data;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

/**
 * An exercise category. A positive id is a stored row; a negative id -m is the category of body
 * part m, which exists without a row. The linked id is a body part value when positive, the negated
 * id of another category when negative, and 0 when there is no link.
 */
public class ExerciseCategory {

    private static ExerciseCategory defaultCategory;

    private long id;
    private String name;
    private int linkedId;
    private long customId;

    public ExerciseCategory() {
    }

    /**
     * One shared instance with id 0, so callers may compare with it by identity.
     */
    public static ExerciseCategory getDefault() {
        if (defaultCategory == null) {
            defaultCategory = new ExerciseCategory();
            defaultCategory.setName(App.getContext().getString(R.string.NoCategory));
        }
        return defaultCategory;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(int linkedId) {
        this.linkedId = linkedId;
    }

    /**
     * The stored row id behind the category, 0 for a body part category without a row.
     */
    public long getCustomId() {
        return customId;
    }

    public void setCustomId(long customId) {
        this.customId = customId;
    }
}
