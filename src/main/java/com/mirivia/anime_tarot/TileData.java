/*
 * One station's display name, logo drawable resource id, stream address and description text.
 */
package com.mirivia.anime_tarot;

/** A radio station. */
public class TileData {
	public String mName;
	public int mLogo;
	public String mStream;
	public String mContent;

	public TileData(String name, int logo, String stream, String content) {
		mName = name;
		mLogo = logo;
		mStream = stream;
		mContent = content;
	}
}
