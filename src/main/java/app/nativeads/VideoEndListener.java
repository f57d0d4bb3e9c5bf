package app.nativeads;

import d.b.b.c.a.u;

/**
 * Callback attached only to ads that carry video. Its a() has no effect.
 */
public final class VideoEndListener extends u.a {
    public VideoEndListener() {
    }

    public final void a() {
        // No action needed.
    }
}
