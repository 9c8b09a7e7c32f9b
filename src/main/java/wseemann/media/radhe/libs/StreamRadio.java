/*
 * Plays a network audio stream in an Android service that clients can both start and bind to.
 * onStartCommand builds a fresh ExoPlayer for an http address made from Constants.ip and
 * Constants.puerto, prepares it and asks it to play as soon as it is ready. Bound clients reach
 * this instance through MyBinder and drive playback with play, start and pause. isPlaying reports
 * the player's play-when-ready flag, not whether audio is actually coming through. onDestroy ends
 * the player.
 */
package wseemann.media.radhe.libs;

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

    private static final String TAG = "Information progress";

    // Binder given to clients
    private final IBinder mBinder = new MyBinder();

    /**
     * Null until the first onStartCommand, and every control method checks for null, so calls made
     * before the service is started do nothing.
     */
    private SimpleExoPlayer player;
    private MediaSource mediaSource;

    private MediaPlayer mediaPlayer;

    //Creating default bandwidthmeter object
    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private DataSource.Factory dataSourceFactory;


    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();


    public StreamRadio() {

    }

    public class MyBinder extends Binder {
        public StreamRadio getService() {
            return StreamRadio.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        bandwidthMeter = new DefaultBandwidthMeter();

        // The meter is cast to a TransferListener so that each data source the factory creates
        // reports its byte transfers to it.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);

        extractorsFactory = new DefaultExtractorsFactory();

        mediaSource = new ExtractorMediaSource(Uri.parse("http://" + Constants.ip + ":" + Constants.puerto), dataSourceFactory, extractorsFactory, null, null);

        // Every start command builds a new player, so the previous one is released first and two
        // streams never play at once.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        player.prepare(mediaSource);

        player.setPlayWhenReady(true);
        // The intent is null when the system restarts this sticky service, so it is handed back to
        // MyWakefulReceiver only when present.
        if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);

        Log.d(TAG, "Nearly finished");

        // START_STICKY makes the system recreate the service after it is killed and call this
        // method again with a null intent.
        return START_STICKY;

    }

    public MediaPlayer GetInstance() {
        return mediaPlayer;
    }

    /**
     * Toggles playback and returns true only when this call switched to playing; it returns false
     * when it paused or when there is no player.
     */
    public boolean play() {
        boolean playing = false;
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            } else {
                player.setPlayWhenReady(true);
                playing = true;
            }
        }
        return playing;
    }

    public void start() {
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * True as soon as playback is requested, even while the stream is still buffering.
     */
    public boolean isPlaying() {
        return player != null ? player.getPlayWhenReady() : false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer that the error was not handled here.
        return false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d(TAG, "Service is destroyed");

        // The player is stopped only when play was requested; either way it is then released.
        if (player != null && player.getPlayWhenReady()) {
            player.stop();
        }
        if (player != null) player.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same MyBinder, which hands back this service instance.
        return mBinder;
    }
}
