/*
 * Runs a background service that streams audio from an HTTP address through ExoPlayer and hands
 * its own instance to bound activities through a local binder. Each start command builds a fresh
 * data source, media source and player, and starts playback at once. Bound clients then read or
 * flip the player's play-when-ready flag through play, start, pause and isPlaying. The player
 * field is the shared state: every control method does nothing, or reports false, while it is
 * null, which is the case until the first start command has run.
 */
package wseemann.media.radiocreciente.libs;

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
    private final IBinder mBinder = new MyBinder();
    private static final String TAG = "Information progress";
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private DataSource.Factory dataSourceFactory;
    /**
     * Both factories get their first value here and are replaced on each start command; the
     * adaptive track selection factory is built from the meter held before that replacement.
     */
    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    /**
     * Only in-process callers can cast the binder to this type and reach the service object
     * directly.
     */
    public class MyBinder extends Binder{
        public StreamRadio getService(){
            return StreamRadio.this;
        }
    }

    public StreamRadio(){

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        bandwidthMeter = new DefaultBandwidthMeter();
        // Passing the meter as the transfer listener lets it observe the bytes each data source
        // reads.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();

        mediaSource = new ExtractorMediaSource(Uri.parse("http://"+Constants.ip+":"+Constants.puerto),
                dataSourceFactory, extractorsFactory, null, null);
        // Every start command releases the earlier player, if any, and creates a new one.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        // Preparing and then setting play-when-ready makes playback begin as soon as enough is
        // buffered, with no further call needed.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // With START_STICKY the system may restart the service with a null intent, so only a real
        // intent is passed on.
        if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);

        Log.d(TAG,"Nearly finished");
        return START_STICKY;
    }

    public MediaPlayer GetInstance(){
        return mediaPlayer;
    }

    /**
     * Toggles playback and returns true only when it has just switched to playing: a paused player
     * returns true, a playing one is paused and returns false, and a missing player returns false.
     */
    public boolean play() {
        boolean resultado = false;
        if (player != null){
            if (player.getPlayWhenReady()){
                player.setPlayWhenReady(false);
            }else{
                player.setPlayWhenReady(true);
                resultado = true;
            }
        }
        return resultado;
    }

    public void start() {
        if (player != null && !player.getPlayWhenReady()){
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player !=null && player.getPlayWhenReady()){
            player.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        // Reports the intent to play rather than audible output, so this is already true while the
        // stream is still buffering.
        return (player != null)? player.getPlayWhenReady() : false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG,"Service is destroyed");
        // The player is stopped only while play-when-ready is set; either way it is then released.
        if (player != null && player.getPlayWhenReady()) {
            player.stop();
        }
        if (player != null) player.release();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
