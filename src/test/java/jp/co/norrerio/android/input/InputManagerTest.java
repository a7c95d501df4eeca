/*
 * Checks how touch events given to the shared InputManager become one-frame triggers: update
 * latches what has arrived, and markDirty followed by flushIfDirty clears it. The instance is a
 * singleton, so each test calls resetState first. The tests also fix an order: an event set after
 * markDirty survives the flush, and a pending move is dropped by an up or by a flush.
 */
package jp.co.norrerio.android.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputManagerTest {
    private final InputManager input = InputManager.getInstance();

    /** What the game loop does with input in one frame. */
    private void frame() {
        input.update();
    }

    private void flush() {
        input.markDirty();
        input.flushIfDirty();
    }

    @Test
    public void downReachesOneFrameThenFlushes() {
        input.resetState();
        input.setDown(10, 20);
        frame();
        assertTrue(input.isDownTriggered());
        assertFalse(input.isUpTriggered());
        flush();
        frame();
        assertFalse(input.isDownTriggered());
    }

    @Test
    public void eventAfterMarkSurvivesFlush() {
        input.resetState();
        input.markDirty();
        // The down comes between the mark and the flush, and the flush does not drop it, so the
        // next frame still sees it.
        input.setDown(10, 20);
        input.flushIfDirty();
        frame();
        assertTrue(input.isDownTriggered());
    }

    @Test
    public void moveHoldsUntilUpOrFlush() {
        input.resetState();
        input.setDown(10, 20);
        input.setMove(15, 25);
        frame();
        assertTrue(input.isMoveTriggered());
        flush();
        // The flush clears the move trigger without a new update.
        assertFalse(input.isMoveTriggered());

        input.setMove(30, 30);
        input.setUp(30, 30);
        frame();
        assertTrue(input.isUpTriggered());
        // When a move and an up arrive in the same frame, only the up is reported.
        assertFalse(input.isMoveTriggered());
    }
}
