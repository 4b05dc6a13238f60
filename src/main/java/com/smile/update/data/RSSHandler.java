/*
 * The SAX callbacks share three fields. item is non-null only between an item's start and end
 * tags, current() routes each value there or to the feed, and text holds the characters since the
 * last tag. A finished item is appended at its end tag, and a repeated element overwrites the
 * earlier value.
 */
package com.smile.update.data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds an RSSFeed from RSS 2.0. Elements outside an item fill the channel, those inside fill the
 * item. Text arrives in chunks, so it is collected and trimmed at the end tag. Matches on localName,
 * for a namespace-aware parser.
 */
public class RSSHandler extends DefaultHandler {

	private RSSFeed feed = new RSSFeed();
	private RSSItem item;
	private StringBuilder text = new StringBuilder();

	public RSSFeed getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing at every start and end tag keeps only the text after the last child tag; for
		// example, <title>A<b>B</b>C</title> yields C.
		text.setLength(0);
		if (localName.equals("item")) {
			item = new RSSItem();
		} else if (localName.equals("enclosure")) {
			// enclosure is read from its url attribute at the start tag because it carries no
			// text; a missing attribute stores null.
			current().setMedia(attributes.getValue("url"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (localName.equals("item")) {
			feed.addItem(item);
			item = null;
		} else if (localName.equals("title")) {
			current().setTitle(value);
		} else if (localName.equals("description")) {
			current().setDescription(value);
		} else if (localName.equals("link")) {
			current().setLink(value);
		} else if (localName.equals("pubDate")) {
			current().setPubdate(value);
		}
		text.setLength(0);
	}

	private RSSItem current() {
		return item != null ? item : feed;
	}
}
