package com.smile.video.data;

import java.util.List;

public class YouTubeCompleteVideoResponseData {

	private String itemsPerPage;
	private List<YouTubeVideoData> youTubeVideoDatas;

	public List<YouTubeVideoData> getYouTubeVideoDatas() {
		return youTubeVideoDatas;
	}

	public void setYouTubeVideoDatas(List<YouTubeVideoData> youTubeVideoDatas) {
		this.youTubeVideoDatas = youTubeVideoDatas;
	}

	public void setItemsPerPage(String itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
}
