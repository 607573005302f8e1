package com.mirivia.anime_tarot;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads a radio list: one element station each, with name, logo, url and content. */
public class XMLHandler extends DefaultHandler {
	private TileList sitesList = new TileList();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("station"))
			sitesList.add(attributes.getValue("name"), attributes.getValue("logo"), attributes.getValue("url"),
					attributes.getValue("content"));
	}

	public TileList getSitesList() {
		return sitesList;
	}
}
