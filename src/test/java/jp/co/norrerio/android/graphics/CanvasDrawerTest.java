/*
 * Tests CanvasDrawer's two jobs under native Robolectric graphics: parsing .fab animation assets
 * into Animation, Layer and Frame objects, and drawing one frame by interpolating between
 * keyframes. The drawing tests paint a solid red 4x4 image onto a 60x10 screen and find the
 * leftmost red pixel in row 1, so each assertion reads the interpolated x directly. One parse test
 * reruns under a shadow AssetManager that returns at most 16 bytes per read. Parsing there must
 * not rely on one read filling the buffer.
 */
package jp.co.norrerio.android.graphics;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;

import jp.co.norrerio.android.graphics.anim.Animation;
import jp.co.norrerio.android.graphics.anim.Frame;
import jp.co.norrerio.android.graphics.anim.Layer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasDrawerTest {
    private final Bitmap screen = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(screen);
    private final Bitmap[] images = {Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)};

    {
        images[0].eraseColor(Color.RED);
    }

    /**
     * Builds an opaque keyframe at the given time and x whose source size matches the 4x4 test
     * image.
     */
    private static Frame key(int time, float x) {
        Frame frame = new Frame();
        frame.time = time;
        frame.x = x;
        frame.alpha = 0xFF;
        frame.srcW = 4;
        frame.srcH = 4;
        return frame;
    }

    /** One layer from startTime, moving from x 10 at time 0 to x 30 at time 4. */
    private static Animation slide(int startTime) {
        Animation anim = new Animation();
        anim.duration = 4;
        anim.layers = new Layer[] {new Layer()};
        anim.layers[0].startTime = startTime;
        anim.layers[0].frames = new Frame[] {key(0, 10), key(4, 30)};
        return anim;
    }

    /** Left edge of what was drawn, or -1. */
    private int drawnAt() {
        for (int x = 0; x < screen.getWidth(); x++) {
            // Only exact red counts, and only row 1 is scanned.
            if (screen.getPixel(x, 1) == Color.RED) {
                return x;
            }
        }
        return -1;
    }

    @Test
    public void parsesFabFiles() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Animation effect = CanvasDrawer.loadAnimation(assets, "anim_effect");
        assertEquals(1, effect.layerCount);
        assertEquals(5, effect.duration);
        Frame[] frames = effect.layers[0].frames;
        assertEquals(3, frames.length);
        // The third keyframe gives time 4, image 2, full alpha, white and a 40 px source height.
        // The duration of 5 is one more than this last key's time.
        assertEquals(4, frames[2].time);
        assertEquals(2, frames[2].imageIndex);
        assertEquals(0xFF, frames[2].alpha);
        assertEquals(0xFFFFFF, frames[2].color);
        assertEquals(40, frames[2].srcH);

        Animation title = CanvasDrawer.loadAnimation(assets, "anim_title");
        // A -1 index read from the file shows that values are read as signed.
        assertEquals(-1, title.layers[0].frames[1].imageIndex);
        assertEquals(320, title.layers[0].frames[0].srcW);
    }

    /** Hands out at most 16 bytes for each read, as a compressed asset's stream can. */
    @Implements(AssetManager.class)
    public static class ShadowShortReadAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static int nativeAssetRead(long asset, byte[] b, int off, int len) throws IOException {
            // Only the length is capped; buffer and offset pass through, so a caller asking for
            // more gets a short count and has to read again.
            return ShadowArscAssetManager14.nativeAssetRead(asset, b, off, Math.min(len, 16));
        }
    }

    @Test
    @Config(shadows = ShadowShortReadAssets.class)
    public void parsesFabReadInPieces() {
        Animation effect = CanvasDrawer.loadAnimation(RuntimeEnvironment.getApplication().getAssets(), "anim_effect");
        // These values sit deep in the file, so matching the whole-read test shows that no bytes
        // were skipped or lost between short reads.
        assertEquals(4, effect.layers[0].frames[2].time);
        assertEquals(40, effect.layers[0].frames[2].srcH);
    }

    @Test
    public void layerShowsFromStartTimeBetweenKeyframes() {
        CanvasDrawer.drawAnimationFrame(canvas, slide(0), 0, 0, images, 1, null);
        // At time 1 the layer is a quarter of the way from x 10 to 30: 10 + 20 * 1/4 = 15.
        assertEquals(15, drawnAt());

        // Clearing is needed because drawnAt finds the leftmost red pixel, and the old image at 15
        // would hide the new one.
        screen.eraseColor(0);
        CanvasDrawer.drawAnimationFrame(canvas, slide(2), 0, 0, images, 1, null);
        // With startTime 2 the layer is not drawn at time 1.
        assertEquals(-1, drawnAt());
        CanvasDrawer.drawAnimationFrame(canvas, slide(2), 0, 0, images, 3, null);
        // At time 3 the layer shows at 10 + 20 * 3/4 = 25, so keyframes are read at the
        // animation's time, not at the time since startTime.
        assertEquals(25, drawnAt());
    }

    @Test
    public void endLoopsToStartFrameOrClamps() {
        Animation anim = slide(0);
        anim.startFrame = 2;
        anim.time = 5;
        // Time 5 is past duration 4, so with looping on, the animation restarts at startFrame 2.
        // The image lands at 10 + 20 * 2/4 = 20 and time then moves on to 3.
        assertEquals(0, CanvasDrawer.drawAnimationTimed(canvas, anim, 0, 0, images, true, null));
        assertEquals(3, anim.time);
        assertEquals(20, drawnAt());

        screen.eraseColor(0);
        anim.time = 5;
        // With looping off the call returns -1, time stays at 5, and the drawing clamps to the
        // last key at x 30.
        assertEquals(-1, CanvasDrawer.drawAnimationTimed(canvas, anim, 0, 0, images, false, null));
        assertEquals(5, anim.time);
        assertEquals(30, drawnAt());
    }
}
