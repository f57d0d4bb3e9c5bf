package app.nativeads;

import com.google.android.gms.ads.VideoController;

/**
 * Callback attached only to ads that carry video. Its onVideoEnd() has no effect.
 */
public final class VideoEndListener extends VideoController.VideoLifecycleCallbacks {
    public VideoEndListener() {
    }

    public final void onVideoEnd() {
        // No action needed.
    }
}
