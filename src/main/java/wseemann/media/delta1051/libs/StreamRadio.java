/*
 * Runs a network audio stream through ExoPlayer as an Android service that can be both started and
 * bound. onStartCommand builds an ExtractorMediaSource for an http URL made from Constants.ip and
 * Constants.puerto, replaces any earlier player with a new SimpleExoPlayer, prepares it and sets
 * it to play at once. Clients get the running instance through MyBinder from onBind and then
 * toggle, start, pause or query playback. Each of those calls does nothing, or reports false,
 * while player is still null, which is before the first onStartCommand.
 */
package wseemann.media.delta1051.libs;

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

public class StreamRadio extends Service implements
		MediaPlayer.OnErrorListener {
	private MediaPlayer mediaPlayer;
	private SimpleExoPlayer player;
	/**
	 * One binder per service instance; getService hands bound clients the service object itself,
	 * so they call its methods directly.
	 */
	private final IBinder mBinder = new MyBinder();
	private static final String TAG = "Information progress";

    private MediaSource mediaSource;
    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    public class MyBinder extends Binder {
		public StreamRadio getService() {
			return StreamRadio.this;
		}
	}

    /**
     * Runs on every start request, so each call rebuilds the data source and the media source and
     * swaps in a fresh player. START_STICKY asks the system to recreate the service after it is
     * killed, and in that case intent arrives as null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1. Create a default TrackSelector
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        // Measures bandwidth during playback.
        bandwidthMeter = new DefaultBandwidthMeter();

        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        // This is the MediaSource representing the media to be played.
        extractorsFactory = new DefaultExtractorsFactory();
        mediaSource = new ExtractorMediaSource(Uri.parse("http://" + Constants.ip + ":" + Constants.puerto), dataSourceFactory, extractorsFactory, null, null);

        // Releasing the old player before the reference is replaced keeps a repeated start from
        // leaving a second player holding resources and playing alongside the new one.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(this,trackSelector);

        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // The null check covers the sticky restart, where there is no intent to hand back to
        // MyWakefulReceiver.
        if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);
        Log.d(TAG, "Nearly finished");

        return START_STICKY;
    }

	public MediaPlayer GetInstance() {
		return this.mediaPlayer;
	}

	/**
	 * Toggles the play-when-ready flag and returns true only when this call turned playing on. If
	 * it was playing, it pauses and returns false; if it was paused, it resumes and returns true.
	 * With no player it returns false.
	 */
	public boolean play() {
		boolean flag = false;

		if(player != null){
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            } else {
                player.setPlayWhenReady(true);
                flag = true;
            }
        }

		return flag;
	}

	/**
	 * Only switches playback on, so calling it while already set to play changes nothing, unlike
	 * play().
	 */
	public void start() {
        if(player != null && !player.getPlayWhenReady()){
            player.setPlayWhenReady(true);
        }
	}

	/**
	 * Mirror of start(): only switches off, and does nothing when already paused or when there is
	 * no player.
	 */
	public void pause() {
        if(player != null && player.getPlayWhenReady()){
            player.setPlayWhenReady(false);
        }
	}

	/**
	 * Reports the play-when-ready flag, not whether audio is heard. It turns true as soon as
	 * onStartCommand has run, even while the stream is still buffering.
	 */
	public boolean isPlaying() {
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
        if(player != null){
            // The player is stopped only if it was set to play; either way it is then released.
            if (player.getPlayWhenReady()) player.stop();
        }
		if (player != null) player.release();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

}
