package com.smile.facebook;

import com.facebook.android.AsyncFacebookRunner;

/**
 * Request listener whose subclasses handle onComplete.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
