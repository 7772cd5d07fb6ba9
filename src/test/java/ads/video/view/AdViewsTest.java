/*
 * Robolectric test of BottomView and EndCoverView. It checks that their child views are found,
 * then runs each image loader against a local server, first serving a 3 by 2 PNG and then a 404.
 * Each loader runs on a real thread that is joined, and the main looper is then idled so any
 * posted UI update lands before the asserts.
 */
package ads.video.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    /**
     * Runs the loader to completion off the main thread, drains the main looper, then expects a
     * visible icon whose bitmap has the given width; width 0 stands for no bitmap.
     */
    private static void load(Runnable loader, ImageView icon, int width) throws Exception {
        Thread thread = new Thread(loader);
        thread.start();
        thread.join();
        // Idling runs whatever the loader posted to the main thread.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // A null bitmap counts as width 0, so the 404 runs expect 0.
        assertEquals(width, bitmap == null ? 0 : bitmap.getWidth());
    }

    @Test
    public void viewsFindTheirViewsAndLoadersShowTheServedIcon() throws Exception {
        // setup drives the activity through create, start and resume, so views can be added to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomView bottom = new BottomView(activity);
        EndCoverView cover = new EndCoverView(activity);
        activity.addContentView(bottom, new android.view.ViewGroup.LayoutParams(-1, -2));
        activity.addContentView(cover, new android.view.ViewGroup.LayoutParams(-1, -2));
        for (View view : new View[]{bottom.iconView, bottom.titleView, bottom.descriptionView,
                bottom.callActionView, cover.iconView, cover.titleView, cover.descriptionView,
                cover.callActionView}) {
            assertNotNull(view);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 3 by 2 image, so a successful load gives a bitmap 3 pixels wide.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        try (LocalServer server = new LocalServer()) {
            server.answer = png.toByteArray();
            bottom.imageUrl = server.url() + "icon.png";
            cover.imageUrl = server.url() + "cover.png";
            load(new BottomView.BottomImageLoader(bottom), bottom.iconView, 3);
            load(new EndCoverView.CoverImageLoader(cover), cover.iconView, 3);
            // A failed fetch shows no icon and does not crash.
            server.status = 404;
            // The same loaders against the 404: the icon must stay visible but hold no bitmap.
            load(new BottomView.BottomImageLoader(bottom), bottom.iconView, 0);
            load(new EndCoverView.CoverImageLoader(cover), cover.iconView, 0);
        }
    }
}
