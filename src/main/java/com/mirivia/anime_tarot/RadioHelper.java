/*
 * Sends commands to RadioService as startService intents carrying extras. State, volume and mute
 * are read directly through RadioService's static methods, so those reads go through no intent at
 * all.
 */
package com.mirivia.anime_tarot;

import android.content.Context;
import android.content.Intent;

import com.mirivia.anime_tarot.ui.RadioService;

/**
 * Sends RadioService its actions and reads the state the service keeps.
 */
public class RadioHelper {
	private Context mContext;

	public RadioHelper(Context context) {
		mContext = context;
	}

	private void send(Intent intent) {
		// Setting the package makes the intent explicit to this app. Android rejects implicit
		// service intents from API 21 on.
		mContext.startService(intent.setPackage(mContext.getPackageName()));
	}

	public void play(TileData data, int position) {
		Intent intent = new Intent(RadioService.ACTION_PLAY);
		intent.putExtra("position", position);
		// The station goes as four separate extras plus its list position, with tile_data set to
		// true alongside them.
		intent.putExtra("tile_data", true);
		intent.putExtra("mName", data.mName);
		intent.putExtra("mLogo", data.mLogo);
		intent.putExtra("mStream", data.mStream);
		intent.putExtra("mContent", data.mContent);
		send(intent);
	}

	public void stop() {
		send(new Intent(RadioService.ACTION_STOP));
	}

	public RadioService.State getState() {
		return RadioService.getState();
	}

	public float getVolume() {
		return RadioService.getVolume();
	}

	public void setVolume(float volume) {
		send(new Intent(RadioService.ACTION_VOLUME).putExtra("volume", volume));
	}

	public boolean isMute() {
		return RadioService.isMute();
	}

	public void saveSoundOn(boolean soundOn) {
		send(new Intent(RadioService.ACTION_IS_SOUND).putExtra("val", soundOn));
	}

	public void trackUpdate() {
		send(new Intent(RadioService.ACTION_UPDATE_TRACK));
	}
}
