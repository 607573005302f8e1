/*
 * Plays one internet radio station at a time in a started service, steered by intent actions and
 * reporting back through broadcasts. Its state lives in static fields so other classes can read it
 * through the static getters without binding. A play request replaces the player, moves to
 * Preparing and prepares the stream on a worker thread. The player's prepared callback then starts
 * playback and shows the notification, while any failure rebuilds the player and broadcasts an
 * error. A track-title request reads the stream's ICY metadata, splits the title into chunks of at
 * most 40 characters and broadcasts the first one.
 */
package com.mirivia.anime_tarot.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.mirivia.anime_tarot.IcyStreamMeta;
import com.mirivia.anime_tarot.TileData;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
	private static final String TAG = "Service";

	public static final String
		ACTION_DEFAULT = "anime_tarot.action.DEFAULT",
		ACTION_PLAY = "anime_tarot.action.PLAY",
		ACTION_STOP = "anime_tarot.action.STOP",
		ACTION_VOLUME = "anime_tarot.action.VOLUME",
		ACTION_IS_SOUND = "anime_tarot.action.IS_SOUND",
		ACTION_IS_RECORD = "anime_tarot.action.IS_RECORD",
		ACTION_UPDATE = "anime_tarot.action.UPDATE",
		ACTION_UPDATE_TRACK = "anime_tarot.action.UPDATE_TRACK";

	/**
	 * Moves Stopped to Preparing in processPlayRequest and Preparing to Playing in onPrepared, and
	 * returns to Stopped on stop, error, destroy or player re-creation.
	 */
	public enum State { Stopped, Preparing, Playing };

	private static boolean isSoundOn;
	private boolean isRecords;
	/**
	 * Kept apart from the mute flag, so muting sets the player to 0 while this value survives to
	 * be restored.
	 */
	private static float mVolume = 1;
	private static TileData mTileActive;
	private static int mTileActivePosition;
	public static RadioService.State mState = State.Stopped;

	/**
	 * Replaced on every play request and error, so a worker compares its own player against this
	 * field to tell whether it is still current.
	 */
	public static MediaPlayer mPlayer;
	/**
	 * Chunks of the current track title, taken from the front by sendNextSongPart.
	 */
	ArrayList<String> songParts;
	String currentSong = "";
	/**
	 * Created in onCreate on the main thread, so runnables the worker thread posts through it run
	 * there.
	 */
	Handler handler;

	@Override
	public final void onCreate()
	{
		super.onCreate();

		Log.v(TAG, "onCreate");

		// Static fields outlive a service instance within the process, so each new instance resets
		// them here.
		isRecords = false;
		isSoundOn = true;
		mTileActive = null;
		mTileActivePosition = -1;
		mVolume = 1;
		songParts = new ArrayList<String>();
		handler = new Handler();

		createMediaPlayer();
	}

	// Create a new MediaPlayer and set listeners
	private void createMediaPlayer()
	{
		// Releases the old player before the reference is dropped so its native resources are
		// freed.
		if (mPlayer != null)
		{
			mPlayer.release();
		}

		mPlayer = null;
		mState = State.Stopped;

		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnErrorListener(this);
	}

	@Override
	public final IBinder onBind(Intent intent)
	{
		Log.v(TAG, "onBind");

		// We don't provide binding, so return null
		return null;
	}

	@Override
	public final void onDestroy()
	{
		Log.v(TAG, "onDestroy");

		mPlayer.release();
		mState = State.Stopped;
		hideNotification();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.v(TAG, "onStartCommand");

		// The action must be non-null, since equals is called on it directly.
		String action = intent.getAction();
		Log.v(TAG, "action: " + action);

		// Only starts the service, which creates the player on the first start, without changing
		// anything else.
		if (action.equals(ACTION_DEFAULT))
		{
		}
		else if (action.equals(ACTION_IS_SOUND))
		{
			// A missing "val" extra reads as false and so mutes.
			saveIsSoundOn(intent.getBooleanExtra("val", false));
		}
		else if (action.equals(ACTION_PLAY))
		{
			// The position is stored before the tile_data check, so it changes even when no
			// playback starts.
			mTileActivePosition = intent.getIntExtra("position", -1);
			if(intent.getBooleanExtra("tile_data", false)) {
				processPlayRequest(new TileData(intent.getStringExtra("mName"), intent.getIntExtra("mLogo", 0), intent.getStringExtra("mStream"), intent.getStringExtra("mContent")));
			}
		}
		else if (action.equals(ACTION_STOP))
		{
			processStopRequest();
		}
		else if (action.equals(ACTION_VOLUME))
		{
			// A missing extra gives volume 0.
			setVolume(intent.getFloatExtra("volume", 0));
		}
		else if (action.equals(ACTION_UPDATE))
		{
			processUpdateRequest();
		}
		else if (action.equals(ACTION_UPDATE_TRACK))
		{
			Log.v(TAG, "ACTION_UPDATE_TRACK");
			new TrackTitleTask().execute();
		}

		// START_NOT_STICKY keeps the system from recreating the service after it is killed unless
		// new intents arrive.
		return START_NOT_STICKY;
	}

	/**
	 * Refreshes the title chunks off the main thread, then sends one chunk from onPostExecute on
	 * the main thread.
	 */
	class TrackTitleTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			Log.v(TAG, "mState: " + mState);

			String artist = "";
			try
			{
				// Before any play request getTileActive() is null; the exception is caught and
				// artist stays "", which splits into no chunks.
				artist = getArtistAndNameTrack(getTileActive().mStream);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage(), e);
			}

			Log.d(TAG, "artist: " + artist);

			if (mState == State.Playing) {
				songParts = splitSongTitle(artist);
			} else {
				songParts.clear();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			sendNextSongPart();
		}

		private String getArtistAndNameTrack(String url) throws IOException
		{
			Log.v(TAG, "getArtistAndNameTrack url: " + url);

			IcyStreamMeta icy = new IcyStreamMeta(new URL(url));

			icy.refreshMeta();

			// Both parts are joined with a four-character marker, so a length of 4 means both were
			// empty; for example "A" and "B" give "A%SL%B", which has 6 characters and becomes "A
			// - B".
			String result = icy.getArtist() + "%SL%" + icy.getTitle();

			if (result.length() > 4) {
				result = result.replaceAll("%SL%"," - ");
			} else {
				result = "";
			}

			Log.v(TAG, "name: " + result);

			return result;
		}
	}

	private void hideNotification()
	{
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses id 1, the same id showNotification posts with.
		mNotificationManager.cancel(1);
	}

	private void showNotification()
	{
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Needs mTileActive set, which processPlayRequest does before any prepare can finish.
		int icon = mTileActive.mLogo;
		CharSequence tickerText = mTileActive.mName;
		long when = System.currentTimeMillis();

		Context context = getApplicationContext();
		CharSequence contentTitle = mTileActive.mName;
		CharSequence contentText = mTileActive.mName;
		Intent notificationIntent = new Intent(this, RadioActivity.class);
		// Tapping the notification opens RadioActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		mNotificationManager.notify(1, notification);
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		// Runs when the player reports it is prepared, and starts playback only then.
		Log.i(TAG, "mPlayer");

		mState = State.Playing;
		mPlayer.start();
		showNotification();
		sendBroadcast(new Intent("anime_tarot.receiver.PLAY"));
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		mState = State.Stopped;
		createMediaPlayer();
		hideNotification();
		sendBroadcast(new Intent("anime_tarot.receiver.ERROR"));

		// Returning true marks the error as handled, so the player does not go on to call a
		// completion listener.
		return true;
	}

	private void processPlayRequest(TileData tileData)
	{
		Log.i(TAG, "processPlayRequest: " + tileData.mStream);

		// Set first, so the notification and the title task use the new station.
		mTileActive = tileData;

		if (mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.stop();
		}

		try
		{
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnErrorListener(this);
				// Re-applies the stored volume and mute state to the new player, which also
				// broadcasts SOUND_ON or SOUND_OFF.
				setVolume(mVolume);
			}

			mState = State.Preparing;
			sendBroadcast(new Intent("anime_tarot.receiver.Preparing"));
			// the worker keeps to this player and station; a later play request replaces both
			final MediaPlayer player = mPlayer;
			// a failure is handled on the main thread, and only while this player is still the current one
			final Runnable failed = new Runnable()
			{
				@Override
				public void run() {
					if (player != mPlayer)
						return;
					createMediaPlayer();
					sendBroadcast(new Intent("anime_tarot.receiver.ERROR"));
				}
			};
			new Thread()
			{
				@Override
				public void run() {
					try
					{
						synchronized (player)
						{
							player.setDataSource(tileData.mStream);
							// prepare() blocks until the stream can play, which is why it runs on
							// this worker thread and not the main thread.
							player.prepare();
						}
					}
					catch (IllegalArgumentException e)
					{
						Log.e(TAG, e.getMessage(), e);
						handler.post(failed);
					}
					catch (IllegalStateException e)
					{
						Log.e(TAG, e.getMessage(), e);
						handler.post(failed);
					}
					catch(IOException e)
					{
						Log.e(TAG, e.getMessage(), e);
						handler.post(failed);
					}
				}
			}.start();
		}
		catch (Exception e)
		{
			// Catches only failures raised before the worker starts; the worker's own failures go
			// through the failed runnable.
			Log.e(TAG, e.toString());
		}
	}

	private void processStopRequest()
	{
		mState = State.Stopped;
		// Pauses instead of stopping; the next play request releases this player anyway.
		mPlayer.pause();
		hideNotification();
		sendBroadcast(new Intent("anime_tarot.receiver.STOP"));
	}

	/**
	 * Re-sends the whole state (sound, record flag, playing or stopped) so a screen that has just
	 * appeared can sync itself.
	 */
	public final void processUpdateRequest()
	{
		if (!isSoundOn)
		{
			mPlayer.setVolume(0, 0);
			sendBroadcast(new Intent("anime_tarot.receiver.SOUND_OFF"));
		}
		else
		{
			mPlayer.setVolume(mVolume, mVolume);
			sendBroadcast(new Intent("anime_tarot.receiver.SOUND_ON"));
		}

		if (isRecords)
		{
			sendBroadcast(new Intent("anime_tarot.receiver.START_RECORD"));
		}
		else
		{
			sendBroadcast(new Intent("anime_tarot.receiver.STOP_RECORD"));
		}

		// Uses the player's own isPlaying rather than mState to choose the notification and the
		// broadcast.
		if (mPlayer.isPlaying())
		{
			showNotification();
			sendBroadcast(new Intent("anime_tarot.receiver.PLAY"));
		}
		else
		{
			hideNotification();
			sendBroadcast(new Intent("anime_tarot.receiver.STOP"));
		}
	}

	public final void setVolume(float volume)
	{
		// Stored even while muted, so unmuting later plays at this level.
		mVolume = volume;
		// the new volume is heard only while the sound is on
		saveIsSoundOn(isSoundOn);
	}

	public static float getVolume()
	{
		return mVolume;
	}

	/**
	 * For example, with volume 0.5, muting sets both channels to 0 and unmuting sets them back to
	 * 0.5.
	 */
	private void saveIsSoundOn(boolean val)
	{
		isSoundOn = val;

		if (!isSoundOn)
		{
			mPlayer.setVolume(0, 0);
			sendBroadcast(new Intent("anime_tarot.receiver.SOUND_OFF"));
		}
		else
		{
			mPlayer.setVolume(mVolume, mVolume);
			sendBroadcast(new Intent("anime_tarot.receiver.SOUND_ON"));
		}
	}

	public static boolean isMute()
	{
		return !isSoundOn;
	}

	public static State getState()
	{
		return mState;
	}

	public static int getTileActivePosition()
	{
		return mTileActivePosition;
	}

	public static TileData getTileActive()
	{
		return mTileActive;
	}

	/**
	 * Each call consumes one chunk, so repeated calls step through a long title.
	 */
	private void sendNextSongPart()
	{
		Log.v("ffg", "sendNextSongPart");

		Intent intent = new Intent("anime_tarot.receiver.UPDATE_TAG");

		if (songParts.size() > 0)
		{
			intent.putExtra("song", songParts.get(0));
			songParts.remove(0);
		}
		else
		{
			// Sends a single space when no chunks are left, so receivers show blank text.
			intent.putExtra("song", " ");
		}

		sendBroadcast(intent);
	}

	/**
	 * Breaks the title at the last space within the first 40 characters; for example, a
	 * 60-character title with a space at 30 gives a 30-character chunk and then a 30-character
	 * chunk that begins with that space.
	 */
	ArrayList<String> splitSongTitle(String str)
	{
		Log.v("ffg", "splitSongTitle: " + str);
		currentSong = str;
		ArrayList<String> parts = new ArrayList<String>();
		// Newlines become spaces so they also count as break points.
		String tmp = str.replaceAll("\n", " ");

		// Never changes, so every substring starts at 0.
		int index = 0;
		int last;
		String part;
		while (tmp.length() > 0)
		{
			if (tmp.length() > 40)
			{
				part = tmp.substring(index, 40);
				last = part.lastIndexOf(" ");
				// no usable space to break at: cut at the limit
				if (last <= 0)
				{
					last = 40;
				}
				part = tmp.substring(index, last);
				parts.add(part);
				tmp = tmp.substring(last);
			}
			else
			{
				part = tmp;
				parts.add(part);
				tmp = "";
			}
		}

		return parts;
	}
}
