/*
 * Plays the game through taps and screen reads. playRound walks through the title, the fade, the
 * start lamps, the race and the result, then returns to the title, checking colours at base
 * coordinates and saving screenshots. slowerTimeKeepsBest seeds a stored best and jumps straight
 * to the result scene. Game fields are read by reflection under the game lock. DIGITS lets
 * assertTime predict each digit's colour with the same Numbers.getDigit call the result screen
 * makes.
 */
package jp.co.norrerio.android.appli.olympic02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import jp.co.norrerio.android.appli.olympic02.scene.GameScene;
import jp.co.norrerio.android.appli.olympic02.scene.SceneManager;
import jp.co.norrerio.android.input.InputManager;
import jp.co.norrerio.android.util.Numbers;

/**
 * The start: plays one round as a person would and saves what the screen shows under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHost.class, qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayRoundTest {
    /**
     * Must equal the preference file name that ResultScene reads and writes.
     */
    static final String PREFS = "jp.co.norrerio.android.appli.olympic01.data";
    /**
     * The index equals the digit value, as in ResultScene's digit list, without the colon.
     */
    static final int[] DIGITS = {
        R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4,
        R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9
    };

    private GameHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void playRound() throws Exception {
        host = new GameHost();

        // 1. The title, with push-start blinking.
        host.awaitScene(1);
        Set<Integer> pushStart = new HashSet<>();
        // Twenty frames are sampled so both blink states of push-start are seen.
        for (int i = 0; i < 20; i++) {
            host.holder.awaitFrames(1);
            pushStart.add(host.pixel(400, 410));
        }
        assertEquals(host.color(R.drawable.title), host.pixel(100, 100));
        assertTrue(pushStart.contains(host.color(R.drawable.pushstart)));
        assertTrue(pushStart.contains(host.color(R.drawable.title)));
        // Waits for the visible blink state, so the screenshot shows the text.
        awaitPushStart();
        host.save("1-title");

        // 2. A tap fades to black into the race; a tap during the fade is not taken.
        host.tap(400, 240);
        // Waits for the transition to begin, so the next tap falls during the fade.
        GameHost.await(() -> host.transition() != 0, 2000);
        host.tap(400, 240);
        // The down x must stay at -99999, the value this test reads as no tap taken.
        assertEquals(-99999f, InputManager.getInstance().getDownX(), 0);
        Set<Integer> fade = new HashSet<>();
        while (host.scene() != 2 || host.transition() != 0) {
            host.holder.awaitFrames(1);
            fade.add(host.pixel(100, 100));
        }
        // Because pixel drops alpha, 0 here means a black frame was shown during the fade.
        assertTrue(fade.contains(0));

        // 3. The lamps turn on one by one, then the start call.
        int off = host.color(R.drawable.startcall_lamp0);
        int on = host.color(R.drawable.startcall_lamp1);
        int[][] lamps = {{off, off, off}, {on, off, off}, {on, on, off}, {on, on, on}};
        for (int phase = 0; phase < 4; phase++) {
            awaitPhase(phase);
            host.holder.awaitFrames(2);
            for (int lamp = 0; lamp < 3; lamp++) {
                // Lamps sit at base x 362, 392 and 422 on y 272. Phase 0 has all three off and
                // phase 3 has all three on.
                assertEquals(lamps[phase][lamp], host.pixel(362 + 30 * lamp, 272));
            }
        }
        awaitPhase(5);
        host.holder.awaitFrames(2);
        assertEquals(host.color(R.drawable.startcall_1), host.pixel(400, 190));

        float rivalX = rivalX();
        // A tap near the top leaves scrollSpeed at 1, yet the rival still moves forward.
        host.tap(400, 100);
        host.holder.awaitFrames(2);
        assertEquals(1f, scrollSpeed(), 0);
        assertTrue(rivalX() > rivalX);
        // A press held at base (740, 420) must raise scrollSpeed above 1 and start elapsedMs
        // counting.
        host.touch(MotionEvent.ACTION_DOWN, 740, 420);
        host.holder.awaitFrames(2);
        assertTrue(scrollSpeed() > 1);
        assertTrue((int) GameHost.read(GameScene.class, gameScene(), "elapsedMs") > 0);
        assertEquals(host.color(R.drawable.b_run_1), host.pixel(740, 400));
        host.save("2-race");
        host.touch(MotionEvent.ACTION_UP, 740, 420);
        // Taps once per frame until a transition begins, which marks the end of the race.
        while (host.transition() == 0) {
            host.holder.awaitFrames(1);
            host.tap(740, 420);
        }
        // 0 means the player reached the goal first.
        assertEquals(0, SceneManager.rivalWon);

        // 4. The interstitial shows once on entering the result.
        host.awaitScene(3);
        // Twelve frames leave time for a late ad call, yet exactly one interstitial log line must
        // appear.
        host.holder.awaitFrames(12);
        assertEquals(1, ShadowLog.getLogsForTag("appliDebug").stream()
                .filter(log -> log.msg.startsWith("インタースティシャル広告")).count());

        // 5. A first time is a new record, kept and shown beside the best read before it, with its
        // art; the panel has slid in.
        int time = SceneManager.resultTime;
        // The time must be positive and below the 99999 default, so it beats the empty record.
        assertTrue(time > 0 && time < 99999);
        assertEquals(time, host.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt("myRecord", -1));
        assertTime(time, 300);
        // The best row still shows 99999, the default read before the new time was stored.
        assertTime(99999, 360);
        assertEquals(host.color(R.drawable.res_win), host.pixel(200, 200));
        assertEquals(host.color(R.drawable.res_man_win), host.pixel(550, 180));
        assertEquals(host.color(R.drawable.res_congratulation), host.pixel(200, 440));
        host.save("3-result");

        // A tap on the result returns to the title.
        host.tap(400, 240);
        host.awaitScene(1);
        awaitPushStart();
        host.save("4-title");
        assertEquals(host.color(R.drawable.title), host.pixel(100, 100));
    }

    @Test
    public void slowerTimeKeepsBest() throws Exception {
        host = new GameHost();
        host.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("myRecord", 1000).commit();
        host.awaitScene(1);
        // Both fields and the request are set under the lock, so no game frame runs between them.
        synchronized (GameView.lock) {
            // 12345 is slower than the stored 1000, so it is not a record. rivalWon 1 selects the
            // lose art.
            SceneManager.resultTime = 12345;
            SceneManager.rivalWon = 1;
            GameView.gameLogic.requestScene(3);
        }
        host.awaitScene(3);
        host.holder.awaitFrames(2);

        assertEquals(1000, host.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt("myRecord", -1));
        assertTime(12345, 300);
        assertTime(1000, 360);
        assertEquals(host.color(R.drawable.res_lose), host.pixel(200, 200));
        // With no record, the base image shows at base (200, 440) where the congratulation art
        // would be.
        assertEquals(host.color(R.drawable.result), host.pixel(200, 440));
    }

    /** Two digits, a colon and two digits at y, as the result draws them. */
    private void assertTime(int time, int y) {
        int[] places = {5, 4, 3, 2};
        // x positions of places 5, 4, 3 and 2 in the result layout. The sample point, 12 right and
        // 16 down, falls inside each digit.
        int[] xs = {305, 330, 380, 405};
        for (int i = 0; i < 4; i++) {
            assertEquals(host.color(DIGITS[Numbers.getDigit(time, places[i], 0)]), host.pixel(xs[i] + 12, y + 16));
        }
    }

    private void awaitPushStart() {
        int shown = host.color(R.drawable.pushstart);
        GameHost.await(() -> host.pixel(400, 410) == shown, 3000);
    }

    private void awaitPhase(int phase) {
        // A null target reads the static phase field.
        GameHost.await(() -> (int) GameHost.read(GameScene.class, null, "phase") == phase, 10000);
    }

    private Object gameScene() {
        // Slot 2 of the SceneManager's scenes array holds the GameScene instance.
        return ((Object[]) GameHost.read(SceneManager.class, SceneManager.getInstance(), "scenes"))[2];
    }

    private float rivalX() {
        return (float) GameHost.read(GameScene.class, gameScene(), "rivalX");
    }

    private float scrollSpeed() {
        return (float) GameHost.read(GameScene.class, null, "scrollSpeed");
    }
}
