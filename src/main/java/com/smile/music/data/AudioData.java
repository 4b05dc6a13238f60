/*
 * Three strings, title, url and duration, kept exactly as set with no parsing, so duration stays
 * text.
 */
package com.smile.music.data;

public class AudioData {

	private String title, url, duration;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
