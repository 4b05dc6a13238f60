package com.selbera.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import android.os.Looper;

import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.UserDetailsSmile;

/** What the tests share: the stand-in server, waiting for worker threads, a signed-in user. */
public class TestSupport {

	public static void server() {
		StubServer.start();
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Stores a signed-in user as the login tasks do. */
	public static void signIn(String id, String name, String phone) {
		CommonsSmile.getMyInstance().setContext(RuntimeEnvironment.getApplication());
		UserDetailsSmile.setId(id);
		UserDetailsSmile.setUserName(name);
		UserDetailsSmile.setImageUrl("");
		UserDetailsSmile.setImageName("");
		UserDetailsSmile.setPhoneNo(phone);
		CommonsSmile.seveUserDetails(RuntimeEnvironment.getApplication());
	}
}
