/*
 * Test harness that runs the real activity under Robolectric. The constructor takes the activity
 * through its lifecycle, treats the first child of the content view as the GameView, and creates
 * its surface, which starts the game's surface callbacks. Tests speak in the game's 800x480 base
 * coordinates, and touch and pixel scale them to the 1280x720 surface. Reads of game state hold
 * GameView.lock so they see values between frames. stop() must end every test so the surface is
 * gone before the activity is destroyed.
 */
package jp.co.norrerio.android.appli.olympic02;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts OlympicAppli as Android would: the activity through its own onCreate, its GameView's
 * surface at 1280x720, touches through the activity at screen coordinates.
 */
class GameHost {
    static final int WIDTH = 1280;
    static final int HEIGHT = 720;

    final ActivityController<OlympicAppli> controller;
    final OlympicAppli activity;
    final GameView view;
    final ShadowSurfaceHost.Holder holder;

    GameHost() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // onCreate has already added the GameView.
        controller = Robolectric.buildActivity(OlympicAppli.class).setup();
        activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This depends on GameView being child 0 of the content view, which OlympicAppliTest
        // checks.
        view = (GameView) content.getChildAt(0);
        holder = (ShadowSurfaceHost.Holder) view.getHolder();
        // Runs after setup(), so the callbacks the view registered are in place to receive
        // surfaceCreated and surfaceChanged.
        holder.create(WIDTH, HEIGHT);
    }

    /** Presses or lifts at base coordinates, which the screen scales by 1.6 x 1.5. */
    void touch(int action, float baseX, float baseY) {
        long now = SystemClock.uptimeMillis();
        // Example: base (400, 240) becomes (640, 360). Down time and event time are both now, and
        // meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                baseX * WIDTH / 800, baseY * HEIGHT / 480, 0);
        activity.dispatchTouchEvent(event);
        // Dispatch returns before this line, so the event can go back to the pool.
        event.recycle();
    }

    void tap(float baseX, float baseY) {
        touch(MotionEvent.ACTION_DOWN, baseX, baseY);
        touch(MotionEvent.ACTION_UP, baseX, baseY);
    }

    /** Colour shown at base coordinates. */
    int pixel(float baseX, float baseY) {
        // The same scaling, cut to int. Base (100, 100) reads surface pixel (160, 150).
        return holder.pixel((int) (baseX * WIDTH / 800), (int) (baseY * HEIGHT / 480));
    }

    /** Colour of a drawable's inside. */
    int color(int drawable) {
        // Samples one pixel in from the corner and drops alpha, so it can be compared directly
        // with holder.pixel, which also masks alpha.
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(1, 1) & 0xFFFFFF;
    }

    /** A field of the running game, read between frames. */
    static Object read(Class<?> type, Object target, String name) {
        synchronized (GameView.lock) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (ReflectiveOperationException e) {
                // A missing field or a denied access fails the test with the reflection error as
                // its cause.
                throw new AssertionError(e);
            }
        }
    }

    int scene() {
        synchronized (GameView.lock) {
            return GameView.gameLogic.getSceneId();
        }
    }

    int transition() {
        synchronized (GameView.lock) {
            return GameView.gameLogic.getState();
        }
    }

    /** Waits until the scene is shown with no transition under way. */
    void awaitScene(int id) {
        await(() -> scene() == id && transition() == 0, 10000);
    }

    /**
     * Polls every 10 ms. The condition is tested before the deadline, so a condition that turns
     * true late still passes.
     */
    static void await(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            SystemClock.sleep(10);
        }
    }

    String save(String name) throws Exception {
        // The path is relative to the working directory, and mkdirs does nothing if the directory
        // exists.
        new File("target/screens").mkdirs();
        String path = "target/screens/" + name + ".png";
        holder.save(path);
        return path;
    }

    void stop() {
        // The surface goes first, so the game stops posting frames before the activity is paused
        // and destroyed.
        holder.destroy();
        controller.pause().stop().destroy();
    }
}
