package wseemann.media.genesis1061.libs;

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

	private MediaPlayer mediaPlayer;
    private final IBinder mBinder = new MyBinder();
	private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
    private MediaSource mediaSource;
    private SimpleExoPlayer player;

	private static final String TAG = "Information progress";


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
		TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

		bandwidthMeter = new DefaultBandwidthMeter();
		dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
		extractorsFactory = new DefaultExtractorsFactory();

		// The address has no path, and the extractors factory tells the format from the data
		// itself; the two nulls are the event handler and listener, so no load events are
		// reported.
		mediaSource = new ExtractorMediaSource(Uri.parse("http://" + Constants.ip + ":" + Constants.puerto),
				dataSourceFactory, extractorsFactory, null, null);

		// A new player is built on every start command, once the one before is released.
		if (player != null) player.release();
		player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

		// Prepare starts buffering, and the play-when-ready flag set just after makes the player
		// begin output as soon as enough data has arrived.
		player.prepare(mediaSource);
		player.setPlayWhenReady(true);
		if (intent != null) MyWakefulReceiver.completeWakefulIntent(intent);
		Log.d(TAG, "Nearly finished");

		// START_STICKY asks the system to recreate the service after it is killed. A null
		// redelivery only skips completing the wakeful intent.
		return START_STICKY;
	}

    /**
     * The binder hands out the service object itself, so a client bound in the same process calls
     * its methods directly.
     */
    public class MyBinder extends Binder {
        public StreamRadio getService() {
            return StreamRadio.this;
        }
    }
	
	public MediaPlayer GetInstance(){
		return mediaPlayer;
	}

	/**
	 * Toggles the requested state and returns the new one: if the player is set to play, it pauses
	 * and returns false; if paused, it resumes and returns true. With no player yet it changes
	 * nothing and returns false.
	 */
	public boolean play() {
		boolean play = false;

		if (player != null) {
			if (player.getPlayWhenReady()) {
				player.setPlayWhenReady(false);
				play = false;
			} else {
				player.setPlayWhenReady(true);
				play = true;
			}
		}

		return play;
	}

	/**
	 * Sets the player to play only if it is not already; with no player it does nothing.
	 */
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
	 * True while playback is requested, even during buffering; false when no player exists.
	 */
	public boolean isPlaying() {
		return player != null ? player.getPlayWhenReady() : false;
	}

	/**
	 * Returning false reports the error as not handled by this listener.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Service is destroyed");

		// The player is stopped only if it was set to play; either way it is then released.
		if (player != null && player.getPlayWhenReady()) {
			player.stop();
		}
		if (player != null) player.release();
	}


    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return mBinder;
    }
}
