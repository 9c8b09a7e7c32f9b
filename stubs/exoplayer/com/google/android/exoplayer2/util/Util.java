/*
 * Stand-in for ExoPlayer's API before 2.9 (ExoPlayerFactory, ExtractorMediaSource, a generic
 * TransferListener), which no registry serves: only the members StreamRadio calls.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** The application's name, then the Android release, as a User-Agent header value. */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
