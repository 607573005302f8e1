/*
 * Shows a list of radio stations read from a language-specific XML asset, with play, mute and
 * volume controls, and hands playback to RadioHelper. Tapping a row builds a TileData from the
 * parsed list at the same index and starts playback on a worker thread. Broadcasts from the player
 * service then drive the play icon, the loading indicator, the highlighted row, the sound icon and
 * the song text. The receiver is registered in onResume and unregistered in onPause, so updates
 * only arrive while the screen is in front. Ads are set up and resumed only while the "isFull"
 * preference is false.
 */
package com.mirivia.anime_tarot.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mirivia.anime_tarot.AnimeApplication;
import com.mirivia.anime_tarot.IcyStreamMeta;
import com.mirivia.anime_tarot.MenuData;
import com.mirivia.anime_tarot.R;
import com.mirivia.anime_tarot.RadioAdapter;
import com.mirivia.anime_tarot.RadioHelper;
import com.mirivia.anime_tarot.TileData;
import com.mirivia.anime_tarot.TileList;
import com.mirivia.anime_tarot.XMLHandler;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ru.begun.adlib.AdView;
import ru.begun.adlib.Callback;
import ru.begun.adlib.RequestParam;

public class RadioActivity extends SherlockListActivity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

	private AnimeApplication mApp;
	/**
	 * Custom action bar view that serves purely as the loading indicator; setLoadVisible only
	 * toggles its visibility.
	 */
	private View actionBarBufferView;
	private ImageView ibPlay, ibVoice;
	private RadioHelper mMusicHelper;
	private SeekBar sbVoice;
	private TextSwitcher txtCurrentSong;
	private AdView ad;

	/**
	 * Parsed station list; row i of mItems was built from entry i here, so list positions can
	 * index it directly.
	 */
	private TileList sites;
	private ArrayList<MenuData> mItems;
	private RadioAdapter adapter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added to the menu; returning true still lets the action bar show, including
		// the home button.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP reuses an existing MainActivity in the back stack instead of stacking a
			// new one on top of this screen.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme is in effect when the window and content view are
		// created.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_radio);

		actionBarBufferView = getLayoutInflater().inflate(R.layout.action_radio, null);

		// Stays hidden until a Preparing broadcast arrives.
		actionBarBufferView.setVisibility(View.INVISIBLE);
		getSupportActionBar().setCustomView(actionBarBufferView);

		getSupportActionBar().setDisplayShowCustomEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.txt_hieroglyph_title));

		mApp = (AnimeApplication) this.getApplication();

		ibVoice = (ImageView) findViewById(R.id.ibVoice);
		ibPlay = (ImageView) findViewById(R.id.ibPlay);
		setLoadVisible(false);

		ibPlay.setOnClickListener(this);
		ibVoice.setOnClickListener(this);

		mMusicHelper = new RadioHelper(getApplicationContext());
		sbVoice = (SeekBar) findViewById(R.id.seek_bar_volume);
		sbVoice.setOnSeekBarChangeListener(this);
		// The listener is already attached, so a change here reaches the helper through
		// onProgressChanged; onResume later resets the bar from the helper's stored volume.
		sbVoice.setProgress(100);

		mItems = new ArrayList<MenuData>();

		// Russian-speaking users get the Russian station list, everyone else the English one
		String lang = Locale.getDefault().getDisplayLanguage();
		String fileName = "";

		if (lang.equals("русский"))
			fileName = "radio/ru.xml";
		else
			fileName = "radio/en.xml";

		loadStationsFromXml(fileName);

		adapter = new RadioAdapter(getApplicationContext(), mItems, false);

		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tapping the row that is already active does nothing, so the current stream is
				// not restarted.
				if (adapter.getActive() != i) {

					// getIdentifier resolves the drawable by name and yields 0 when no such
					// resource exists.
					final TileData data = new TileData(sites.getName(i), getResources().getIdentifier(
							sites.getDrawable(i), "drawable", "com.mirivia.anime_tarot"), sites.getUrl(i),
							sites.getContent(i));

					if (mApp.isInternetAvailable()) {
						// The row is highlighted before playback starts; the PLAY broadcast later
						// sets it from the service's position and STOP clears it.
						adapter.setActive(i);

						final int position = i;
						// play runs on a new thread so the UI thread is not held while the stream
						// is being set up.
						new Thread() {
							public void run() {
								mMusicHelper.play(data, position);
							}
						}.start();

					} else
						Toast.makeText(RadioActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();

				}
			}
		});

		initSwitcher();

		if (!isFull()) {
			loadBegun();
		}
	}

	boolean isFull() {
		// Reads a preference file named after the application; a missing flag counts as false,
		// which keeps ads on.
		SharedPreferences prefs = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
		return prefs.getBoolean("isFull", false);
	}

	/**
	 * Parses the asset with XMLHandler, then appends one MenuData per station in file order; if
	 * parsing throws, the error is logged and mItems keeps only what was added so far.
	 */
	private void loadStationsFromXml(String fileName) {
		SAXParserFactory spf = SAXParserFactory.newInstance();

		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			XMLHandler myXMLHandler = new XMLHandler();
			xr.setContentHandler(myXMLHandler);

			xr.parse(new InputSource(this.getResources().getAssets().open(fileName)));

			sites = myXMLHandler.getSitesList();

			for (int i = 0; i < sites.getSize(); i++)
				mItems.add(new MenuData(getResources().getIdentifier(sites.getDrawable(i), "drawable",
						"com.mirivia.anime_tarot"), sites.getName(i), sites.getContent(i)));

		} catch (Exception e) {
			Log.e("err", e.getMessage(), e);
		}
	}

	/**
	 * Maps each player broadcast action, compared without regard to case, onto UI state; actions
	 * with no branch here are ignored.
	 */
	private BroadcastReceiver mReceiverPlayer = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.i("f", "action: " + action);
			if (action.equalsIgnoreCase("anime_tarot.receiver.PLAY")) {

				mMusicHelper.trackUpdate();
				ibPlay.setImageResource(R.drawable.sel_stop);

				// The highlighted row comes from the service's position, so it stays correct even
				// when playback was started elsewhere.
				adapter.setActive(RadioService.getTileActivePosition());

				setLoadVisible(false);

			} else if (action.equalsIgnoreCase("anime_tarot.receiver.STOP")) {
				ibPlay.setImageResource(R.drawable.sel_play);
				txtCurrentSong.setText("");

				adapter.setActive(-1);
				setLoadVisible(false);

			} else if (action.equalsIgnoreCase("anime_tarot.receiver.Preparing")) {

				ibPlay.setImageResource(R.drawable.sel_play);
				setLoadVisible(true);

			} else if (action.equalsIgnoreCase("anime_tarot.receiver.SOUND_ON")) {
				// Even with sound on, a volume of 0 keeps the muted icon, so the icon matches what
				// is audible.
				if (sbVoice.getProgress() > 0)
					ibVoice.setImageResource(R.drawable.sel_sound_on);
				else
					ibVoice.setImageResource(R.drawable.sel_sound_off);
				sbVoice.setEnabled(true);

			} else if (action.equalsIgnoreCase("anime_tarot.receiver.SOUND_OFF")) {
				ibVoice.setImageResource(R.drawable.sel_sound_off);
				sbVoice.setEnabled(false);

			} else if (action.equalsIgnoreCase("anime_tarot.receiver.ERROR")) {
				Toast.makeText(getApplicationContext(), R.string.toast_error_play_station, Toast.LENGTH_SHORT)
						.show();
				setLoadVisible(false);

			} else if (action.equalsIgnoreCase("anime_tarot.receiver.UPDATE_TAG")) {
				txtCurrentSong.setText(intent.getStringExtra("song"));
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("anime_tarot.receiver.PLAY");
		intentFilter.addAction("anime_tarot.receiver.STOP");
		intentFilter.addAction("anime_tarot.receiver.Preparing");
		intentFilter.addAction("anime_tarot.receiver.START_RECORD");
		intentFilter.addAction("anime_tarot.receiver.STOP_RECORD");
		intentFilter.addAction("anime_tarot.receiver.SOUND_ON");
		intentFilter.addAction("anime_tarot.receiver.SOUND_OFF");
		intentFilter.addAction("anime_tarot.receiver.ERROR");
		intentFilter.addAction("anime_tarot.receiver.UPDATE_TAG");
		registerReceiver(mReceiverPlayer, intentFilter);

		// The helper's volume runs from 0 to 1 and the bar from 0 to 100, e.g. 0.42 becomes 42.
		sbVoice.setProgress((int) (mMusicHelper.getVolume() * 100));

		// The package is set explicitly so only this app's service receives the UPDATE action.
		startService(new Intent("anime_tarot.action.UPDATE").setPackage(getPackageName()));
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Must pair with the registration in onResume, or the receiver would be unregistered twice
		// or leak.
		unregisterReceiver(mReceiverPlayer);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Maps the bar back to the 0 to 1 range, e.g. progress 75 gives 0.75.
		mMusicHelper.setVolume(seekBar.getProgress() / 100f);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Acts as a toggle: while playing, it stops and clears the highlight; otherwise it needs a
	 * station to start and does nothing without one.
	 */
	private void play(final TileData data, final int position) {
		if (mMusicHelper.getState() == RadioService.State.Playing) {
			Log.d("ffg", "0");
			mMusicHelper.stop();
			adapter.setActive(-1);
		} else {
			if (data == null)
				return;

			if (mApp.isInternetAvailable()) {
				adapter.setActive(position);

				new Thread() {
					public void run() {
						mMusicHelper.play(data, position);
					}
				}.start();
			} else
				Toast.makeText(this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibPlay:
			// Uses the station and position the service last remembered, so the button resumes the
			// last station rather than the list selection.
			play(RadioService.getTileActive(), RadioService.getTileActivePosition());
			break;
		case R.id.ibVoice:
			// Passing the current mute state as the new "sound on" value flips it: a muted player
			// is saved as sound on, and the other way round.
			mMusicHelper.saveSoundOn(mMusicHelper.isMute());
			break;
		}
	}

	/**
	 * Reads ICY stream metadata on a background thread and shows "artist title" in the song
	 * switcher.
	 */
	protected class MetadataTask extends AsyncTask<URL, IcyStreamMeta, IcyStreamMeta> {
		protected IcyStreamMeta streamMeta;

		@Override
		protected IcyStreamMeta doInBackground(URL... params) {
			streamMeta = new IcyStreamMeta(params[0]);
			try {
				streamMeta.refreshMeta();
			} catch (IOException e) {
				// On failure the error is only logged and the same object is still returned, so
				// onPostExecute runs regardless.
				Log.e(MetadataTask.class.toString(), e.getMessage());
			}
			return streamMeta;
		}

		@Override
		protected void onPostExecute(IcyStreamMeta result) {
			try {
				txtCurrentSong.setText(streamMeta.getArtist() + " " + streamMeta.getTitle());

			} catch (IOException e) {
				Log.e(MetadataTask.class.toString(), e.getMessage());
			}
		}
	}

	/**
	 * The factory supplies the centred TextViews the switcher alternates between, and the slide
	 * animations are stretched to 5 s in and 3 s out.
	 */
	private void initSwitcher() {
		Log.v("ffg", "initSwitcher");

		txtCurrentSong = (TextSwitcher) findViewById(R.id.txt_current_song);
		txtCurrentSong.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(RadioActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				return tv;
			}
		});
		txtCurrentSong.setText("");

		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);

		in.setDuration(5000);

		in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once new text has finished sliding in, another track update is requested, but
				// only while the service reports Playing.
				if (RadioService.getState() == RadioService.State.Playing)
					mMusicHelper.trackUpdate();
			}
		});
		out.setDuration(3000);
		txtCurrentSong.setInAnimation(in);
		txtCurrentSong.setOutAnimation(out);
	}

	private void setLoadVisible(boolean isLoad) {
		if (isLoad)
			actionBarBufferView.setVisibility(View.VISIBLE);
		else
			actionBarBufferView.setVisibility(View.INVISIBLE);
	}

	private void loadBegun() {
		// Runs the ad setup on the UI thread, because it looks up and configures a view.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ad is assigned on the UI thread, and onRestart later calls it.
				ad = (AdView) findViewById(R.id.ad);
				ad.onDebug = true;

				ad.setOnApiListener(new Callback() {
					// Sends initAd with the environmentVars parameter; the ad is started only when
					// the callback later reports "AdLoaded".
					public void init() {
						Log.d("BEGUN_AD", "ad.api|initAd");
						ArrayList<RequestParam> al = new ArrayList<RequestParam>();
						RequestParam rp = new RequestParam();
						rp.name = "environmentVars";
						rp.value = "pad_id:YOUR_PAD_ID|block_id:YOUR_BLOCK_ID";

						al.add(rp);
						ad.api("initAd", al);

						Log.d("BEGUN_AD", "CALLBACK params: " + al.toString());
					}

					public void callback(String c, String m) {
						Log.d("BEGUN_AD", "CALLBACK API : " + c);
						if (c.equals("AdLoaded")) {
							Log.d("BEGUN_AD", "startAd " + c);
							ad.api("startAd");
						}
					}
				});

				Log.d("BEGUN_AD", "ad.init");

				ad.init();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Uses the same flag check as onCreate, so resumeAd is only sent when loadBegun has set up
		// the ad.
		if (!isFull()) {
			Log.d("BEGUN_AD", "resumeAd");
			ad.api("resumeAd");
		}
	}

}
