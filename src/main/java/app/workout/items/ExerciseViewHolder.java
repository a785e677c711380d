/*
 * Base holder for exercise rows: it finds the name view and, outside LINK mode, builds a
 * long-press context menu for the row.
 */
package app.workout.items;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.obsatix.gymace.pro.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public class ExerciseViewHolder extends FlexibleViewHolder {

    TextView nameView;
    /**
     * Set on each bind to the exercise id cast to int.
     */
    int menuId;

    public ExerciseViewHolder(View v, FlexibleAdapter adapter, ExerciseListAdapter.ExerciseListMode mode) {
        super(v, adapter);
        nameView = v.findViewById(R.id.textName);
        if(mode != ExerciseListAdapter.ExerciseListMode.LINK) {
            v.setOnCreateContextMenuListener(
                    (menu, view, contextMenuInfo) -> buildContextMenu(mode, menu, view, contextMenuInfo)
            );
        }
    }

    private void buildContextMenu(ExerciseListAdapter.ExerciseListMode mode, ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Every entry uses menuId as its item id, so the id names the exercise and the entry title
        // tells the actions apart. SELECT mode leaves out AddToWorkout.
        contextMenu.add(Menu.NONE, menuId, Menu.NONE, R.string.Edit);
        if(mode != ExerciseListAdapter.ExerciseListMode.SELECT) {
            contextMenu.add(Menu.NONE, menuId, Menu.NONE, R.string.AddToWorkout);
        }
        contextMenu.add(Menu.NONE, menuId, Menu.NONE, R.string.Delete);
    }
}
