/*
 * Stand-in for ExoPlayer's API before 2.9 (ExoPlayerFactory, ExtractorMediaSource, a generic
 * TransferListener), which no registry serves: only the members StreamRadio calls.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
