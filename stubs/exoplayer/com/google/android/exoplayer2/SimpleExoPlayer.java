/*
 * Stand-in for ExoPlayer's API before 2.9 (ExoPlayerFactory, ExtractorMediaSource, a generic
 * TransferListener), which no registry serves: only the members StreamRadio calls.
 */
package com.google.android.exoplayer2;

import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads as ExoPlayer does, with no audio output (there is no sound device): once prepared, while
 * play-when-ready is on, it reads the source's URI over HTTP on its own thread; turning
 * play-when-ready off, stop or release ends the reading.
 */
public class SimpleExoPlayer {

    private static final String TAG = "SimpleExoPlayer";

    private MediaSource mediaSource;
    private boolean playWhenReady;
    private Loader loader;

    SimpleExoPlayer() {
    }

    public synchronized void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        updateLoading();
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        updateLoading();
    }

    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public synchronized void stop() {
        mediaSource = null;
        updateLoading();
    }

    /**
     * Unlike ExoPlayer's release, this only stops, so the player may be prepared again.
     */
    public synchronized void release() {
        stop();
    }

    private void updateLoading() {
        // Loading here waits for play-when-ready, while ExoPlayer starts buffering as soon as it
        // is prepared, paused or not.
        boolean load = playWhenReady && mediaSource != null;
        if (load && loader == null) {
            loader = new Loader(((ExtractorMediaSource) mediaSource).uri.toString());
            loader.start();
        } else if (!load && loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private static final class Loader extends Thread {
        private final String url;
        private volatile boolean canceled;
        private volatile HttpURLConnection connection;

        Loader(String url) {
            super("ExoPlayer:Loader");
            this.url = url;
            setDaemon(true);
        }

        void cancel() {
            canceled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            interrupt();
        }

        @Override
        public void run() {
            long loaded = 0;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (canceled) {
                    return;
                }
                byte[] buffer = new byte[4096];
                try (InputStream in = connection.getInputStream()) {
                    int n;
                    while (!canceled && (n = in.read(buffer)) != -1) {
                        loaded += n;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Errors are only logged in this stub, while ExoPlayer would stop with an error
                // and report it to its listeners.
                if (!canceled) {
                    Log.w(TAG, "Source error: " + url + ": " + e);
                }
            } finally {
                Log.d(TAG, "Loaded " + loaded + " bytes from " + url);
            }
        }
    }
}
