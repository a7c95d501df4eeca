/*
 * Checks key and lifecycle handling against a running game. Back opens a quit confirmation in
 * which "No" keeps the activity and "Yes" finishes it. MENU toggles the debug overlay on the
 * surface and back off. Destroying the surface and then the activity stops drawing and clears
 * static game state, so a new activity starts again at the title. Each test builds its own
 * GameHost, and stop() tears it down after each test.
 */
package jp.co.norrerio.android.appli.olympic02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.io.FileInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.norrerio.android.AppFlags;
import jp.co.norrerio.android.appli.olympic02.scene.SceneTitle;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHost.class, qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeysAndLifecycleTest {

    private GameHost host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * A true return means the activity consumed the key down. The newest dialog must be showing
     * with the quit title.
     */
    private AlertDialog pressBack() {
        assertTrue(host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("アプリの終了", shadowOf(dialog).getTitle());
        return dialog;
    }

    @Test
    public void backAsksBeforeFinishing() throws Exception {
        host = new GameHost();
        host.awaitScene(1);

        AlertDialog dialog = pressBack();
        assertEquals("いいえ", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work the click queued, so the dismissal has taken effect before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(host.activity.isFinishing());
        // Two more frames show that the game loop keeps running after "No".
        host.holder.awaitFrames(2);

        // Key up for back is not consumed and opens no dialog, so the latest dialog is still the
        // first one.
        assertFalse(host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog = pressBack();
        assertEquals("はい", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.activity.isFinishing());
    }

    private Bitmap screen(String name) throws Exception {
        // Saves the shown frame to a PNG and decodes it back, so it stays fixed while the game
        // keeps drawing.
        try (FileInputStream in = new FileInputStream(host.save(name))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void menuTogglesDebugOverlay() throws Exception {
        host = new GameHost();
        host.awaitScene(1);
        host.holder.awaitFrames(2);
        Bitmap plain = screen("overlay-off");

        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The flag is static and changes during dispatch, so it can be checked before any frame is
        // drawn.
        assertTrue(AppFlags.debugOverlayVisible);
        host.holder.awaitFrames(2);
        Bitmap overlay = screen("overlay-on");
        // The FPS box, then the Dalvik heap and Linux memory panels at the right edge.
        int[][] spots = {{50, 100}, {1240, 100}, {1240, 220}};
        for (int[] spot : spots) {
            // Each of the three spots must change colour when the overlay turns on.
            assertNotEquals(plain.getPixel(spot[0], spot[1]), overlay.getPixel(spot[0], spot[1]));
        }
        // fps is read with no lock. It only needs to have become positive.
        assertTrue(host.view.fps > 0);

        // A second press turns the static flag back off, so it ends the test in the state it
        // started.
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(AppFlags.debugOverlayVisible);
        host.holder.awaitFrames(2);
        for (int[] spot : spots) {
            // After the overlay is off, the live screen matches the first capture again. The alpha
            // mask is needed because holder.pixel drops alpha.
            assertEquals(plain.getPixel(spot[0], spot[1]) & 0xFFFFFF, host.holder.pixel(spot[0], spot[1]));
        }
    }

    @Test
    public void destroyedSurfaceStopsAndNewActivityStartsAtTitle() throws Exception {
        host = new GameHost();
        host.awaitScene(1);

        host.holder.destroy();
        int posted = host.holder.posted();
        SystemClock.sleep(300);
        // An unchanged post count after 300 ms shows that the draw loop stopped with the surface.
        assertEquals(posted, host.holder.posted());

        host.controller.pause().stop().destroy();
        assertNull(GameView.gameLogic);
        assertNull(GameView.getActivityInstance());
        // A null target reads the static field, which the teardown must have cleared.
        assertNull(GameHost.read(SceneTitle.class, null, "titleImage"));

        host = new GameHost();
        host.awaitScene(1);
        host.holder.awaitFrames(2);
        // The title colour at base (100, 100) shows that the new activity loaded and drew the
        // title again.
        assertEquals(host.color(R.drawable.title), host.pixel(100, 100));
    }
}
