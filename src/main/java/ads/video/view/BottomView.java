/*
 * Shows the bottom bar of a video ad. The constructor inflates a layout into this LinearLayout and
 * binds the icon, title, description and call-to-action views, and callers then fill the public ad
 * fields. BottomImageLoader fetches the bitmap at imageUrl with a blocking call and posts the
 * result to the icon view, so imageUrl must be set before the loader runs.
 */
package ads.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sdk.ads.core.util.BitmapLoader;

import com.nath.ads.R;

/**
 * 底部logo定义
 */
public final class BottomView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView callActionView;

    public String imageUrl, clickUrl, packageName, title, description, callAction;
    public int duration;

    public BottomView(@NonNull Context context) {
        super(context);

        // Inflating with this as the root attaches the layout's children here, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_nath_ads_video_bottom_view, this);

        this.iconView = findViewById(R.id.ms_app_icon);
        this.titleView = findViewById(R.id.ms_app_title);
        this.descriptionView = findViewById(R.id.ms_app_description);
        this.callActionView = findViewById(R.id.ms_app_call_action);
    }

    public static String getImageUrl(BottomView view) {
        return view.imageUrl;
    }

    public static ImageView getIconView(BottomView view) {
        return view.iconView;
    }

    /**
     * Loads the icon bitmap off the UI thread and shows it on the icon view.
     */
    public static final class BottomImageLoader implements Runnable {
        public final BottomView view;

        public BottomImageLoader(BottomView view) {
            super();

            this.view = view;
        }

        @Override
        public final void run() {
            // BitmapLoader.load blocks, so run belongs on a worker thread; imageUrl is read when
            // run starts, not when the loader is built.
            final Bitmap bitmap = BitmapLoader.load(
                    getImageUrl(this.view)
            );

            // View.post queues the update on the UI thread, the only thread allowed to change the
            // icon view.
            getIconView(this.view).post(new Runnable() {
                @Override
                public final void run() {
                    getIconView(view).setVisibility(VISIBLE);
                    getIconView(view).setImageBitmap(bitmap);
                }
            });
        }
    }
}
