/*
 * Shows the cover that follows a finished video ad. The constructor inflates the end layout into
 * this LinearLayout and binds the icon, title, description and call-to-action views, and callers
 * set the public ad fields afterwards. CoverImageLoader loads the imageUrl bitmap synchronously
 * and then posts it to the icon view.
 */
package ads.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.ads.core.util.BitmapLoader;

import com.nath.ads.R;

/**
 * 视频结束封面
 */
public final class EndCoverView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView callActionView;

    public String imageUrl, clickUrl, packageName, title, description, callAction;
    public int duration;

    public EndCoverView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_nath_ads_video_end_view, this);

        // These ids must exist in the inflated layout, because findViewById returns null for any
        // id it does not find.
        this.iconView = findViewById(R.id.endcover_icon);
        this.titleView = findViewById(R.id.endcover_title);
        this.descriptionView = findViewById(R.id.endcover_desc);
        this.callActionView = findViewById(R.id.endcover_call_action);
    }

    public static String getImageUrl(EndCoverView view) {
        return view.imageUrl;
    }

    public static ImageView getIconView(EndCoverView view) {
        return view.iconView;
    }

    /**
     * Loads the icon bitmap off the UI thread and shows it on the icon view.
     */
    public static final class CoverImageLoader implements Runnable {
        public final EndCoverView view;

        public CoverImageLoader(EndCoverView view) {
            super();

            this.view = view;
        }

        @Override
        public final void run() {
            // This is a blocking load, and imageUrl is read when run executes, so it must be set
            // before the loader is started.
            final Bitmap bitmap = BitmapLoader.load(
                    getImageUrl(this.view)
            );

            getIconView(this.view).post(new Runnable() {
                @Override
                public final void run() {
                    // This runs on the UI thread through post, and the icon becomes visible just
                    // before the loaded bitmap is set.
                    getIconView(view).setVisibility(VISIBLE);
                    getIconView(view).setImageBitmap(bitmap);
                }
            });
        }
    }
}
