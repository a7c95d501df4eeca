// Stand-in for the ad SDK, which can't be had here: no network, no banner is shown.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner's view group, inflated from a layout. It stays empty.
 */
public class AdfurikunLayout extends FrameLayout {

    public AdfurikunLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the banner; the stand-in has none. */
    public void d() {
    }

    /** Sets the banner's app key; the stand-in has no ad server to give it to. */
    public void setAdfurikunAppKey(String appKey) {
    }
}
