/*
 * Holds one video's id, title, category, duration and thumbnail address, plus three further
 * content strings, all stored as the setters receive them.
 */
package com.smile.video.data;

public class YouTubeVideoData {

	private String id, title, category, duration, thumbnail, content1, content5, content6;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDuration() {
		return duration;
	}

	/**
	 * VideoListBaseAdapter parses this as a whole number of seconds, so it must hold digits only.
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public void setContent5(String content5) {
		this.content5 = content5;
	}

	public void setContent6(String content6) {
		this.content6 = content6;
	}
}
