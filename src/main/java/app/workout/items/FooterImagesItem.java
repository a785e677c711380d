/*
 * Binds a list footer that cycles through up to three asset images of the exercise chosen by
 * staticId, and wires the image tap and the video button to the listeners given at construction.
 * Each bind loads the images from assets, then starts a self-reposting Runnable on the holder's
 * Handler. Bind and unbind both clear that Handler first, so only one loop runs per holder.
 */
package app.workout.items;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.io.InputStream;
import java.util.List;

import app.data.ExerciseCatalog;
import app.data.ExerciseInfo;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Footer row that loops through an exercise's images and links to a video. Two items are the same
 * row when their staticId matches; the listeners are not compared.
 */
public class FooterImagesItem extends AbstractFlexibleItem<FooterImagesItem.ImagesHolder> {
    final View.OnClickListener imageClickListener;
    final View.OnClickListener youtubeClickListener;
    /**
     * Zero means no exercise, and bind hides the image; set it with setStaticId before the row is
     * bound.
     */
    int staticId;

    public FooterImagesItem(View.OnClickListener imageClickListener,
                            View.OnClickListener youtubeClickListener) {
        this.imageClickListener = imageClickListener;
        this.youtubeClickListener = youtubeClickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.footer_sets_images;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof FooterImagesItem) {
            FooterImagesItem fii = (FooterImagesItem) o;
            ret = staticId == fii.staticId;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return staticId;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ImagesHolder holder, int position, List<Object> payloads) {
        // A recycled holder may still run the loop from its previous item; clearing it first keeps
        // two loops from updating one ImageView.
        holder.handler.removeCallbacksAndMessages(null);
        holder.imageView.setOnClickListener(imageClickListener);
        holder.youtubeButton.setOnClickListener(youtubeClickListener);
        if (staticId != 0) {
            ExerciseInfo exercise = ExerciseCatalog.exercises.get(staticId);
            // Holds three images; a fourth path fails the array store inside the try, and the
            // catch drops it.
            final Drawable[] drawables = new Drawable[3];
            int validCount = 0;
            for (String path : exercise.getImagePaths()) {
                try {
                    AssetManager am = App.getContext().getAssets();
                    InputStream stream = am.open(path);
                    drawables[validCount] = Drawable.createFromStream(stream, null);
                    stream.close();
                    ++validCount;
                } catch (Exception e) {
                    // images that cannot be loaded are skipped
                }
            }
            // Copied to a final local so the anonymous Runnable can read it.
            final int imageCount = validCount;
            // cycles through the loaded images every 800 ms
            new Runnable() {
                int c = 0;

                @Override
                public void run() {
                    holder.imageView.setImageDrawable(drawables[c]);
                    // Wraps the index: with three images c goes 0, 1, 2, 0; with none, c returns
                    // to 0 on every run.
                    if (++c > imageCount - 1) c = 0;
                    // Reposts itself every 800 ms until removeCallbacksAndMessages runs in a later
                    // bind or in unbind.
                    holder.handler.postDelayed(this, 800);
                }
            }.run();
            holder.imageView.setVisibility(View.VISIBLE);
        } else
            holder.imageView.setVisibility(View.GONE);
    }

    @Override
    public ImagesHolder createViewHolder(View v, FlexibleAdapter<IFlexible> adapter) {
        return new ImagesHolder(v, adapter);
    }

    public void setStaticId(int staticId) {
        this.staticId = staticId;
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter<IFlexible> adapter, ImagesHolder holder, int position) {
        super.unbindViewHolder(adapter, holder, position);
        // Stops the loop so a detached holder is no longer updated.
        holder.handler.removeCallbacksAndMessages(null);
    }

    static final class ImagesHolder extends FlexibleViewHolder {
        ImageView imageView;
        ImageButton youtubeButton;
        android.os.Handler handler;

        public ImagesHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            imageView = itemView.findViewById(R.id.imageAnim);
            youtubeButton = itemView.findViewById(R.id.buttonYoutube);
            // The no-argument Handler uses the Looper of the thread that creates the holder, so
            // the image updates run on that thread.
            handler = new android.os.Handler();
        }
    }
}
