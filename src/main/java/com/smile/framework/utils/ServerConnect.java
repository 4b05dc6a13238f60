/*
 * Sends HTTP requests through the Apache HttpClient and hands the raw HttpResponse back to the
 * caller. Each method builds a fresh DefaultHttpClient and runs one POST or GET synchronously,
 * blocking the calling thread. Every exception is caught and turned into a null result, so callers
 * must check for null before reading the response.
 */
package com.smile.framework.utils;

import android.app.Activity;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

// Posts url-encoded name value pairs or JSON data to a url and performs GET requests

public class ServerConnect {

	public static final String tag = "ServiceConnect";

	/**
	 * Sends nameValuePair as a form-encoded POST body. The TAG argument only sets the log tag, and
	 * the log lines appear only when SmileUtils.DEBUG is set.
	 */
	public static HttpResponse postConnect(Activity mact,String url,List<NameValuePair> nameValuePair, String TAG) {
		if(SmileUtils.DEBUG){
			Log.d(TAG, "ServerConnect Post Connect name value pairs  >"+nameValuePair+" / url-> \n"+url);
		}
		HttpResponse response = null;
		HttpPost request = null;
		HttpClient httpClient ;
		try {
			request = new HttpPost(url);
			httpClient =  new DefaultHttpClient();
			request.setEntity(new UrlEncodedFormEntity(nameValuePair));
			response = httpClient.execute(request);
		} catch (Exception e) {
			if(SmileUtils.DEBUG){
				Log.d(TAG, "Exception in serverConnect- > "+e);}
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Plain GET. A refused host connection and any other failure both end in a log line and a null
	 * result.
	 */
	public static HttpResponse getConnectURL(String url){
		Log.d(tag, " ServiceConnect postConnect ");
		HttpResponse response = null;
		DefaultHttpClient httpclient = null;
		HttpGet request = null;
		try {
			httpclient = new DefaultHttpClient();
			request = new HttpGet(url);
			httpclient.getParams();

			response = httpclient.execute(request);


		} catch (HttpHostConnectException e) {
			Log.d(tag, " exception "+e);
		}catch (Exception e) {
			Log.d(tag, " exception  "+ e);
		}
		return response;
	}

	/**
	 * Sends the same request as getConnectURL; the caller parses the returned entity in whatever
	 * format it arrives.
	 */
	public static HttpResponse getXMLConnectURL(String url){
		Log.d(tag, " ServiceConnect postConnect ");
		HttpResponse response = null;
		HttpClient httpclient = null;
		HttpGet request = null;
		try {
			httpclient = new DefaultHttpClient();
			request = new HttpGet(url);

			response = httpclient.execute(request);


		} catch (HttpHostConnectException e) {
			Log.d(tag, " exception "+e);
		}catch (Exception e) {
			Log.d(tag, " exception  "+ e);
		}
		return response;
	}
	/**
	 * Post the values to particular mentioned server
	 * @param url
	 * @param registration
	 * @return
	 */
	public static HttpResponse postConnectJsonData(Activity mact,String url,JSONObject registration, String ComingFrom) {
		if(SmileUtils.DEBUG)Log.d(tag, " ServiceConnect postConnect "+ComingFrom);
		HttpResponse response = null;

		try {		
			HttpPost request = new HttpPost(url);
			// These headers declare both the body and the expected reply as JSON. The body is the
			// object's toString form, and ComingFrom appears only in the debug log.
			request.setHeader("Content-type", "application/json");
			request.setHeader("Accept", "application/json");
			HttpClient httpclient = new DefaultHttpClient();
			if(SmileUtils.DEBUG)System.out.println("url-- "+url);

			StringEntity entity = new StringEntity(registration.toString());
			request.setEntity(entity);
			response = httpclient.execute(request);



		} catch (HttpHostConnectException e) {
			if(SmileUtils.DEBUG)Log.d(tag, " exception "+e);
		}catch (Exception e) {
			if(SmileUtils.DEBUG)Log.d(tag, " exception  "+ e);
		}
		return response;
	}
}
