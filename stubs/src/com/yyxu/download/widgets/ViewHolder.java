// Stand-in for the yyxu download manager's ViewHolder: shows a download's state in a row of
// DownloadListAdapter (name, progress bar, progress and speed). The row may be null when it is not shown.
package com.yyxu.download.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
	private TextView name;
	private ProgressBar bar;
	private TextView state;

	public ViewHolder(View row) {
		if (row != null) {
			ViewGroup group = (ViewGroup) row;
			name = (TextView) group.getChildAt(0);
			bar = (ProgressBar) group.getChildAt(1);
			state = (TextView) group.getChildAt(2);
		}
	}

	public void setData(String url, String speed, String progress) {
		if (name != null) {
			name.setText(url.substring(url.lastIndexOf('/') + 1));
			bar.setProgress(Integer.parseInt(progress));
			state.setText(progress + "%  " + speed);
		}
	}
}
