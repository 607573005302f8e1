/*
 * Checks the artist and title split against a local stub server acting as proxy for the stream
 * URL, so no real network is reached. The second half shows that refreshMeta replaces the cached
 * title.
 */
package com.mirivia.anime_tarot;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

import stubserver.StubServer;

public class IcyStreamMetaTest {

	@Test
	public void titleWithoutArtistIsAllTitle() throws Exception {
		StubServer server = new StubServer(0);
		try {
			server.useAsProxy();
			server.setTitle("Only a title");
			IcyStreamMeta meta = new IcyStreamMeta(new URL("http://radio-one.example/stream"));
			assertEquals("", meta.getArtist());
			assertEquals("Only a title", meta.getTitle());

			server.setTitle("Band - Song - Live");
			meta.refreshMeta();
			assertEquals("Band", meta.getArtist());
			assertEquals("Song - Live", meta.getTitle());
		} finally {
			server.stop();
		}
	}
}
