package com.mirivia.anime_tarot;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads idzin.xml: one element i a hieroglyph, with the attributes en and ru. The ids run from 1
 * in file order.
 */
public class IdzinXMLHandler extends DefaultHandler {
	private IczinList sitesList = new IczinList();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("i"))
			sitesList.add(new IczinData(sitesList.getSize() + 1, attributes.getValue("en"), attributes.getValue("ru")));
	}

	public IczinList getSitesList() {
		return sitesList;
	}
}
