/*
 * Plays an audio stream from an HTTP address built from Constants.ip and Constants.puerto, using
 * ExoPlayer inside an Android service that can be both started and bound. Each start command
 * builds a fresh player and requests playback. Bound activities reach the same instance through
 * MyBinder. Their play, start, pause and isPlaying calls all work on ExoPlayer's play-when-ready
 * flag. All of these calls do nothing, or return false, until the first start command has created
 * the player.
 */
package wseemann.media.guacurari.libs;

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

public class StreamRadio extends Service implements MediaPlayer.OnErrorListener{
    private MediaPlayer mediaPlayer;
    /**
     * One binder instance is handed to every client, so each bound activity gets this same service
     * object.
     */
    private final IBinder mBinder = new MyBinder();
    private static final String TAG = "Information progress";
    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory dataSourceFactory;
    /**
     * Null until the first onStartCommand, which is why every control method checks it first.
     */
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The track selector is built from the bandwidth meter created at field init, and the
        // lines below then replace that meter. The selector and the data source factory therefore
        // hold two different meters.
        TrackSelection.Factory videoTrackSelectionFactory = new
                AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://" + Constants.ip + ":" + Constants.puerto),
                dataSourceFactory, extractorsFactory, null, null);
        // Each start command releases the previous player, if any, and builds a new one.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        // Preparing before setting play-when-ready means audio begins as soon as enough data is
        // buffered.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // A null intent arrives when the system restarts this sticky service. In that case no
        // wakeful broadcast is pending, so there is nothing to complete.
        if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);

        Log.d(TAG, "Nearly finished");
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and rebuilds the player.
        return Service.START_STICKY;
    }

    public class MyBinder extends Binder {
        public StreamRadio getService() {
            return StreamRadio.this;
        }
    }

    public MediaPlayer GetInstance(){
        return mediaPlayer;
    }

    /**
     * Toggles playback and returns the new requested state: true means playback was just
     * requested, false means it was just paused or that no player exists yet.
     */
    public boolean play(){
        if(player != null){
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
     * Idempotent: it only sets the flag when playback is not already requested.
     */
    public void start(){
        if(player != null){
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
            }
        }

    }

    /**
     * Idempotent counterpart of start.
     */
    public void pause(){
        if (player != null){
            if(player.getPlayWhenReady()){
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Reports the requested state rather than audible output, so it is already true while the
     * stream is still buffering.
     */
    public boolean isPlaying(){
        if(player != null){
            return player.getPlayWhenReady();
        }else {
            return false;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service is destroyed");
        // Stops only when play was requested; in either case the player is then released.
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.stop();
            }
        }
        if (player != null) player.release();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

}
