/*
 * Pairs a comment string with a left flag, both set by the constructor.
 */
package com.smile.messenger.data;

public class OneComment {

	public boolean left;
	public String comment;
	public OneComment(boolean left,String comment){
		this.left = left;
		this.comment = comment;
	}
}
