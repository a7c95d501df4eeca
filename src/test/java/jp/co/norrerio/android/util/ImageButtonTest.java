/*
 * Tests ImageButton's press and release logic against a widened hit box, and how HitTest depends
 * on the screen size that GameView is given. The button test follows one press through a release
 * outside, then a second press through a release off the box. The screen test switches the surface
 * to 854x480 and restores 800x480 in finally. HitTest is static, so the changed size would
 * otherwise leak into other tests.
 */
package jp.co.norrerio.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.norrerio.android.appli.olympic02.GameView;

@RunWith(RobolectricTestRunner.class)
public class ImageButtonTest {
    private final Bitmap normal = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    private final Bitmap pressed = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);

    @Test
    public void pressShowsPressedUntilReleased() {
        // Box 90..160 both ways: 50 px of image widened by 10 on each side.
        ImageButton button = new ImageButton(normal, pressed, 100, 100, 1f, 0, 0, 10, 10);

        // x 80 is left of the box edge at 90, so the press misses and the image stays normal.
        assertFalse(button.press(80, 120));
        assertSame(normal, button.getImage());
        // The corner at x 90, y 160 counts as inside, so both ends of the range are inclusive.
        assertTrue(button.press(90, 160));
        assertSame(pressed, button.getImage());

        assertFalse(button.releaseOutside(120, 120));
        assertSame(pressed, button.getImage());
        // The call returns true only when the finger leaves the box while the button is pressed;
        // the repeat finds the button already normal and returns false.
        assertTrue(button.releaseOutside(200, 120));
        assertSame(normal, button.getImage());
        assertFalse(button.releaseOutside(200, 120));

        button.press(120, 120);
        // Releasing off the box is not a click, and the image still goes back to normal.
        assertFalse(button.release(200, 120));
        assertSame(normal, button.getImage());
    }

    @Test
    public void hitBoxShiftsRightOn854WideScreen() {
        GameView view = new GameView(RuntimeEnvironment.getApplication(), null);
        view.surfaceChanged(view.getHolder(), 0, 854, 480);
        try {
            // On an 854-wide surface the box is shifted right, so x 5 falls outside 0..10 and x 30
            // falls inside.
            assertFalse(HitTest.contains(0, 0, 10, 10, 5, 5));
            assertTrue(HitTest.contains(0, 0, 10, 10, 30, 5));
        } finally {
            view.surfaceChanged(view.getHolder(), 0, 800, 480);
        }
        assertTrue(HitTest.contains(0, 0, 10, 10, 5, 5));
    }
}
