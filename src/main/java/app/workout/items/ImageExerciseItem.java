/*
 * Exercise row that shows a catalog picture beside the name, under CategoryGroup headers. Binding
 * loads the picture from the app's assets through the exercise's static id and colours the name.
 * In SELECT mode it also sets the checkbox from workout membership. The mode also picks the layout
 * and whether the holder looks up a checkbox.
 */
package app.workout.items;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.io.InputStream;
import java.util.List;

import app.data.Exercise;
import app.data.ExerciseCatalog;
import app.data.ExerciseInfo;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

public class ImageExerciseItem
        extends ExerciseItem<ImageExerciseItem.ImageExerciseViewHolder, CategoryGroup> {

    public ImageExerciseItem(Exercise exercise, CategoryGroup group, ExerciseListAdapter.ExerciseListMode mode) {
        super(exercise, group, mode);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ImageExerciseViewHolder holder, int position, List<Object> payloads) {

        // Serves as the context menu item id for this row. The image is cleared before loading so
        // a reused holder never keeps the previous exercise's picture when this load fails.
        holder.menuId = (int)exercise.getExerciseId();

        // Any failure leaves the image view empty: no catalog entry, no notes, or a missing
        // asset.
        holder.imageView.setImageDrawable(null);
        try {
            ExerciseInfo info = ExerciseCatalog.exercises.get(exercise.getStaticId());

            AssetManager manager = App.getContext().getAssets();
            // The first image path of the catalog entry is opened.
            InputStream stream = manager.open(info.getImagePaths().get(0));
            // The picture is decoded on the calling thread while binding.
            Drawable drawable = Drawable.createFromStream(stream, null);
            stream.close();

            holder.imageView.setImageDrawable(drawable);
        } catch(Exception exception) {
            // Ignore
        }

        holder.nameView.setText(exercise.getName());

        // Recent exercises get the accent colour, others the platform secondary text colour. It is
        // set on every bind because holders are reused.
        if (exercise.isRecent()) {
            holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_accent));
        } else {
            holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.secondary_text_dark));
        }

        // Outside SELECT mode the holder has no checkbox, so this guard is needed.
        if(mode == ExerciseListAdapter.ExerciseListMode.SELECT) {
            holder.checkBox.setChecked(exercise.isInWorkout());
        }
    }

    @Override
    public ImageExerciseItem.ImageExerciseViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ImageExerciseItem.ImageExerciseViewHolder(view, adapter, mode);
    }

    @Override
    public int getLayoutRes() {
        // Only the select layout carries the checkbox that the holder looks up in SELECT mode.
        if(mode == ExerciseListAdapter.ExerciseListMode.SELECT) {
            return R.layout.item_exercises_image_select;
        } else {
            return R.layout.item_exercises_image;
        }
    }

    static class ImageExerciseViewHolder extends ExerciseViewHolder {
        private CheckBox checkBox;
        private ImageView imageView;

        public ImageExerciseViewHolder(View v, FlexibleAdapter<IFlexible> adapter, ExerciseListAdapter.ExerciseListMode mode) {
            super(v, adapter, mode);
            imageView = v.findViewById(R.id.imageView);
            if(mode == ExerciseListAdapter.ExerciseListMode.SELECT) {
                checkBox = v.findViewById(R.id.checkBox);
            }
        }
    }
}
