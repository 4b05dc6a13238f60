/*
 * Plain holder for the five text fields of one feed entry, filled through setters and read through
 * getters. No field is checked or converted, so each stays null until it is set.
 */
package com.smile.update.data;

/**
 * One RSS item. The list rows show toString(), the title.
 */
public class RSSItem {

	private String title;
	private String description;
	private String link;
	private String pubdate;
	private String media;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	@Override
	public String toString() {
		// Returns null while no title has been set.
		return title;
	}
}
