/*
 * Runs the shared SceneManager singleton through a scene request on an 8x8 canvas. It checks that
 * a later request does not replace a pending one, how many frames the fade takes, and what
 * updateAndDraw, checkFirstBoot and getState return before and after setScene. The instance is
 * shared, so it is disposed and restarted both before and after the test.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest {
    private final SceneManager manager = SceneManager.getInstance();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

    @After
    public void clear() {
        manager.dispose();
        manager.restart();
    }

    @Test
    public void firstRequestWinsAndItsIdHoldsUntilSet() {
        manager.dispose();
        manager.restart();
        assertEquals(1, manager.checkFirstBoot());

        manager.requestScene(0);
        manager.requestScene(3);
        int frames = 1;
        while (manager.updateAndDraw(canvas) < 0) {
            frames++;
        }
        // The fade-in reaches full black on its ninth frame, 32 alpha a frame.
        assertEquals(9, frames);
        // When the fade ends, the first requested id, 0, comes back, not the later 3.
        assertEquals(0, manager.updateAndDraw(canvas));

        manager.setScene(0);
        assertEquals(-999, manager.checkFirstBoot());
        // After setScene, updateAndDraw returns -1 again until a new request is made.
        assertEquals(-1, manager.updateAndDraw(canvas));
        manager.requestScene(3);
        for (int i = 0; i < 8; i++) {
            manager.updateAndDraw(canvas);
        }
        assertEquals(0, manager.getState());

        manager.requestScene(3);
        assertEquals(1, manager.getState());
    }
}
