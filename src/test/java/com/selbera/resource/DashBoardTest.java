/*
 * Robolectric tests of the dashboard's guest view, the stored user details and the back button.
 * Each test starts the test server and clears stored user details first, so every dashboard opens
 * as a guest.
 */
package com.selbera.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.smile.extra.ui.AboutUs;
import com.smile.framework.utils.CommonsSmile;
import com.smile.framework.utils.UserDetailsSmile;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

	@Before
	public void setUp() {
		TestSupport.server();
		// The context is set before the delete, so the delete runs against the test application.
		CommonsSmile.getMyInstance().setContext(RuntimeEnvironment.getApplication());
		CommonsSmile.deleteUserDetails(RuntimeEnvironment.getApplication());
	}

	@Test
	public void guestStartShowsTilesAndGuestMenu() {
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		GridView grid = (GridView) dash.findViewById(R.id.gridView1);
		String[] tiles = { "COLORED SMS", "GH MESSENGER", "GH MUSIC", "GH VIDEOS", "UPDATES", "EXTRAS" };
		assertEquals(tiles.length, grid.getAdapter().getCount());
		for (int i = 0; i < tiles.length; i++)
			assertEquals(tiles[i], TestSupport.texts(grid.getAdapter().getView(i, null, grid)));
		assertEquals("Welcome,Guest", ((TextView) dash.findViewById(R.id.welcome)).getText().toString());

		dash.findViewById(R.id.login_iamge).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The guest popup entries in order are Login, Register and Facebook Login, joined without
		// separators.
		assertEquals("LoginRegisterFacebook Login", TestSupport.texts(menu));
	}

	@Test
	public void userDetailsAreStoredReadAndDeletedOnLogout() {
		TestSupport.signIn("7", "Ama", "");
		UserDetailsSmile.setLoginFromFaceBook(true);
		// seveUserDetails writes the values set above to the store that the getters read.
		CommonsSmile.seveUserDetails(RuntimeEnvironment.getApplication());
		assertEquals("7", CommonsSmile.getUserDetailObject("user_id"));
		assertEquals("Ama", CommonsSmile.getUserDetailObject("user_name"));
		// An empty phone number is stored and read back as the empty string, not null.
		assertEquals("", CommonsSmile.getUserDetailObject("phone_no"));
		assertTrue(CommonsSmile.getBooleanFromUserDetails("user_FromFaceBook"));

		CommonsSmile.deleteUserDetails(RuntimeEnvironment.getApplication());
		assertNull(CommonsSmile.getUserDetailObject("user_id"));
		assertFalse(CommonsSmile.getBooleanFromUserDetails("user_FromFaceBook"));
		// Deleting also clears the id held by UserDetailsSmile.
		assertNull(UserDetailsSmile.getId());
	}

	@Test
	public void backFinishesTheNamedScreenOnly() {
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		Activity about = Robolectric.buildActivity(AboutUs.class).setup().get();
		// Registers the about screen with CommonsSmile before its back button is pressed; the
		// dashboard, built earlier, must stay open.
		CommonsSmile.getMyInstance().addActivity(about);
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
		assertFalse(dash.isFinishing());
	}
}
