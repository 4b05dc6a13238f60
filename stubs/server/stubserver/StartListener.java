// Part of the stand-in server for tests: surefire calls this before any test, so the server starts outside
// Robolectric's sandbox, once per test JVM.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		StubServer.start();
	}
}
