/*
 * Plays a network audio stream with ExoPlayer, as a service that is both started and bound.
 * onStartCommand builds the track selector, the data source and extractor factories, and a media
 * source aimed at an http address made from Constants' ip and puerto fields, then replaces any
 * earlier player and starts playback. It returns START_STICKY so the system may restart it. Bound
 * clients reach the instance through MyBinder.getService and control playback with play, start,
 * pause and isPlaying; each reads or sets the player's play-when-ready flag and does nothing or
 * returns false until a start command has created a player.
 */
package wseemann.media.ladiez.libs;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

public class StreamRadio extends Service implements MediaPlayer.OnErrorListener {

    /**
     * A single binder is handed to every client in onBind, and its getService returns this same
     * service instance.
     */
    private final IBinder mBinder = new MyBinder();
    private static final String TAG = "Information progress";

    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private BandwidthMeter bandwidthMeter;
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;

    /**
     * Both objects made here are replaced on every start command; the first meter is still the one
     * handed to the track selector there.
     */
    public StreamRadio() {
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The track selector is built with the meter made in the constructor, while the data
        // source factory below gets a fresh meter, so the two no longer share bandwidth readings.
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        bandwidthMeter = new DefaultBandwidthMeter();
        // The meter is cast to TransferListener so that it receives transfer events from the data
        // sources this factory creates.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://"+Constants.ip+":"+Constants.puerto),
                dataSourceFactory, extractorsFactory, null, null);
        // A new player is made on every start command, once the old one is released.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(StreamRadio.this, trackSelector);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // The intent is null when the system restarts this sticky service without a pending start,
        // so the completion call is skipped then.
        if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);
        Log.d(TAG, "Nearly finished");
        return START_STICKY;
    }

    public MediaPlayer GetInstance(){
        return mediaPlayer;
    }

    public class MyBinder extends Binder {
        public StreamRadio getService() {
            return StreamRadio.this;
        }
    }

    /**
     * Toggles playback and reports the new state: it returns true only when it has just switched
     * to playing, and false after pausing or when no player exists yet.
     */
    public boolean play() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                return false;
            } else {
                player.setPlayWhenReady(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Calling this while already playing changes nothing.
     */
    public void start() {
        if(player != null) {
            if (!player.getPlayWhenReady())
                player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * This reports the play-when-ready flag, not actual audio output, so it turns true as soon as
     * onStartCommand runs, even before any data has buffered.
     */
    public boolean isPlaying() {
        if (player != null)
            return player.getPlayWhenReady();
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d(TAG, "Service is destroyed");
        // The player is only stopped when it was set to play, and it is then released.
        if ( player != null) {
            if (player.getPlayWhenReady())
                player.stop();
        }
        if (player != null) player.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
