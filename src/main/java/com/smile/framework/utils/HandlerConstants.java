/*
 * Declares a single message id, 3001, the same value as FACEBOOK_LOGGED_IN in ConstantsController.
 */
package com.smile.framework.utils;

/**
 * Constants exposed as interface to allow inheritance and simplification of
 * code. All implementation classes have access to the constants without needing
 * to declare the constant var.
 */
public interface HandlerConstants {
	public int SIGN_IN_MESSAGE = 3001;
	   
}
