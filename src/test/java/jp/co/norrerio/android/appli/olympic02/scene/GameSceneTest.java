/*
 * Unit tests of GameScene's race step with no running view. Fields are set by reflection to place
 * the player and the rival, then step() is called directly. They check who wins at the goal, that
 * the result time reaches SceneManager and starts a transition, and that elapsed time counts from
 * startTime and stops at a cap.
 */
package jp.co.norrerio.android.appli.olympic02.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
    private final GameScene scene = new GameScene();

    private void set(String name, Object value) throws Exception {
        Field field = GameScene.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(scene, value);
    }

    private Object get(String name) throws Exception {
        Field field = GameScene.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(scene);
    }

    /** The main phase, the player at x and the rival at rivalX. */
    private void race(float x, float rivalX) throws Exception {
        SceneManager.getInstance().restart();
        // Player position is split: scrollX takes up to 3780 and playerOffset the rest, so
        // race(4135, 0) gives 3780 and 355. rivalWon is set to -1, so only step() can set it to 0
        // or 1.
        SceneManager.rivalWon = -1;
        set("phase", 5);
        set("scrollX", Math.min(x, 3780f));
        set("playerOffset", Math.max(0f, x - 3780f));
        set("rivalX", rivalX);
        set("scrollSpeed", 1f);
    }

    @After
    public void clear() {
        // Resets the static SceneManager state so one test does not leak into the next.
        SceneManager.getInstance().restart();
    }

    @Test
    public void goalFirstWinsAndRequestsResultWithTime() throws Exception {
        race(4135, 0);
        set("elapsedMs", 4321);
        scene.step();
        assertEquals(0, SceneManager.rivalWon);
        // Steps up to 20 more times until a transition starts.
        for (int i = 0; i < 20 && SceneManager.getInstance().getState() == 0; i++) {
            scene.step();
        }
        assertEquals(1, SceneManager.getInstance().getState());
        assertEquals(4321, SceneManager.resultTime);
    }

    @Test
    public void rivalAtGoalFirstMeansLose() throws Exception {
        race(4135, 4135);
        scene.step();
        assertEquals(1, SceneManager.rivalWon);
    }

    @Test
    public void timeCountsFromStartAndStopsAt9999() throws Exception {
        race(0, 0);
        set("startTime", (int) System.currentTimeMillis() - 5000);
        scene.step();
        int time = (int) get("elapsedMs");
        // A startTime 5000 ms back must give an elapsed time from 5000 up to, but not including,
        // 5500.
        assertTrue(time >= 5000 && time < 5500);

        set("startTime", (int) System.currentTimeMillis() - 200000);
        scene.step();
        // 200000 ms back is past the cap, so elapsedMs reads exactly 99999.
        assertEquals(99999, get("elapsedMs"));
    }
}
