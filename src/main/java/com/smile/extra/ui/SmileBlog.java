/*
 * Shows one fixed web page inside the shared skeleton layout and keeps browsing inside it.
 * onCreate inflates the page layout and then calls initVariables, which finds the views, sets up
 * the WebView clients and settings, and makes the first load. loadUrl and the error callback
 * switch between the WebView and the retry layout. Back presses walk the WebView history before
 * they leave the screen.
 */
package com.smile.extra.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class SmileBlog extends SkeltonActivity{

	private ProgressBar pb;
	private WebView blogWeb;
	private TextView errorMsg;
	RelativeLayout relativeLayout2;
	Button retry;
	
	String webUrl;
	/**
	 * The retry button only calls loadUrl, which hides the error layout first, so a second failure
	 * shows it again.
	 */
	OnClickListener retryOnclickLis =new OnClickListener() {

		@Override
		public void onClick(View v) {
			loadUrl();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before initVariables runs, because every findViewById there
		// needs these views.
		inflater.inflate(R.layout.smile_blog, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, SmileBlog.class.getSimpleName());
		super.setHeaderName(getString(R.string.TAG_SELBERA));

		initVariables();


	}
	
	@Override
	public void onBackPressed() {
		// Only when the WebView has no earlier page does the default behaviour close the activity.
		if(blogWeb.canGoBack()){
			blogWeb.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initVariables() {

		blogWeb=(WebView) findViewById(R.id.webView1);
		pb=(ProgressBar) findViewById(R.id.progressBar1);
		relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
		retry=(Button) findViewById(R.id.retry);
		retry.setOnClickListener(retryOnclickLis);
		
		blogWeb.getSettings().setJavaScriptEnabled(true);

		blogWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Mail and phone links go to an app for them, since the WebView can't load them.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					// A chooser with no title lets the user pick the handling app. Returning true
					// stops the WebView from trying to load the link itself.
					startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
					return true;
				}
				// Every other link loads in this same WebView rather than an outside browser, so
				// it joins the history that onBackPressed walks.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Toast.makeText(SmileBlog.this, "Error -"+description, Toast.LENGTH_SHORT).show();
				// This is the reverse of the visibility pair in loadUrl: the retry layout replaces
				// the WebView until the user taps retry.
				relativeLayout2.setVisibility(View.VISIBLE);
				blogWeb.setVisibility(View.GONE);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

		blogWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view,
					int progress) {
				super.onProgressChanged(view, progress);

				pb.setProgress(progress);

				// The bar stays visible up to 98 and hides above it, so both 99 and 100 hide it. A
				// new page that starts at low progress shows it again.
				if (progress <= 98) {

					if (pb != null && pb.getVisibility() == View.GONE) {
						pb.setVisibility(View.VISIBLE);
					}
				} else {
					if (pb != null) {
						pb.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				super.onShowCustomView(view, callback);

			}

		});

		blogWeb.getSettings().setBuiltInZoomControls(true);
		blogWeb.getSettings().setJavaScriptEnabled(true);
		// With no cache, every load and every retry goes to the network instead of showing a
		// stored copy.
		blogWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		blogWeb.getSettings().setAppCacheEnabled(false);
		
		loadUrl();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(blogWeb.canGoBack()){
					blogWeb.goBack();
				}else{
					onBackPressed();
				}
				return true;
			}
			break;
		}
		default:
		}

		return super.onKeyDown(keyCode, event);
	}


	private void loadUrl() {
		relativeLayout2.setVisibility(View.GONE);
		blogWeb.setVisibility(View.VISIBLE);
		blogWeb.loadUrl("http://www.apptest.example/Offshore/selbera/blog");
		
	}
}
