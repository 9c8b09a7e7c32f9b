package wseemann.media.sabrosita929.libs;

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

/**
 * Bound service that plays the stream at Constants.ip and Constants.puerto with ExoPlayer; bound
 * clients get it through MyBinder.
 */
public class StreamRadio extends Service implements MediaPlayer.OnErrorListener {

    private static final String TAG = "Information progress";
    private final IBinder mBinder = new MyBinder();
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    public class MyBinder extends Binder {
        public StreamRadio getService() {
            return StreamRadio.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The track selector takes the meter held in the field at this moment, before the next
        // line puts a new one there.
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        bandwidthMeter = new DefaultBandwidthMeter();
        // The meter also serves as the transfer listener, so it is told about the bytes this data
        // source moves.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();

        mediaSource = new ExtractorMediaSource(Uri.parse("http://" + Constants.ip + ":" + Constants.puerto), dataSourceFactory, extractorsFactory, null, null);

        // A repeated start command would otherwise leave the earlier player running beside the new
        // one, so releasing it first keeps a single player.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // A sticky restart delivers a null intent, which has nothing to hand back to the receiver.
        if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);
        Log.d(TAG, "Nearly finished");

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method again with a null intent.
        return START_STICKY;
    }

    public MediaPlayer GetInstance() {
        return mediaPlayer;
    }

    /**
     * Toggles playback and returns true only when this call turned it on.
     */
    public boolean play() {
        // When no player exists yet, nothing changes and false comes back, the same answer as when
        // this call paused.
        boolean playing = false;

        if ( player != null ) {
            if ( player.getPlayWhenReady() ) {
                player.setPlayWhenReady(false);
            } else {
                player.setPlayWhenReady(true);
                playing = true;
            }
        }

        return playing;
    }

    public void start() {
        if ( player != null && !player.getPlayWhenReady() ) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if ( player != null && player.getPlayWhenReady() ) {
            player.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        if ( player != null ) {
            // Reports the wish to play rather than audible output, so it is already true while the
            // stream is still buffering.
            return player.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it goes on to its
        // completion listener.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service is destroyed");
        // Stops only a player that was set to play, then releases any player that exists.
        if ( player != null && player.getPlayWhenReady() ) {
            player.stop();
        }
        if (player != null) player.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets this one binder, so all of them control the same service instance.
        return mBinder;
    }

}
