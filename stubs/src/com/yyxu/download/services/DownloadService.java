// Stand-in for the yyxu download manager's download service (action com.yyxu.download.services.IDownloadService).
// Extra type 6 with url: fetches the URL into StorageUtils.getDownloadDir() as <name>.download, renamed
// to <name> when complete. Broadcasts com.yyxu.download.activities.DownloadListActivity with type
// 6 added, 0 progress (process_speed, process_progress), 1 completed, 9 failed. Nothing is kept
// between runs, so type 2 (resume) finds nothing to resume.
package com.yyxu.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.yyxu.download.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.getIntExtra("type", -1) == 6) {
			String url = intent.getStringExtra("url");
			sendBroadcast(status(6, url).putExtra("is_paused", false));
			new DownloadTask(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return START_NOT_STICKY;
	}

	private Intent status(int type, String url) {
		return new Intent("com.yyxu.download.activities.DownloadListActivity").putExtra("type", type).putExtra("url", url);
	}

	private class DownloadTask extends AsyncTask<Void, String, Boolean> {
		final String url;

		DownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			File dir = StorageUtils.getDownloadDir();
			String name = url.substring(url.lastIndexOf('/') + 1);
			File part = new File(dir, name + ".download");
			try {
				URLConnection connection = new URL(url).openConnection();
				long total = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				long start = System.currentTimeMillis();
				long done = 0;
				int percent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Bytes per millisecond are kilobytes per second.
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						publishProgress(done / (System.currentTimeMillis() - start + 1) + "kb/s", String.valueOf(percent));
					}
				}
				out.close();
				in.close();
				return part.renameTo(new File(dir, name));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			sendBroadcast(status(0, url).putExtra("process_speed", values[0]).putExtra("process_progress", values[1]));
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			sendBroadcast(status(ok ? 1 : 9, url));
		}
	}
}
