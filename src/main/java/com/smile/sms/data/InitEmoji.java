/*
 * Holds one entry's string id, an Integer image value that may be null, and an int position, each
 * read and written through plain getters and setters with no checks.
 */
package com.smile.sms.data;

public class InitEmoji {

	private String eId;
	private Integer eImage;
	private int ePosition;

	public String geteId() {
		return eId;
	}

	public void seteId(String eId) {
		this.eId = eId;
	}

	public Integer geteImage() {
		return eImage;
	}

	public void seteImage(Integer eImage) {
		this.eImage = eImage;
	}

	public int getePosition() {
		return ePosition;
	}

	public void setePosition(int ePosition) {
		this.ePosition = ePosition;
	}

}
