/*
 * Fetches and parses in doInBackground, then onPostExecute, on the UI thread, hands the result to
 * the caller's handler. The body is parsed by a namespace-aware SAX parser driving RSSHandler, and
 * any failure along the way becomes a null feed.
 */
package com.smile.update.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;
import com.smile.framework.utils.SmileUtils;
import com.smile.update.data.RSSFeed;
import com.smile.update.data.RSSHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Fetches one RSS 2.0 feed and sends a single Message: arg1 = code, obj = the parsed feed, or null
 * when the request or the parsing fails.
 */
public class RSSAsyncTask extends AsyncTask<Void, Void, RSSFeed> {

	Activity activity;
	Handler handler;
	String url;
	int code;

	public RSSAsyncTask(Activity activity, Handler handler, String url, int code) {
		this.activity = activity;
		this.handler = handler;
		this.url = url;
		this.code = code;
	}

	@Override
	protected RSSFeed doInBackground(Void... params) {
		try {
			// The body is read whatever the status, so a non-XML error page fails in the parser
			// and ends as null; a null body makes the StringReader constructor throw, which the
			// catch also turns into null.
			String xml = ResponseCodeHandler.getResponseHTTP(activity, ServerConnect.getXMLConnectURL(url));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			RSSHandler rssHandler = new RSSHandler();
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), rssHandler);
			return rssHandler.getFeed();
		} catch (Exception e) {
			if (SmileUtils.DEBUG) {
				Log.d("RSSAsyncTask", url + " " + e);
			}
			return null;
		}
	}

	@Override
	protected void onPostExecute(RSSFeed feed) {
		Message msg = new Message();
		msg.arg1 = code;
		msg.obj = feed;
		// A message is sent even on failure, so the handler must check obj for null.
		handler.sendMessage(msg);
	}
}
