/*
 * Shared video constants: a YouTube response code and four list option strings.
 */
package com.smile.video.utils;

public interface VideoConstants {
	public int YOUTUBE_VIDEO_RESPONSE= 999;
	String YOUTUBE_VIDEO_LIST_OPTIONS[] = {"","","",""};

}
