/*
 * Supplies the rows of a category picker and handles taps on them. The constructor calls reload,
 * which fills categories from App.categories. In Scroll mode, reload keeps only the ids in the
 * shared set from getCategoryIds. In Select mode the list gets one extra trailing row whose item
 * is null. A tap on that row starts CategoryActivity. A tap on any other row returns its id and
 * finishes the activity. Neither reload nor setSelectedId notifies the list, so their changes show
 * on the next getView.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pages.CategoryActivity;
import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.data.ExerciseCategory;

/**
 * The category list. Select mode lists every category, marks the selected one and ends with a
 * "new category" row (item id 0); Scroll mode lists only the categories whose headers the
 * exercise list shows. A category tap hands its id back as category_id and closes the screen.
 */
public class CategoryListExtras extends BaseAdapter
{
    public enum CategoryScrollMode { Select, Scroll }

    private final Activity activity;
    private final CategoryScrollMode mode;
    private List<ExerciseCategory> categories = new ArrayList<>();
    /**
     * Long.MIN_VALUE until setSelectedId is called. In Select mode, getView colours the row whose
     * id equals this value.
     */
    private long selectedId = Long.MIN_VALUE;
    /**
     * Taken from the first inflated row. Recycled rows can then be reset from the accent colour to
     * the layout's own colours.
     */
    private ColorStateList defaultColors;

    public CategoryListExtras(final Activity activity, ListView listView, CategoryScrollMode mode)
    {
        this.activity = activity;
        this.mode = mode;
        reload();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ExerciseCategory category = getItem(position);
                // Null means the trailing new-category row, at position categories.size().
                if (category == null)
                {
                    activity.startActivityForResult(new Intent(activity, CategoryActivity.class), 40);
                }
                else
                {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("category_id", category.getId()));
                    activity.finish();
                }
            }
        });
    }

    public void reload()
    {
        categories = App.categories.getAll();
        if (mode == CategoryScrollMode.Scroll)
        {
            // The set handed to App.categories through setCategoryIds; a category is listed only
            // if its id is in it.
            Set<Long> ids = App.categories.getCategoryIds();
            // Exercises without a category sit under the "No category" header, id 0.
            if (ids.contains(0L))
                categories.add(ExerciseCategory.getDefault());
            // Sorting again is needed because the default category was appended at the end, while
            // getAll's order is already by name.
            Collections.sort(categories, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            List<ExerciseCategory> shown = new ArrayList<>();
            for (ExerciseCategory category : categories)
            {
                if (ids.contains(category.getId()))
                    shown.add(category);
            }
            categories = shown;
        }
    }

    public void setSelectedId(long id)
    {
        selectedId = id;
    }

    @Override
    public int getCount()
    {
        // In Select mode, 5 categories give 6 rows; position 5 has a null item and item id 0.
        return mode == CategoryScrollMode.Select ? categories.size() + 1 : categories.size();
    }

    @Override
    public ExerciseCategory getItem(int position)
    {
        return position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position < categories.size() ? categories.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.listrow_category, parent, false);

        TextView nameText = convertView.findViewById(R.id.textName);
        if (defaultColors == null)
            defaultColors = nameText.getTextColors();

        ExerciseCategory category = getItem(position);
        if (category == null)
        {
            nameText.setText(R.string.NewCategory);
            nameText.setTextColor(defaultColors);
        }
        else
        {
            nameText.setText(category.getName());
            // Only Select mode highlights. A Scroll-mode row always gets the default colours.
            if (mode == CategoryScrollMode.Select && category.getId() == selectedId)
                nameText.setTextColor(activity.getResources().getColor(R.color.color_accent));
            else
                nameText.setTextColor(defaultColors);
        }

        return convertView;
    }
}
