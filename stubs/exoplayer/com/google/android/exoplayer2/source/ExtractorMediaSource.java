/*
 * Stand-in for ExoPlayer's API before 2.9 (ExoPlayerFactory, ExtractorMediaSource, a generic
 * TransferListener), which no registry serves: only the members StreamRadio calls.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    /** The media's address; SimpleExoPlayer loads it. */
    public final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
    }
}
