/*
 * Static helpers that send HTTP requests and return either the raw response or the reply text. The
 * POST and GET helpers build a new DefaultHttpClient on every call and return its HttpResponse, or
 * null when any exception is thrown, so callers such as the chat tasks must null-check before
 * reading it. The two PUT helpers open an HttpURLConnection, write a form-style body, then read
 * the reply line by line into one string, which is empty if the request fails before anything is
 * read. Exceptions are logged and swallowed, never rethrown, and SmileUtils.DEBUG switches extra
 * console logging on.
 */
package com.smile.framework.utils;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class ServiceConnect {
	public final static String tag = "ServiceConnect";
	public static int resCode;

	/**
	 * Sends nameValuePairs as a URL-encoded form body in a POST; ComingFrom is used only in the
	 * debug log line.
	 */
	public static HttpResponse postConnect(Activity activity, String url,
			List<NameValuePair> nameValuePairs, String ComingFrom) {
		if (SmileUtils.DEBUG)
			Log.d(tag, " ServiceConnect postConnect " + ComingFrom + ":/ "
					+ nameValuePairs);
		// Stays null if building or executing the request throws, which is the failure signal
		// callers test for.
		HttpResponse response = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			if (SmileUtils.DEBUG)
				System.out.println("postConnect- url-- " + url);
			// Pairs userid=5 and groupid=7 become the body userid=5&groupid=7.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpclient.execute(httppost);
		} catch (HttpHostConnectException e) {
			// Connection failures and all other exceptions are handled alike: logged, and the
			// method goes on to return null.
			Log.d(tag, " exception " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(tag, " exception  " + e);
			e.printStackTrace();
		}

		if (SmileUtils.DEBUG)
			System.out.println("returning response fro m service conect- "
					+ response);
		return response;
	}

	/**
	 * Sends a PUT whose body is customer=<userId> and returns the reply body as a string; a
	 * failure before reading yields an empty string.
	 */
	public static String putBookingDataConnect(Activity activity, String urlString,
			String userId, String ComingFrom) {
		Log.d(tag, " ServiceConnect putBookingDataConnect " + ComingFrom
				+ ":/ " + userId);
		URL url;
		// Collects the reply lines; if reading fails partway, the lines read so far are still
		// returned.
		StringBuffer answer = new StringBuffer();
		try {
			url = new URL(urlString);
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			// getOutputStream throws unless output is enabled first, so this must come before the
			// writer is opened.
			httpCon.setDoOutput(true);
			httpCon.setRequestMethod("PUT");
			OutputStreamWriter out = new OutputStreamWriter(
					httpCon.getOutputStream());

			String formData = "customer=" + userId;

			out.write(formData);
			// Closing the writer flushes the body, so it is fully written before the response is
			// requested.
			out.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpCon.getInputStream()));
			String decodedString;
			// readLine drops line terminators, so a reply of "a\nb" is returned as "ab".
			while ((decodedString = in.readLine()) != null) {
				answer.append(decodedString);
				System.out.println(decodedString);
			}
			in.close();
		} catch (HttpHostConnectException e) {
			Log.d(tag, " exception " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(tag, " exception  " + e);
			e.printStackTrace();
		}
		System.out.println("returning response fro m service conect- "
				+ answer.toString());
		return answer.toString();
	}

	/**
	 * Same PUT flow as putBookingDataConnect, but the body is built only from pickUpLocation,
	 * airline and flightNumber.
	 */
	public static String putConnect(Activity activity, String urlString,
			List<NameValuePair> nameValuePairs, String ComingFrom,
			String pickUpLocation, String airline, String flightNumber) {
		Log.d(tag, " ServiceConnect postConnect " + ComingFrom + ":/ "
				+ pickUpLocation + "/airline " + airline + "/ " + flightNumber);
		URL url;
		StringBuffer answer = new StringBuffer();
		try {
			url = new URL(urlString);
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setDoOutput(true);
			httpCon.setRequestMethod("PUT");
			OutputStreamWriter out = new OutputStreamWriter(
					httpCon.getOutputStream());

			// For example, T1, XY and 12 give pickUpLocation=T1&airline=XY&flightNumber=12, with
			// the values written as given and not encoded.
			String formData = "pickUpLocation=" + pickUpLocation + "&airline="
					+ airline + "&flightNumber=" + flightNumber;

			out.write(formData);
			out.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpCon.getInputStream()));
			String decodedString;
			while ((decodedString = in.readLine()) != null) {
				answer.append(decodedString);
				System.out.println(decodedString);
			}
			in.close();
		} catch (HttpHostConnectException e) {
			Log.d(tag, " exception " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(tag, " exception  " + e);
			e.printStackTrace();
		}
		System.out.println("returning response fro m service conect- "
				+ answer.toString());
		return answer.toString();
	}

	/**
	 * POSTs the JSON text of registration with JSON content-type and accept headers; returns null
	 * on any failure, which is logged without a stack trace.
	 */
	public static HttpResponse postConnectJsonData(Activity activity,
			String url, JSONObject registration, String ComingFrom) {
		Log.d(tag, " ServiceConnect postConnect " + ComingFrom);
		HttpResponse response = null;
		try {
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-type", "application/json");
			request.setHeader("Accept", "application/json");

			HttpClient httpclient = new DefaultHttpClient();

			System.out.println("url-- " + url);
			// A null registration throws here, is caught below, and the method returns null.
			StringEntity entity = new StringEntity(registration.toString());
			request.setEntity(entity);

			response = httpclient.execute(request);
		} catch (HttpHostConnectException e) {
			Log.d(tag, " exception " + e);

		} catch (Exception e) {
			Log.d(tag, " exception  " + e);

		}

		return response;
	}

	/**
	 * Plain GET of url; returns null on any failure.
	 */
	public static HttpResponse getConnectURL(String url) {
		Log.d(tag, " ServiceConnect postConnect ");
		HttpResponse response = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			httpclient.getParams();
			response = httpclient.execute(request);
		} catch (HttpHostConnectException e) {
			Log.d(tag, " exception " + e);

		} catch (Exception e) {
			Log.d(tag, " exception  " + e);

		}

		return response;
	}

	/**
	 * Same GET as getConnectURL; no XML-specific header or setting is added to the request.
	 */
	public static HttpResponse getXMLConnectURL(String url) {
		Log.d(tag, " ServiceConnect postConnect ");
		HttpResponse response = null;
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);

			response = httpclient.execute(request);
		} catch (HttpHostConnectException e) {
			Log.d(tag, " exception " + e);

		} catch (Exception e) {
			Log.d(tag, " exception  " + e);

		}

		return response;
	}

}
