/*
 * Holds one page of a video search response: the list of videos plus the paging values (total
 * count, start index and page size), all kept as strings.
 */
package com.smile.video.data;

import java.util.List;

public class YouTubeCompleteVideoResponseData {

	private String totalItems;
	private String startIndex;
	private String itemsPerPage;
	private List<YouTubeVideoData> youTubeVideoDatas;

	public List<YouTubeVideoData> getYouTubeVideoDatas() {
		return youTubeVideoDatas;
	}

	public void setYouTubeVideoDatas(List<YouTubeVideoData> youTubeVideoDatas) {
		this.youTubeVideoDatas = youTubeVideoDatas;
	}

	public void setTotalItems(String totalItems) {
		this.totalItems = totalItems;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public void setItemsPerPage(String itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
}
