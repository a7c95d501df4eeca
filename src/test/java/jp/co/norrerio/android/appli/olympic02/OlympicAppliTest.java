/*
 * Launches the activity without creating a surface and checks its layout. The content's first
 * child is the GameView, and its second child directly holds the view found by R.id.adfurikun,
 * which must be an AdfurikunLayout banner.
 */
package jp.co.norrerio.android.appli.olympic02;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

@RunWith(RobolectricTestRunner.class)
public class OlympicAppliTest {

    @Test
    public void launchShowsGameViewUnderBanner() {
        OlympicAppli activity = Robolectric.buildActivity(OlympicAppli.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        assertTrue(content.getChildAt(0) instanceof GameView);
        View banner = activity.findViewById(R.id.adfurikun);
        assertTrue(banner instanceof AdfurikunLayout);
        assertSame(content.getChildAt(1), banner.getParent());
    }
}
