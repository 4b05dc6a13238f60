/*
 * Reads saved messages from either the inbox table or the sent table on a worker thread, newest
 * first by rowid, and turns each row into a map for list display. isInbox is fixed in the
 * constructor and chooses the table. doInBackground returns the result of CheckDatabase, and
 * onPostExecute hands that list to the handler. In each map, "data" holds a preview of at most 20
 * characters with smiley spans, and "full_data" holds the whole text. Cancellation is checked
 * before the query and after each row, and the rows gathered so far are returned.
 */
package com.smile.sms.asynctask;

import static com.smile.sms.utils.SMSConstants.ASYNC_TASK_CANCELLED;
import static com.smile.sms.utils.SMSConstants.FINISH_UPDATE_SMS_LIST;
import static com.smile.sms.utils.SMSConstants.UPDATE_SMS_LIST;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.smile.db.DbHelper;
import com.smile.framework.utils.SmileUtils;
import com.smile.sms.ui.SmsEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads saved inbox or sent messages off the UI thread and reports to the handler through arg1:
 * UPDATE_SMS_LIST progress, FINISH_UPDATE_SMS_LIST finished, ASYNC_TASK_CANCELLED cancelled.
 */
public class SmsListAsyncTask
		extends
		AsyncTask<Void, ArrayList<HashMap<String, String>>, ArrayList<HashMap<String, String>>> {

	/**
	 * Created with the context. Each load opens it before the query and closes it afterwards,
	 * including when the query fails.
	 */
	DbHelper myDbHelper;
	/**
	 * Replaced by a new empty list at the start of each CheckDatabase call, and returned as the
	 * task result.
	 */
	ArrayList<HashMap<String, String>> inboxData;
	Context context;
	Handler handler;
	/**
	 * true reads inbox_smile and false reads sent_msg_smile. The two branches are otherwise
	 * identical.
	 */
	boolean isInbox;

	public SmsListAsyncTask(Context context, Handler handler, boolean isInbox) {

		this.context = context;

		myDbHelper = new DbHelper(context);
		this.handler = handler;
		this.isInbox = isInbox;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

		// Runs on a worker thread, so no views may be touched here. The list returned goes to
		// onPostExecute on the UI thread.
		return CheckDatabase();
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		System.out.println("isCancelled2-- " + this.isCancelled());

		// ASYNC_TASK_CANCELLED reports a cancelled load, FINISH_UPDATE_SMS_LIST a finished one
		if (isCancelled()) {
			Message msg = new Message();
			msg.arg1 = ASYNC_TASK_CANCELLED;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.arg1 = FINISH_UPDATE_SMS_LIST;
			msg.obj = result;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Returns an empty list when cancelled before starting. On a database error, the rows read
	 * before it are kept and returned.
	 */
	private ArrayList<HashMap<String, String>> CheckDatabase() {

		inboxData = new ArrayList<HashMap<String, String>>();

		System.out.println("isCancelled1-- " + isCancelled());
		if (isCancelled()) {

			return inboxData;
		} else {

			if (isInbox) {
				try {
					myDbHelper.openDataBase();
					// Requested in descending rowid order, so the newest message comes first in
					// the list.
					Cursor c = myDbHelper
							.fetchData(
									"inbox_smile",
									new String[] { "rowid", "ph_no", "data",
											"time", "date", "frame_id", "name",
											"color", "photo_uri" }, null, null,
									null, null, " rowid DESC");

					if (SmileUtils.DEBUG)
						System.out
								.println("CheckDatabase ccccccccccccccccccccccccccc--- "
										+ c.getCount());

					CharSequence msgs;

					// moveToFirst returns false for an empty result, so the loop is skipped and an
					// empty list is returned.
					if (c.moveToFirst()) {

						do {

							// A failure on one row, such as a null data column making length()
							// throw, is printed and that row is dropped, because the add happens
							// last. The loop then continues with the next row.
							try {

								HashMap hm = new HashMap<>();

								hm.put("ph_no", c.getString(c
										.getColumnIndex("ph_no")));

								String message_part = c.getString(c
										.getColumnIndex("data"));
								// the preview keeps only the first 20 characters
								if (message_part.length() > 20) {

									// A 25-character message gives a span-decorated preview of its
									// first 20 characters. A message of exactly 20 characters
									// takes the else branch whole.
									msgs = SmsEntry.addSmileySpans(context,
											message_part.subSequence(0, 20));

									hm.put("full_data",
											message_part.toString());
								} else {

									msgs = SmsEntry.addSmileySpans(context,
											message_part);

									hm.put("full_data",
											message_part.toString());
								}
								if (SmileUtils.DEBUG)
									System.out.println("msgs---------" + msgs);
								// data holds a CharSequence that may carry spans rather than a
								// plain String, which is why the map is raw and the adapter casts
								// the value back to CharSequence.
								hm.put("data", msgs);

								hm.put("time", c.getString(c
										.getColumnIndex("time")));

								hm.put("date", c.getString(c
										.getColumnIndex("date")));

								hm.put("name", c.getString(c
										.getColumnIndex("name")));

								hm.put("frame_id", c.getString(c
										.getColumnIndex("frame_id")));

								// The color column is stored under the key text_color.
								hm.put("text_color", c.getString(c
										.getColumnIndex("color")));

								hm.put("rowid", c.getString(c
										.getColumnIndex("rowid")));

								// Cursor.getString returns null for an SQL NULL, and the adapter
								// then shows its default image.
								hm.put("photo_uri", c.getString(c
										.getColumnIndex("photo_uri")));

								inboxData.add(hm);

								// Checked after each row so a cancel stops the read quickly and
								// returns the rows gathered so far.
								if (isCancelled()) {
									return inboxData;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						} while (c.moveToNext());

					}

					// The cursor is closed before the helper that owns the database.
					c.close();
					myDbHelper.close();
				} catch (SQLException sqle) {

					// Each catch closes the helper, so the database is released whichever way the
					// read fails.
					myDbHelper.close();
					sqle.printStackTrace();

				} catch (Exception e) {
					myDbHelper.close();
					e.printStackTrace();
				}

			} else {

				// Same read as the inbox branch, but from sent_msg_smile. Any change to one branch
				// must be repeated in the other.
				try {
					myDbHelper.openDataBase();
					Cursor c = myDbHelper
							.fetchData(
									"sent_msg_smile",
									new String[] { "rowid", "ph_no", "data",
											"time", "date", "frame_id", "name",
											"color", "photo_uri" }, null, null,
									null, null, " rowid DESC");

					if (SmileUtils.DEBUG)
						System.out
								.println("CheckDatabase ccccccccccccccccccccccccccc--- "
										+ c.getCount());

					CharSequence msgs;

					if (c.moveToFirst()) {

						do {

							try {

								HashMap hm = new HashMap<>();

								hm.put("ph_no", c.getString(c
										.getColumnIndex("ph_no")));

								String message_part = c.getString(c
										.getColumnIndex("data"));
								if (message_part.length() > 20) {

									msgs = SmsEntry.addSmileySpans(context,
											message_part.subSequence(0, 20));

									hm.put("full_data",
											message_part.toString());
								} else {

									msgs = SmsEntry.addSmileySpans(context,
											message_part);

									hm.put("full_data",
											message_part.toString());
								}
								if (SmileUtils.DEBUG)
									System.out.println("msgs---------" + msgs);
								hm.put("data", msgs);

								hm.put("time", c.getString(c
										.getColumnIndex("time")));

								hm.put("date", c.getString(c
										.getColumnIndex("date")));

								hm.put("name", c.getString(c
										.getColumnIndex("name")));

								hm.put("frame_id", c.getString(c
										.getColumnIndex("frame_id")));

								hm.put("text_color", c.getString(c
										.getColumnIndex("color")));

								hm.put("rowid", c.getString(c
										.getColumnIndex("rowid")));

								hm.put("photo_uri", c.getString(c
										.getColumnIndex("photo_uri")));

								inboxData.add(hm);

								if (isCancelled()) {
									return inboxData;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						} while (c.moveToNext());

					}

					c.close();
					myDbHelper.close();
				} catch (SQLException sqle) {

					myDbHelper.close();
					sqle.printStackTrace();

				} catch (Exception e) {
					myDbHelper.close();
					e.printStackTrace();
				}

			}

			return inboxData;
		}

	}

	/**
	 * Runs on the UI thread with the lists passed to publishProgress, and only the first one is
	 * forwarded.
	 */
	@Override
	protected void onProgressUpdate(ArrayList<HashMap<String, String>>[] mData) {
		System.out.println("isCancelled3-- " + isCancelled());

		// A cancelled update sends ASYNC_TASK_CANCELLED without a list. Otherwise the first published
		// list goes out as obj with UPDATE_SMS_LIST.
		if (isCancelled()) {

			Message msg = new Message();
			msg.arg1 = ASYNC_TASK_CANCELLED;
			handler.sendMessage(msg);

		} else {

			try {
				// The 10 ms sleep blocks the UI thread for that long before each forwarded update.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			msg.arg1 = UPDATE_SMS_LIST;
			msg.obj = mData[0];
			handler.sendMessage(msg);
		}
	}

}
