/*
 * Fetches an audio feed on a background thread, parses it with SAX into an AudioXMLHandler, and
 * posts the parsed list to the given Handler in a message whose arg1 is AUDIO_HANDLER_ID. A
 * spinner dialog appears in onPreExecute and is dismissed either in onPostExecute or in
 * cancelWithDialog. The message carries the parser's list, not the string that doInBackground
 * returns.
 */
package com.smile.music.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smile.framework.utils.Constants;
import com.smile.framework.utils.ResponseCodeHandler;
import com.smile.framework.utils.ServerConnect;
import com.smile.music.data.AudioXMLHandler;
import com.selbera.resource.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class audioListAsyncTask extends AsyncTask<Object, String, String> {

	Activity activity;
	AudioXMLHandler xmlHandler;
	ProgressDialog mProgressDialog;
	String responseString,id,moveId,url;
	private ArrayList<HashMap<String, String>> DataArrayList = new ArrayList<HashMap<String,String>>();
	Handler handler;
	public audioListAsyncTask(String id,String moveId,Activity activity,String url,Handler handler) {
		this.id = id;
		this.moveId = moveId;
		this.activity = activity;
		this.url = url;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The dialog cannot be cancelled, so it stays up until onPostExecute or cancelWithDialog
		// dismisses it.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(activity.getString(R.string.MSG_PLEASE_WAIT));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(Object... params) {
		try {

			// Created before the request, so if the fetch or parse throws below, onPostExecute
			// still finds a handler and sends its list. That list then holds only the items parsed
			// before the failure, possibly none.
			xmlHandler = new AudioXMLHandler();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			System.out.println("nameValuePairs--- " + nameValuePairs);
			HttpResponse response = ServerConnect.getXMLConnectURL("http://feeds.feedburner.com/Afripolis?format=xml");
			Log.i("Server ", "Server ");
			// If this is null, the toString call on the parse line throws NullPointerException,
			// and the catch below turns that into a null result.
			responseString = ResponseCodeHandler.getResponseHTTP(activity, response);
			Log.i("response string from url audio","+responseString");
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			// The handler compares localName. Without namespace processing, a SAX parser may pass
			// an empty localName, and then no title or enclosure would ever match.
			saxPF.setNamespaceAware(true);
			SAXParser saxP = saxPF.newSAXParser();
			XMLReader xmlR = saxP.getXMLReader();
			// the feed comes from the network, so external entities are not resolved
			try {
				xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// parser does not know these features
			}
			xmlR.setContentHandler(xmlHandler);
			// Parsing is synchronous, and the handler's callbacks fill its audio list as enclosure
			// tags are met.
			xmlR.parse(new InputSource(new StringReader(responseString.toString())));
			
			
					
		} catch (Exception e) {
			Log.i("Catch in GetCategoryAsyncTask do in back ground", "" + e);
			responseString = null;

		}
		
	
		return responseString;
	}

	/**
	 * For the screen's onDestroy: its dialog goes with it, and no result is sent to it.
	 */
	public void cancelWithDialog() {
		// cancel(false) does not interrupt a running doInBackground. Because the task is marked
		// cancelled, AsyncTask calls onCancelled instead of onPostExecute, so no message is sent.
		cancel(false);
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		Message msg = new Message();
		msg.arg1 = Constants.AUDIO_HANDLER_ID;
		// The receiver checks for both null and empty, so a failed fetch ends up as its error
		// toast.
		if (xmlHandler == null) {
			msg.obj = null;
		} else {	
			
			msg.obj = xmlHandler.getAudioDatas();
		
		}
		handler.sendMessage(msg);
		
}
}
