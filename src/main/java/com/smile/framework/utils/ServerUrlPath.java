/*
 * Collects the server endpoints and outside feed addresses the app calls. Most service paths are
 * built by concatenation from BASE_URL, so changing that one constant moves every web-service,
 * uploaded-file and user-image path together. The feed, weather, video and audio-feed addresses
 * stand on their own.
 */
package com.smile.framework.utils;

/**
 * Constants exposed as interface to allow inheritance and simplification of
 * code. All implementation classes have access to the constants without needing
 * to declare the constant var.
 */
public interface ServerUrlPath {

	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String playVideo_Sub_URL = "http://apptest.example/Offshore/selbera/";
	
	
	
	/**
	 * Keep the trailing slash: the derived paths append segments with no separator. For example,
	 * LOGIN_URL becomes BASE_URL followed by webservices/ and then login.php.
	 */
	public static final String BASE_URL = "https://www.appdev.example/WDM/selbera_new/";
	public static final String WEBSERVICE_URL = BASE_URL+"webservices/";
	public static final String UPLOADED_FILES_URL = BASE_URL+"uploaded_files/";
	public static final String IMAGE_PATH_URL = BASE_URL+"userimages/";
	
	/**
	 * Ends with a slash, so anything a caller appends becomes the final path segment.
	 */
	public static final String WEATHER_URL = "http://api.wunderground.com/api/YOUR_WUNDERGROUND_API_KEY/geolookup/conditions/forecast/q/";
	
	/**
	 * Six feed addresses, one per league; unlike the service paths, none of them depends on
	 * BASE_URL.
	 */
	public static final String ENG_PREMIER_RSS_URL ="http://syndication.soccerway.com/rss/english.php";
	public static final String FRN_PREMIER_RSS_URL ="http://syndication.soccerway.com/rss/french.php";
	public static final String SPN_PREMIER_RSS_URL ="http://syndication.soccerway.com/rss/spanish.php";
	public static final String GER_PREMIER_RSS_URL ="http://syndication.soccerway.com/rss/german.php";
	public static final String ITL_PREMIER_RSS_URL ="http://syndication.soccerway.com/rss/italian.php";
	public static final String GH_PREMIER_RSS_URL ="http://www.skysports.com/rss/0,,17243,00.xml";
	
/**
* 
* Service URL of Selbera for entire Service Calls List
* 
*/
	public static final String FACEBOOK_LOGIN = WEBSERVICE_URL+"facebook_login.php";
			
	/**
	 * Each service constant is WEBSERVICE_URL plus one script name, so a new endpoint only needs
	 * its file name added here.
	 */
	public static final String LOGIN_URL = WEBSERVICE_URL+"login.php";
	public static final String REGISTER_URL = WEBSERVICE_URL+"user_register.php";
	public static final String UPDATE_PROFILE = WEBSERVICE_URL+"user_update.php"; 
	public static final String GET_GROUP_LIST_URL = WEBSERVICE_URL+"allgrouplistbyuser.php";
	public static final String CREATE_GROUP_URL = WEBSERVICE_URL+"groupcreation.php";
	
	/**
	 * The chat actions insert, logout and sync are separate scripts under the same service folder.
	 */
	public static final String SEND_MSG_URLL = WEBSERVICE_URL+"chatinsert.php";
	public static final String CHAT_LOGOUT_URL = WEBSERVICE_URL+"chatlogout.php";
	public static final String SYNC_MSG_URL = WEBSERVICE_URL+"chatselect.php";
	public static final String CONTACT_VERIFY_URL = WEBSERVICE_URL+"contactverify.php";
	public static final String UPDATE_PHONE_NO = WEBSERVICE_URL+"update_phoneno.php";
	public static final String REFERESH_FRIENDLIST_URL = WEBSERVICE_URL+"refreshgrouplist.php";
	public static final String GET_GROUP_FRIENDS_URL = WEBSERVICE_URL+"testing_chatonline.php";
	public static final String USER_DETAILS = WEBSERVICE_URL+"userdetails.php";
	public static final String GCM_UPDATE_URL = WEBSERVICE_URL+"update_gcm_id.php";
	public static final String GCM_UNREGISTER = WEBSERVICE_URL+"unregister_user_gcm.php";
	public static final String EMAIL_AVAILABILITY = WEBSERVICE_URL+"emailexist.php";
	/**
	 * Audio URLS
	 */
	public static final String AudioServiceUrl = WEBSERVICE_URL+"audio_list.php";
	/**
	 * A standalone feed address, unlike AudioServiceUrl, which sits under WEBSERVICE_URL.
	 */
	public static final String NEW_AUDIO_PATH =  "http://feeds.feedburner.com/Afripolis?format=xml";

	/**
	 * NEWS URLS
	 */
	public static final String BUSINESS_URL = "http://www.modernghana.com/rssfeed/news.xml?cat_id=1&gender=46";
	public static final String NEWS_URL = "http://news1.ghananation.com/feed/index.1.rss";
	/**
	 * Events come from the app's own service folder, while the two news feeds above are outside
	 * addresses.
	 */
	public static final String EVENTS_URL = WEBSERVICE_URL + "events.php";
}
