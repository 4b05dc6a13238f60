/*
 * Tests the Updates section under Robolectric: the menu's routing, the league, news, business and
 * events feed lists, the headline detail screen, weather details, the flight screen, offline and
 * failure toasts, and RSS parsing. Each test builds an activity and asserts on its views. For
 * content that loads asynchronously, it waits through TestSupport or posts a Message to the
 * screen's Handler and then idles the main looper before asserting. The static helpers do the
 * shared work: reading row and view text, mapping an ImageView to the resource id it was loaded
 * from, finding a screen's Handler by reflection, parsing RSS and building weather days.
 */
package com.smile.update.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbera.resource.R;
import com.selbera.resource.SmileDashBoard;
import com.selbera.resource.TestSupport;
import com.smile.framework.utils.SmileUtils;
import com.smile.update.asynctasks.RSSAsyncTask;
import com.smile.update.data.RSSFeed;
import com.smile.update.data.RSSHandler;
import com.smile.update.data.WeatherModel;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

	/**
	 * Runs before every test, so each one starts after TestSupport.server() and then signIn with a
	 * fixed id, name and phone.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.signIn("1", "Kwame", "+233 24 123 4567");
	}

	/**
	 * Checks the six Updates rows in order: label, icon resource and the activity that a click on
	 * the row starts.
	 */
	@Test
	public void updatesMenuShowsSixRowsWithIconsEachOpeningItsScreen() {
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		GridView grid = (GridView) dash.findViewById(R.id.gridView1);
		// Position 4 is the fifth dashboard tile; TestSupport.next then expects that click to have
		// started UpdateEntry.
		TestSupport.click(grid, 4);
		UpdateEntry menu = TestSupport.next(dash, UpdateEntry.class);
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		// Labels are compared verbatim, so the spelling here has to match the text the menu shows.
		String[] rows = { "Live Scores", "Weather", "Flight Schedules", "Bussiness", "Events", "News Headlines" };
		int[] icons = { R.drawable.live_s, R.drawable.w_rprt, R.drawable.book, R.drawable.buss, R.drawable.events,
				R.drawable.news };
		Class<?>[] screens = { LiveScoresActivity.class, WeatherListActivity.class, FlightSchedules.class,
				Business.class, Events.class, NewsHeadlines.class };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.tv_list)).getText().toString());
			// icon() gives the resource id the drawable was created from, so it compares directly
			// with R.drawable constants.
			assertEquals(icons[i], icon((ImageView) row.findViewById(R.id.img_list)));
			TestSupport.click(list, i);
			// getNextStartedActivity takes the start off the shadow's queue, so each pass of the
			// loop sees only the activity started by its own click.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Each of the six league rows must open a screen whose feed's first headline matches the
	 * expected one for that index.
	 */
	@Test
	public void liveScoresLeaguesEachListTheirHeadlines() throws Exception {
		LiveScoresActivity scores = Robolectric.buildActivity(LiveScoresActivity.class).setup().get();
		ListView leagues = (ListView) scores.findViewById(R.id.listView1);
		String[] names = { "GH Premier League", "English Premier League", "Spanish Premier League",
				"Italian Premier League", "German Premier League", "French Premier League" };
		String[] firstHeadlines = { "Hearts & Kotoko share the points", "Arsenal 2-1 Everton", "Barcelona 4-2 Sevilla",
				"Inter 2-0 Roma", "Bayern 3-1 Mainz", "PSG 1-1 Lyon" };
		assertEquals(6, leagues.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], ((TextView) leagues.getAdapter().getView(i, null, leagues)
					.findViewById(R.id.tv_list)).getText().toString());
			TestSupport.click(leagues, i);
			// The started screen's class differs from row to row, so it is handled as a plain
			// Activity.
			Activity league = TestSupport.next(scores, null);
			assertEquals(firstHeadlines[i], rows(league, 2)[0]);
		}
	}

	/**
	 * News and Business screens fill list01 from their feeds; the news list is read to three rows
	 * and its third headline is checked as well.
	 */
	@Test
	public void newsAndBusinessListTheirHeadlines() throws Exception {
		String[] news = rows(Robolectric.buildActivity(NewsHeadlines.class).setup().get(), 3);
		assertEquals("New road opens in Kumasi", news[0]);
		// The angle brackets are expected as literal characters in the row text.
		assertEquals("Schools reopen <next week>", news[2]);
		assertEquals("Cocoa prices rise again", rows(Robolectric.buildActivity(Business.class).setup().get(), 2)[0]);
	}

	/**
	 * First checks a loaded events list, then delivers an empty feed to the same screen and
	 * expects the no-events message in place of the list.
	 */
	@Test
	public void eventsListTheFeedAndAnEmptyFeedShowsNoEvents() throws Exception {
		Events events = Robolectric.buildActivity(Events.class).setup().get();
		assertEquals("Highlife night at the Arts Centre", rows(events, 3)[0]);

		// Arguments are what=0, arg1=GET_EVENT_DATA, arg2=0 and obj=an empty RSSFeed; arg1 carries
		// the request code in the same slot RSSAsyncTask uses (see the arg1 check in the parsing
		// test).
		Message.obtain(events.eventsHandler, 0, SmileUtils.GET_EVENT_DATA, 0, new RSSFeed()).sendToTarget();
		// Runs the queued message now; without idling, the handler would not have run before the
		// assertions.
		shadowOf(events.getMainLooper()).idle();
		TextView noList = (TextView) events.findViewById(R.id.no_rss);
		assertEquals(View.VISIBLE, noList.getVisibility());
		assertEquals("No Events to show!", noList.getText().toString());
		assertEquals(View.GONE, events.findViewById(R.id.list01).getVisibility());
	}

	/**
	 * Clicking a headline opens ShowDetails with that item's title and loads its link in the
	 * WebView.
	 */
	@Test
	public void aTappedHeadlineShowsItsTitleAndLoadsItsLink() throws Exception {
		GHPremierLeague league = Robolectric.buildActivity(GHPremierLeague.class).setup().get();
		// The return value is ignored; the call only waits until two rows exist, since clicking
		// earlier would hit an empty list.
		rows(league, 2);
		// Position 1 is the second headline, so the title and URL expected below belong to the
		// second feed item.
		TestSupport.click((ListView) league.findViewById(R.id.list01), 1);
		ShowDetails details = TestSupport.next(league, ShowDetails.class);
		assertEquals("Medeama go top of the table",
				((TextView) details.findViewById(R.id.detailstitle)).getText().toString());
		assertEquals("http://www.skysports.com/football/ghana/2",
				shadowOf((WebView) details.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/**
	 * Covers the 19-city list, a full forecast for one city, and the toast for a place with no
	 * weather data.
	 */
	@Test
	public void weatherCityShowsTodayAndTheNextThreeDaysOrAFailureToast() throws Exception {
		WeatherListActivity cities = Robolectric.buildActivity(WeatherListActivity.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.listView1);
		assertEquals(19, list.getAdapter().getCount());
		assertEquals("Akim Oda", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
		TestSupport.click(list, 3);
		final WeatherDetails w = TestSupport.next(cities, WeatherDetails.class);
		// The forecast arrives asynchronously; polling until MaxMain has text ensures every field
		// below has been set.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(w, R.id.MaxMain).length() > 0;
			}
		});
		assertEquals("Akim Oda", text(w, R.id.place));
		assertEquals("31 / 22 Chance of Thunderstorms",
				text(w, R.id.MaxMain) + " " + text(w, R.id.MinMain) + " " + text(w, R.id.weather));
		// The three following days are joined with "|" so one assertion covers all six high and
		// low fields.
		assertEquals("30 / 22|31 / 22|32 / 23", text(w, R.id.max1) + " " + text(w, R.id.Min1) + "|"
				+ text(w, R.id.Max2) + " " + text(w, R.id.Min2) + "|" + text(w, R.id.Max3) + " " + text(w, R.id.Min3));
		assertEquals(R.drawable.weather_condition_thunderstorm, icon((ImageView) w.findViewById(R.id.mainImg)));
		assertEquals(R.drawable.weather_condition_thunderstorm, icon((ImageView) w.findViewById(R.id.img1)));
		assertEquals(R.drawable.weathercondition_cloudy, icon((ImageView) w.findViewById(R.id.img2)));
		assertEquals(R.drawable.weathercondition_partly_sunny, icon((ImageView) w.findViewById(R.id.img3)));
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
		long now = new Date().getTime();
		// 86400000 ms is one day, so date1 must be tomorrow's date and date3 the date three days
		// ahead, both in dd/MM/yyyy.
		assertEquals(day.format(now + 86400000L), text(w, R.id.date1));
		assertEquals(day.format(now + 3 * 86400000L), text(w, R.id.date3));

		// With an unknown place name, the screen must end with the failure toast instead of a
		// forecast.
		Intent unknown = new Intent(cities, WeatherDetails.class).putExtra("pinSearch", "Atlantis");
		Robolectric.buildActivity(WeatherDetails.class, unknown).setup();
		TestSupport.waitForToast("Unable to fetch weather data for this location");
	}

	/** Turning the screen while the forecast loads: the old screen's loading dialog goes with it. */
	@Test
	public void turningTheScreenWhileTheForecastLoadsTakesItsDialog() {
		// This executor discards every task, so the forecast load never finishes and the loading
		// dialog stays up until recreate.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable load) {
			}
		});
		Intent city = new Intent().putExtra("pinSearch", "Accra");
		ActivityController<WeatherDetails> screen = Robolectric.buildActivity(WeatherDetails.class, city).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// recreate destroys the first instance; the assertion requires that instance's dialog to
		// be gone and not left showing.
		screen.recreate();
		assertFalse(loading.isShowing());
	}

	/**
	 * The flight screen shows only a header and a fixed text as the first child of skeltonLayout.
	 */
	@Test
	public void flightSchedulesShowsTheStaticScreenWithItsHeader() {
		FlightSchedules flights = Robolectric.buildActivity(FlightSchedules.class).setup().get();
		assertEquals("Flight Schedules", text(flights, R.id.headerName));
		TextView body = (TextView) ((ViewGroup) flights.findViewById(R.id.skeltonLayout)).getChildAt(0);
		assertTrue(body.getText().toString().startsWith("Flight schedules are not available yet"));
	}

	/** Every feed screen: offline → check-internet toast and no fetch; a null feed → server-error toast. */
	@Test
	public void feedScreensToastOfflineAndWhenNoFeedArrives() throws Exception {
		// Must come before any screen is built, because each screen checks the connection during
		// setup and toasts then.
		offline();
		Class<?>[] screens = { GHPremierLeague.class, EnglishPremierLeague.class, SpanishPremierLeague.class,
				ItalianPremierLeague.class, GermanPremierLeague.class, FrenchPremierLeague.class, NewsHeadlines.class,
				Business.class, Events.class };
		// Codes line up index by index with screens, so each screen gets a null result under its
		// own request code.
		int[] codes = { SmileUtils.GET_GHPL_DATA, SmileUtils.GET_EPL_DATA, SmileUtils.GET_SPNPL_DATA,
				SmileUtils.GET_ITLPL_DATA, SmileUtils.GET_GERPL_DATA, SmileUtils.GET_FRNPL_DATA,
				SmileUtils.GET_NEWS_DATA, SmileUtils.GET_BUSINESS_DATA, SmileUtils.GET_EVENT_DATA };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
			// The screen's simple name is the assertion message, so a failure shows which screen
			// went wrong.
			assertEquals(screens[i].getSimpleName(), "Error, please check your internet connection",
					ShadowToast.getTextOfLatestToast());
			// A null obj with the screen's request code must produce the server-error toast, which
			// replaces the offline toast checked just above.
			Message.obtain(handlerOf(screen), 0, codes[i], 0, null).sendToTarget();
			shadowOf(screen.getMainLooper()).idle();
			assertEquals(screens[i].getSimpleName(), "Error connecting to server", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Checks three cases: a full feed parsed directly, an empty channel, and a failed fetch
	 * through RSSAsyncTask that delivers a null feed.
	 */
	@Test
	public void rssParsingReadsItemsAndEntitiesAnEmptyChannelIsAnEmptyFeedAFailureIsNull() throws Exception {
		// The first item has escaped entities, a link padded with a newline and spaces, and an
		// enclosure; the second item has only a title and a link.
		RSSFeed feed = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
				+ "<title>Scores</title><link>http://c.example/</link><description>All</description>"
				+ "<item><title>Hearts &amp; Kotoko &lt;live&gt;</title><link>\n http://c.example/1 </link>"
				+ "<description>d1</description><pubDate>Sat, 14 Dec 2024 18:00:00 GMT</pubDate>"
				+ "<enclosure url=\"http://files.example/thumbs/a.png\" length=\"3\" type=\"image/png\"/></item>"
				+ "<item><title>Second</title><link>http://c.example/2</link></item></channel></rss>");
		assertEquals("Scores|http://c.example/|All", feed.getTitle() + "|" + feed.getLink() + "|" + feed.getDescription());
		assertEquals(2, feed.getList().size());
		// An item's toString gives its title with entities decoded, e.g. "&amp;" becomes "&".
		assertEquals("Hearts & Kotoko <live>", feed.getItem(0).toString());
		// The padded link comes back trimmed.
		assertEquals("http://c.example/1", feed.getItem(0).getLink());
		// Media is taken from the enclosure's url attribute; the second item has no enclosure, so
		// its media is null.
		assertEquals("http://files.example/thumbs/a.png", feed.getItem(0).getMedia());
		assertEquals("Sat, 14 Dec 2024 18:00:00 GMT", feed.getItem(0).getPubdate());
		assertEquals("Second", feed.getItem(1).getTitle());
		assertNull(feed.getItem(1).getMedia());

		// A channel without items still gives a non-null feed with an empty list, which keeps it
		// distinct from the null of a failed fetch.
		RSSFeed empty = parse("<rss version=\"2.0\"><channel><title>Events</title></channel></rss>");
		assertNotNull(empty);
		assertEquals(0, empty.getList().size());

		final Message[] got = new Message[1];
		Handler catcher = new Handler() {
			public void handleMessage(Message msg) {
				// The Looper recycles a message after dispatch, so the handler keeps a copy rather
				// than the original.
				got[0] = Message.obtain(msg);
			}
		};
		// The context is null and the test expects no feed from this URL; the result must still
		// carry the request code in arg1.
		new RSSAsyncTask(null, catcher, "http://www.skysports.com/rss/none.xml", SmileUtils.GET_GHPL_DATA).execute();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		assertEquals(SmileUtils.GET_GHPL_DATA, got[0].arg1);
		assertNull(got[0].obj);
	}

	@Test
	public void weatherPeriodsGoToTheirViewsAndConditionsToTheirIcons() {
		// The checks below require the views to show only the injected days, such as an empty
		// Max3.
		offline();
		WeatherDetails w = Robolectric.buildActivity(WeatherDetails.class,
				new Intent().putExtra("pinSearch", "Accra")).setup().get();
		ArrayList<WeatherModel> days = new ArrayList<WeatherModel>();
		// Days are added out of order (periods 3, 1, 5, 2): period 1 fills the main views, period
		// 2 the first day, period 3 the second, and period 5 goes to no view.
		days.add(day("3", "10", "5", "Tornado"));
		days.add(day("1", "30", "20", "partly CLOUDY"));
		days.add(day("5", "99", "99", "Rain"));
		days.add(day("2", "25", "15", "Sunny"));
		// The list goes in obj; 1023 and 1024 are passed as arg1 and arg2.
		Message.obtain(w.handler, 0, 1023, 1024, days).sendToTarget();
		shadowOf(w.getMainLooper()).idle();
		assertEquals("30 / 20 partly CLOUDY",
				text(w, R.id.MaxMain) + " " + text(w, R.id.MinMain) + " " + text(w, R.id.weather));
		assertEquals("25 / 15|10 / 5|", text(w, R.id.max1) + " " + text(w, R.id.Min1) + "|" + text(w, R.id.Max2)
				+ " " + text(w, R.id.Min2) + "|" + text(w, R.id.Max3));
		// "partly CLOUDY" maps to the partly-sunny icon, so the condition match ignores case;
		// "Tornado" at img2 gives the not-found icon.
		assertEquals(R.drawable.weathercondition_partly_sunny, icon((ImageView) w.findViewById(R.id.mainImg)));
		assertEquals(R.drawable.weathercondition_sunny, icon((ImageView) w.findViewById(R.id.img1)));
		assertEquals(R.drawable.weathercondition_not_found, icon((ImageView) w.findViewById(R.id.img2)));
		// With no period 4 in the list, the third day's icon is never set.
		assertNull(((ImageView) w.findViewById(R.id.img3)).getDrawable());
	}

	// --- helpers ---

	/** No connected network, as SmileUtils.chkConnectionStatus sees it. */
	static void offline() {
		// Each network the manager reports is replaced by a DISCONNECTED info of the same type, so
		// no type reads as connected afterwards.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo n : cm.getAllNetworkInfo())
			shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Waits until the screen's feed list holds n rows and returns the rows' texts. */
	static String[] rows(Activity screen, int n) throws Exception {
		// list01 is the feed list on every screen passed here; each row view is itself a TextView.
		ListView list = (ListView) screen.findViewById(R.id.list01);
		TestSupport.waitForRows(list, n);
		String[] out = new String[n];
		for (int i = 0; i < n; i++)
			out[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icon(ImageView v) {
		// Checks the image drawable first, then the background, so icons set either way compare
		// the same; when neither is set the result is 0.
		Drawable d = v.getDrawable() != null ? v.getDrawable() : v.getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	static Handler handlerOf(Activity screen) throws Exception {
		// Only fields declared on the screen's own class are searched, and the type must be
		// exactly Handler; the first such field wins.
		for (Field f : screen.getClass().getDeclaredFields())
			if (f.getType() == Handler.class) {
				f.setAccessible(true);
				return (Handler) f.get(screen);
			}
		// Fails the test when the screen declares no Handler field.
		throw new AssertionError("no handler in " + screen);
	}

	/** Parses RSS text as RSSAsyncTask does. */
	static RSSFeed parse(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		RSSHandler handler = new RSSHandler();
		// RSSHandler builds the feed as SAX callbacks arrive, so getFeed is read only after parse
		// returns.
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler.getFeed();
	}

	/**
	 * Builds one forecast day with all values as strings, as WeatherModel's setters take them.
	 */
	static WeatherModel day(String period, String high, String low, String condition) {
		WeatherModel m = new WeatherModel();
		m.setPeriod(period);
		m.setHighTmp(high);
		m.setLowTmp(low);
		m.setwCondition(condition);
		return m;
	}
}
