/*
 * Fetches the now-playing text of an ICY audio stream over one HTTP connection that requests
 * inline metadata, reading only the first metadata block. The title is cached after the first
 * fetch. getArtist and getTitle split it at the first " - ", and refreshMeta must be called again
 * to see a later track.
 */
package com.mirivia.anime_tarot;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the current StreamTitle of an ICY stream: the audio up to icy-metaint is skipped, then the
 * metadata block follows, its length in 16-byte units in one leading byte.
 */
public class IcyStreamMeta {
	/**
	 * The match is non-greedy, so it ends at the first "'; " that follows the title.
	 */
	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

	private URL streamUrl;
	private String streamTitle;

	public IcyStreamMeta(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getArtist() throws IOException {
		String title = getStreamTitle();
		int dash = title.indexOf(" - ");
		// The artist is the part before the first " - ", or empty when there is none.
		return dash == -1 ? "" : title.substring(0, dash).trim();
	}

	public String getTitle() throws IOException {
		String title = getStreamTitle();
		int dash = title.indexOf(" - ");
		// The title is everything after the first " - ", so "Band - Song - Live" gives "Song -
		// Live".
		return dash == -1 ? title.trim() : title.substring(dash + 3).trim();
	}

	private String getStreamTitle() throws IOException {
		if (streamTitle == null)
			refreshMeta();
		return streamTitle;
	}

	public void refreshMeta() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) streamUrl.openConnection();
		conn.setRequestProperty("Icy-MetaData", "1");
		try {
			// A missing or non-numeric header yields 0. The title is set to empty before reading,
			// so a stream without metadata, or with no match, caches "" instead of null.
			int metaInt = conn.getHeaderFieldInt("icy-metaint", 0);
			streamTitle = "";
			if (metaInt <= 0)
				return;
			DataInputStream in = new DataInputStream(conn.getInputStream());
			// Skips exactly metaInt audio bytes. readFully throws EOFException if the stream ends
			// first.
			in.readFully(new byte[metaInt]);
			// The length byte counts 16-byte units: a value of 3 means a 48-byte block, and 0
			// means an empty block.
			int length = in.readUnsignedByte() * 16;
			byte[] block = new byte[length];
			in.readFully(block);
			Matcher matcher = STREAM_TITLE.matcher(new String(block, "UTF-8"));
			if (matcher.find())
				streamTitle = matcher.group(1);
		} finally {
			conn.disconnect();
		}
	}
}
