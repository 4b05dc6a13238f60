/*
 * getList returns the live list, so callers' changes show in the feed; getItem throws for an index
 * outside 0 to size-1.
 */
package com.smile.update.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS channel: its own title, description, link, pubDate and media (inherited fields) plus its
 * items in document order.
 */
public class RSSFeed extends RSSItem {

	private List<RSSItem> list = new ArrayList<RSSItem>();

	public void addItem(RSSItem item) {
		list.add(item);
	}

	public RSSItem getItem(int location) {
		return list.get(location);
	}

	public List<RSSItem> getList() {
		return list;
	}
}
