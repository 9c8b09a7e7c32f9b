/*
 * Plays a network audio stream from a background service through ExoPlayer, using an address built
 * from Constants.ip and Constants.puerto. Each start command builds the media source and a new
 * player, then sets it to play. Bound clients reach this same instance through MyBinder.getService
 * and then call play, start, pause or isPlaying. Until a start command has created the player,
 * those calls change nothing and isPlaying returns false. onDestroy stops the player if it was set
 * to play and then releases it.
 */
package wseemann.media.positiva1045.libs;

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
     * Every onBind call returns this one binder, so all bound clients get the same service
     * instance through getService.
     */
    private final IBinder mBinder = new MyBinder();
    private MediaPlayer mediaPlayer;
    private static final String TAG = "Information progress";
    private SimpleExoPlayer player;
    private   MediaSource mediaSource;
    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        bandwidthMeter = new DefaultBandwidthMeter();

        // The bandwidth meter is also passed as the transfer listener, so it is told of the bytes
        // this data source reads.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);


        extractorsFactory = new DefaultExtractorsFactory();

        mediaSource = new ExtractorMediaSource(Uri.parse("http://" + Constants.ip +":" + Constants.puerto), dataSourceFactory, extractorsFactory , null, null);

        // Each start command releases the previous player, if any, and creates a new one.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        player.prepare(mediaSource);

        player.setPlayWhenReady(true);
        // The system passes a null intent when it recreates a START_STICKY service after killing
        // it, so the receiver call is made only when a real intent is present.
        if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);

        Log.d(TAG, "Nearly finished");
        // START_STICKY asks the system to restart the service if its process is killed. The
        // restart runs this method again and rebuilds the player.
        return START_STICKY;
    }


    public class MyBinder extends Binder {
        public StreamRadio getService() {
            return StreamRadio.this;
        }
    }

    public MediaPlayer GetInstance() {
        return this.mediaPlayer;
    }

    /**
     * Toggles play-when-ready and returns true only when this call switched it on. A paused player
     * starts and returns true, and a playing one pauses and returns false. With no player, nothing
     * changes and the result is false.
     */
    public boolean play(){
        boolean play_pause = false;
        if (player != null) {
                if(player.getPlayWhenReady()){
                    player.setPlayWhenReady(false);
                }else{
                    play_pause = true;
                    player.setPlayWhenReady(true);
                }
        }
        return play_pause;
    }

    public void start(){
        if (player != null) {
            if(!player.getPlayWhenReady()){
                player.setPlayWhenReady(true);
            }
        }
    }

    public void pause(){
        if (player != null) {
            if(player.getPlayWhenReady()){
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Reports the requested state rather than audible output, so it turns true as soon as
     * play-when-ready is set, even while the stream is still buffering.
     */
    public boolean isPlaying(){
        if (player != null) {
            return player.getPlayWhenReady();
        }
        return false;
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service is destroyed");

        // The player is stopped only if it was set to play; either way it is then released.
        if (player != null) {
            if(player.getPlayWhenReady()){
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
