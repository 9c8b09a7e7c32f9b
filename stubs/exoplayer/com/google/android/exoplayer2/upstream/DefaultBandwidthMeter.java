/*
 * Stand-in for ExoPlayer's API before 2.9 (ExoPlayerFactory, ExtractorMediaSource, a generic
 * TransferListener), which no registry serves: only the members StreamRadio calls.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
