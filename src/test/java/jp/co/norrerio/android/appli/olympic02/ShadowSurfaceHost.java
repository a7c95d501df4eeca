/*
 * Gives SurfaceView a holder backed by two bitmaps under Robolectric. The game draws into one
 * bitmap, and posting swaps the two so the other holds the finished frame. A posted-frame counter
 * with notifyAll lets tests block until new frames arrive, while pixel and save read only the
 * shown bitmap. Every method that touches the shown bitmap or the counter holds the holder's
 * monitor, so a read never overlaps a swap. create and destroy must bracket use: lockCanvas before
 * create has no bitmap to draw on.
 */
package jp.co.norrerio.android.appli.olympic02;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's stand-in for Android's surface. Robolectric's SurfaceView holder hands out no canvas,
 * so this shadow's holder draws each frame into a Bitmap of the surface's size, and the last frame
 * posted is what the screen shows. create and destroy make the calls Android makes to the view's
 * callbacks.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceHost extends ShadowSurfaceView {

    /**
     * One holder per shadowed view, so every getHolder call returns the same instance and its
     * callbacks.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class Holder extends FakeSurfaceHolder {
        private Bitmap drawing;
        private Bitmap shown;
        private int posted;

        void create(int width, int height) {
            // Both bitmaps share the surface size, so swapping never changes dimensions.
            drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Every callback gets surfaceCreated before any gets surfaceChanged.
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        void destroy() {
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceDestroyed(this);
            }
        }

        @Override
        public Canvas lockCanvas() {
            // Each lock wraps the current drawing bitmap in a new Canvas, so nothing from the
            // previous canvas carries over.
            return new Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // The finished bitmap becomes the shown one, and the old shown bitmap is reused for
            // the next frame without a copy.
            Bitmap posting = drawing;
            drawing = shown;
            shown = posting;
            posted++;
            notifyAll();
        }

        synchronized int posted() {
            return posted;
        }

        /** Waits until count more frames are posted. */
        synchronized void awaitFrames(int count) throws InterruptedException {
            // Counts from the posts seen at call time. wait(100) wakes at least every 100 ms to
            // check the 5 s deadline.
            int until = posted + count;
            long deadline = System.currentTimeMillis() + 5000;
            while (posted < until && System.currentTimeMillis() < deadline) {
                wait(100);
            }
            if (posted < until) {
                throw new AssertionError("no frame was posted");
            }
        }

        synchronized int pixel(int x, int y) {
            // Alpha is masked off, so tests compare RGB only.
            return shown.getPixel(x, y) & 0xFFFFFF;
        }

        synchronized void save(String path) throws IOException {
            try (FileOutputStream out = new FileOutputStream(path)) {
                shown.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
