/*
 * Robolectric tests of the radio screen and its playback service, with StubServer acting as the
 * JVM's HTTP proxy and sending a stream titled "Artist - Title". The media shadow gives the first
 * station's stream 60 seconds and makes the second one's data source throw an IOException.
 * Robolectric only records startService calls, so the activity and the service are built apart,
 * and deliver() hands each recorded intent to onStartCommand. Every wait polls through Util.until
 * and calls deliver() on each round.
 */
package com.mirivia.anime_tarot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.mirivia.anime_tarot.R;
import com.mirivia.anime_tarot.RadioAdapter;
import com.mirivia.anime_tarot.Util;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	private StubServer server;
	private RadioService service;
	private RadioActivity radio;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and useAsProxy reads the port actually bound.
		server = new StubServer(0);
		server.setTitle("Artist - Title");
		server.useAsProxy();
		// The 0 is the preparation delay, so prepare completes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio-one.example/stream"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://jpop-waves.example/live"),
				new IOException("unreachable"));
		radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
		service = Robolectric.buildService(RadioService.class).create().get();
		list = radio.getListView();
		deliver();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Hands the service the intents the app started, as Android does; Robolectric only records them. */
	private void deliver() {
		Intent intent;
		// Drains every recorded intent in order, then runs the main-thread work they posted.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			service.onStartCommand(intent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int row) throws Exception {
		list.performItemClick(list.getChildAt(row), row, row);
		Util.until(() -> {
			deliver();
			// Ends once a tile is active and the service has left Preparing, whether it then plays
			// or fails.
			return RadioService.getTileActive() != null && RadioService.getState() != RadioService.State.Preparing;
		});
	}

	private static int shown(ImageView view) {
		// The resource id the drawable was made from, used to tell the play, stop and sound icons
		// apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsShowsTrackStopsAndMutes() throws Exception {
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Anime Radio One", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

		tap(0);
		assertEquals(RadioService.State.Playing, RadioService.getState());
		ImageView play = (ImageView) radio.findViewById(R.id.ibPlay);
		assertEquals(R.drawable.sel_stop, shown(play));
		assertEquals(0, ((RadioAdapter) list.getAdapter()).getActive());
		NotificationManager notifications = (NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());

		final TextSwitcher song = (TextSwitcher) radio.findViewById(R.id.txt_current_song);
		// The title arrives through the stream's ICY metadata, so it is polled for rather than
		// checked once.
		Util.until(() -> {
			deliver();
			return "Artist - Title".equals(((TextView) song.getCurrentView()).getText().toString());
		});

		((SeekBar) radio.findViewById(R.id.seek_bar_volume)).setProgress(40);
		deliver();
		// Progress 40 must give a service volume of 0.4.
		assertEquals(0.4f, RadioService.getVolume(), 0.001f);

		play.performClick();
		deliver();
		assertEquals(RadioService.State.Stopped, RadioService.getState());
		assertEquals(R.drawable.sel_play, shown(play));
		// -1 means no row is marked active, and the notification is gone too.
		assertEquals(-1, ((RadioAdapter) list.getAdapter()).getActive());
		assertEquals(0, shadowOf(notifications).size());

		ImageView voice = (ImageView) radio.findViewById(R.id.ibVoice);
		voice.performClick();
		deliver();
		assertEquals(R.drawable.sel_sound_off, shown(voice));
		assertFalse(radio.findViewById(R.id.seek_bar_volume).isEnabled());

		// The old player is kept so the test can see replaying end it, and the new player must
		// start at left volume 0 because mute carries over.
		MediaPlayer stopped = RadioService.mPlayer;
		list.performItemClick(list.getChildAt(0), 0, 0);
		Util.until(() -> {
			deliver();
			return RadioService.getState() == RadioService.State.Playing;
		});
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		assertEquals(0f, shadowOf(RadioService.mPlayer).getLeftVolume(), 0f);
		assertEquals(R.drawable.sel_sound_off, shown(voice));
		voice.performClick();
		deliver();
		assertEquals(R.drawable.sel_sound_on, shown(voice));
	}

	@Test
	public void stationThatFailsShowsTheErrorToast() throws Exception {
		tap(1);
		Util.until(() -> {
			deliver();
			return ShadowToast.getTextOfLatestToast() != null;
		});
		assertEquals(radio.getString(R.string.toast_error_play_station), ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the app to start the service and returns the intent, not yet handed on. */
	private static Intent started() throws Exception {
		final Intent[] intent = new Intent[1];
		// The one-cell array lets the lambda store the intent, which is returned undelivered so
		// the caller picks the delivery order.
		Util.until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		return intent[0];
	}

	@Test
	public void stationTappedWhileAnotherPreparesPlays() throws Exception {
		// Android's players refuse calls made in a wrong state; Robolectric's ignore them unless told
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent failing = started();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent working = started();
		// Both taps were collected before any delivery and are delivered in tap order, so the
		// working station's start reaches the service right behind the failing one's.
		service.onStartCommand(failing, 0, 1);
		service.onStartCommand(working, 0, 1);
		Util.until(() -> {
			deliver();
			return RadioService.getState() == RadioService.State.Playing || ShadowToast.getTextOfLatestToast() != null;
		});
		// The wait ends on playing or on any toast; no toast and row 0 active show that the later
		// tap won.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((RadioAdapter) list.getAdapter()).getActive());
	}
}
