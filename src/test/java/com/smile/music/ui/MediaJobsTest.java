/*
 * Robolectric tests that drive the music and video screens end to end: the song list handing a
 * track to another app, the in-app player's timing, completion and load failures, feed parsing,
 * and the paged video search. Screens are either reached from the dashboard or built directly.
 * Their lists fill from background loads, which TestSupport.waitForRows polls for. Player timing
 * rests on ShadowMediaPlayer media infos registered per URL before the player screen starts, and
 * on idle, which moves the paused main looper's clock so playback and the screen's updates advance
 * together. installApp registers an outside app, so an implicit intent that first failed can then
 * resolve.
 */
package com.smile.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbera.resource.MyProfile;
import com.selbera.resource.R;
import com.selbera.resource.SmileDashBoard;
import com.selbera.resource.TestSupport;
import com.smile.framework.utils.CommonsSmile;
import com.smile.music.data.AudioData;
import com.smile.music.data.AudioXMLHandler;
import com.smile.video.data.YouTubeVideoData;
import com.smile.video.ui.VideoEntry;

/** GH MUSIC (outside player), the in-app player and the video search. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	/**
	 * Base of the stream URLs; tests append the track number and .mp3, so SONG + "2.mp3" is the
	 * second feed item and must match the media infos each test registers.
	 */
	static final String SONG = "http://files.example/media/song";

	@Before
	public void setUp() {
		TestSupport.server();
		// The context is set before the user details are cleared, so each test starts without a
		// stored user; the player test signs in itself before opening MyProfile.
		CommonsSmile.getMyInstance().setContext(RuntimeEnvironment.getApplication());
		CommonsSmile.deleteUserDetails(RuntimeEnvironment.getApplication());
	}

	@Test
	public void songListHandsTheSongToAnOutsidePlayer() throws Exception {
		// Dashboard tile 2 opens the song list, whose three rows arrive from a background load.
		Activity songs = fromDashboard(2);
		final ListView list = (ListView) songs.findViewById(R.id.videoList);
		TestSupport.waitForRows(list, 3);
		assertEquals("Highlife Morning,Accra Nights,Kumasi Groove", titles(list));

		// Row 1 is the second song; with no app able to view audio yet, the click can only toast.
		list.performItemClick(null, 1, 1);
		assertTrue(ShadowToast.showedToast("There is no audio players installed in this phone"));
		IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
		audio.addDataType("audio/*");
		audio.addDataScheme("http");
		installApp("player", audio);
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(songs).getNextStartedActivity();
		assertEquals(SONG + "2.mp3", play.getDataString());
		assertEquals("audio/*", play.getType());
	}

	@Test
	public void inAppPlayerPlaysPausesSeeksAndAsksBeforeLeaving() throws Exception {
		// A 200000 ms duration formats as 00:03:20; preparation delay 0 lets the player become
		// ready on the next idle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG + "1.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
		TestSupport.signIn("1", "Kwame", "+233 24 123 4567");
		// MyProfile needs the signed-in user; its grid item 3 starts MusicEntry, which is then
		// built from that started intent.
		MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
		((AdapterView<?>) profile.findViewById(R.id.grid_view)).performItemClick(null, 3, 3);
		MusicEntry m = Robolectric.buildActivity(MusicEntry.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		ListView list = (ListView) m.findViewById(R.id.videoList);
		TestSupport.waitForRows(list, 3);
		// The row's own view handles the tap, so the click goes to a view from the adapter, not to
		// the list.
		list.getAdapter().getView(0, null, list).performClick();
		idle(0);
		assertEquals("Highlife Morning", text(m, R.id.songTitle));
		assertEquals("00:03:20", text(m, R.id.seekMax));
		// Starting a song hides the playlist.
		assertEquals(View.INVISIBLE, list.getVisibility());
		// After 10.5 s of looper time the label shows whole seconds (00:00:10), and the bar trails
		// by at most one update, so its progress lies in (10400, 10500].
		idle(10500);
		assertEquals("00:00:10", text(m, R.id.seekMin));
		int at = ((SeekBar) m.findViewById(R.id.mediaSeekBar)).getProgress();
		assertTrue(at > 10400 && at <= 10500);

		// Paused for 5 s at about 10.5 s, then 1 s of play reads 00:00:11, which only holds if the
		// paused time was not counted.
		m.findViewById(R.id.playvideoplayer).performClick(); // pause
		idle(5000);
		m.findViewById(R.id.playvideoplayer).performClick(); // play on
		idle(1000);
		assertEquals("00:00:11", text(m, R.id.seekMin));
		// From about 11.5 s, forward plus 0.3 s reads 16 s and rewind plus 0.5 s reads 12 s, so
		// each button jumps playback several seconds in its direction.
		m.findViewById(R.id.frwrdvideoplayer).performClick();
		idle(300);
		assertEquals("00:00:16", text(m, R.id.seekMin));
		m.findViewById(R.id.rewindvideoplayer).performClick();
		idle(500);
		assertEquals("00:00:12", text(m, R.id.seekMin));

		// drag reports a user change, so the player seeks to 60000 ms and the label follows after
		// the looper runs.
		drag(m, R.id.mediaSeekBar, 60000);
		idle(500);
		assertEquals("00:01:00", text(m, R.id.seekMin));
		// The volume bar's progress is applied as the STREAM_MUSIC volume, 3 to 3.
		drag(m, R.id.volbar, 3);
		assertEquals(3, ((AudioManager) m.getSystemService(Activity.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		m.findViewById(R.id.btnPlaylist).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// Leaving while music plays asks first; the positive button finishes the screen once the
		// looper runs.
		m.findViewById(R.id.button1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Music is playing. Leave the player?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(m.isFinishing());
	}

	/** The end rewinds and shows play; play then starts again from the top and the bar follows; a stream that can't be
	 * set, or fails while it prepares, ends the loading dialog. */
	@Test
	public void playerCompletionRewindsAndLoadFailureEndsTheDialog() throws Exception {
		// Song 1 lasts 20 s, song 2 throws IOException when set as the source, and song 3 has
		// preparation delay -1, so it stays preparing until the test raises an error.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG + "1.mp3"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(SONG + "2.mp3"), new IOException("unreachable"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG + "3.mp3"), new ShadowMediaPlayer.MediaInfo(20000, -1));
		MusicEntry m = Robolectric.buildActivity(MusicEntry.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.videoList);
		TestSupport.waitForRows(list, 3);
		list.getAdapter().getView(0, null, list).performClick();
		// At 5.5 s, pause and play at once, so the resume path runs before the end.
		idle(5500);
		m.findViewById(R.id.playvideoplayer).performClick(); // pause at 5 s
		m.findViewById(R.id.playvideoplayer).performClick();
		shadowOf(m.player).setSeekDelay(100); // as on a device, the end shows until the rewind is done
		// 5.5 s plus 15 s passes the 20 s end, so completion has fired and its 100 ms seek back to
		// 0 has finished.
		idle(15000);
		assertEquals(R.drawable.gh_musicplay, shadowOf(m.findViewById(R.id.playvideoplayer).getBackground()).getCreatedFromResId());
		assertEquals(0, m.player.getCurrentPosition());
		// Play after completion starts from 0, so 3.5 s later the label reads 00:00:03.
		m.findViewById(R.id.playvideoplayer).performClick();
		idle(3500);
		assertEquals("00:00:03", text(m, R.id.seekMin));

		// Song 2 fails while its source is set; the loading dialog must close and the connection
		// toast show.
		list.getAdapter().getView(1, null, list).performClick();
		idle(0);
		assertFalse(m.progressDialog.isShowing());
		assertTrue(ShadowToast.showedToast("Error, please check your internet connection"));

		// a stream that fails while it prepares
		list.getAdapter().getView(2, null, list).performClick();
		idle(0);
		// Song 3 never prepares on its own, so its dialog is still up until the error listener
		// runs.
		assertTrue(m.progressDialog.isShowing());
		shadowOf(m.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertFalse(m.progressDialog.isShowing());
		// One toast from song 2's failure and one from this error make two.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** Turning the screen while the feed or a song loads: the old screen's loading dialog goes with it. */
	@Test
	public void turningTheScreenWhileLoadingTakesItsDialogs() throws Exception {
		// Song 1 never finishes preparing, so its loading dialog is still up for the second
		// recreate.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG + "1.mp3"), new ShadowMediaPlayer.MediaInfo(20000, -1));
		final List<Runnable> held = new ArrayList<Runnable>();
		// The AsyncTask runnables are held and never run, so the feed load stays unfinished and
		// its dialog is still showing when the screen is turned.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable load) {
				held.add(load);
			}
		});
		ActivityController<MusicEntry> screen = Robolectric.buildActivity(MusicEntry.class).setup();
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed.isShowing());
		// The default executor is restored before recreating, so the new screen's feed load can
		// run and fill the list.
		ShadowPausedAsyncTask.overrideExecutor(null);
		screen.recreate();
		assertFalse(feed.isShowing());

		// After recreate, get() returns the new activity.
		MusicEntry m = screen.get();
		ListView list = (ListView) m.findViewById(R.id.videoList);
		TestSupport.waitForRows(list, 3);
		list.getAdapter().getView(0, null, list).performClick();
		idle(0);
		assertTrue(m.progressDialog.isShowing());
		screen.recreate();
		assertFalse(m.progressDialog.isShowing());
	}

	/** Only titles with "Music" make songs; entities stay in the title; one song per title. */
	@Test
	public void feedParsingKeepsMusicItemsWithWholeTitles() throws Exception {
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		XMLReader r = f.newSAXParser().getXMLReader();
		AudioXMLHandler h = new AudioXMLHandler();
		r.setContentHandler(h);
		// Only the second item's title holds Music; SAX may deliver its text in several chunks
		// around the entities, and the handler must join them, drop the " | Music" suffix, and
		// take the enclosure's url and length as URL and duration.
		r.parse(new InputSource(new StringReader("<rss><channel><title>Feed</title>"
				+ "<item><title>Talk | Podcast</title><enclosure url=\"t\" length=\"1\"/></item>"
				+ "<item><title>Rock &amp; Roll &#8211; Live | Music</title><enclosure url=\"s\" length=\"2\"/></item>"
				+ "<item><title>Chat</title><enclosure url=\"c\" length=\"3\"/></item></channel></rss>")));
		assertEquals(1, h.getAudioDatas().size());
		AudioData song = h.getAudioDatas().get(0);
		assertEquals("Rock & Roll \u2013 Live", song.getTitle());
		assertEquals("s", song.getUrl());
		assertEquals("2", song.getDuration());
	}

	@Test
	public void videoSearchShowsRowsOpensVideoAndAppendsNextPage() throws Exception {
		// Dashboard tile 3 opens VideoEntry; 26 rows are 25 results plus the More... row at
		// position 25.
		VideoEntry videos = (VideoEntry) fromDashboard(3);
		final ListView list = (ListView) videos.findViewById(R.id.listView1);
		TestSupport.waitForRows(list, 26);
		final View row = list.getAdapter().getView(0, null, list);
		// TestSupport.texts joins the row's texts: title, duration and category.
		assertEquals("Afrobeats Mix 14:45Music", TestSupport.texts(row));
		// The thumbnail loads after the row is built, so the row is rebound until its bitmap
		// exists.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView thumb = (ImageView) list.getAdapter().getView(0, row, list).findViewById(R.id.imageView1);
				return ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null;
			}
		});

		// Same pattern as the song list: a toast until an app handles the vnd.youtube scheme, then
		// a VIEW intent for the video's id.
		list.performItemClick(null, 0, 0);
		assertTrue(ShadowToast.showedToast("You Tube Android App has not been installed"));
		IntentFilter youtube = new IntentFilter(Intent.ACTION_VIEW);
		youtube.addDataScheme("vnd.youtube");
		installApp("youtube", youtube);
		list.performItemClick(null, 0, 0);
		assertEquals("vnd.youtube:mus001", shadowOf(videos).getNextStartedActivity().getDataString());

		// More... appends the next page, so the list grows to 51 rows and the progress bar is
		// hidden again.
		list.performItemClick(null, 25, 25); // More...
		TestSupport.waitForRows(list, 51);
		assertEquals(View.GONE, videos.findViewById(R.id.progressBar1).getVisibility());

		((Spinner) videos.findViewById(R.id.spinner1)).setSelection(1);
		TestSupport.waitForRows(list, 7);
		assertEquals("Sports", ((YouTubeVideoData) list.getAdapter().getItem(5)).getCategory());
	}

	/** Page 3 starts after the 50 loaded; a search that finds nothing ends the spinner. */
	@Test
	public void videoPagingIndexesAndFailedLoad() throws Exception {
		VideoEntry videos = Robolectric.buildActivity(VideoEntry.class).setup().get();
		ListView list = (ListView) videos.findViewById(R.id.listView1);
		TestSupport.waitForRows(list, 26);
		list.performItemClick(null, 25, 25);
		TestSupport.waitForRows(list, 51);
		// The More row has moved to position 50; tapping it loads the third page, giving 61 rows.
		list.performItemClick(null, 50, 50);
		TestSupport.waitForRows(list, 61);
		// Ids must run mus001 to mus060 in order; a wrong start index for page 3 would repeat or
		// skip ids.
		for (int i = 0; i < 60; i++)
			assertEquals(String.format("mus%03d", i + 1), ((YouTubeVideoData) list.getAdapter().getItem(i)).getId());

		// The search terms are a private array, so reflection swaps entry 2 for a term with no
		// results before the spinner selects it.
		Field terms = VideoEntry.class.getDeclaredField("videoSelectionStringToYoutube");
		terms.setAccessible(true);
		((String[]) terms.get(videos))[2] = "nosuchvideo";
		((Spinner) videos.findViewById(R.id.spinner1)).setSelection(2);
		TestSupport.waitForRows(list, 1); // the new search has started and shown the progress bar
		final View progress = videos.findViewById(R.id.progressBar1);
		// The progress bar must hide even though the search found nothing.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
	}

	static Activity fromDashboard(int tile) {
		// Builds the dashboard, clicks the given tile and returns the activity that
		// TestSupport.next gives for it.
		SmileDashBoard dash = Robolectric.buildActivity(SmileDashBoard.class).setup().get();
		((AdapterView<?>) dash.findViewById(R.id.gridView1)).performItemClick(null, tile, tile);
		return TestSupport.next(dash, null);
	}

	static String titles(ListView list) {
		// Joins the titles with commas, e.g. "Highlife Morning,Accra Nights,Kumasi Groove", for
		// one compact assertion.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(i > 0 ? "," : "").append(((AudioData) list.getAdapter().getItem(i)).getTitle());
		return b.toString();
	}

	/** An outside app whose activity handles the filter (with the default category). */
	static void installApp(String name, IntentFilter filter) throws Exception {
		// The package and class are made-up names; only the filter decides what the app handles.
		ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(app);
		// Implicit startActivity only resolves activities that declare CATEGORY_DEFAULT; without
		// it the intent would stay unresolved.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(app, filter);
	}

	/** What a user's drag on the bar reports. */
	static void drag(Activity a, int id, int progress) {
		SeekBar bar = (SeekBar) a.findViewById(id);
		// setProgress alone reports fromUser false; the listener is then called with true, as a
		// finger drag reports.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs everything that falls due, so
		// player positions and posted updates move together; 0 runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
