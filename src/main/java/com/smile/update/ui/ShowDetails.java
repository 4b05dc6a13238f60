/*
 * Shows one feed item chosen on a list screen. onCreate attaches the details layout to the base
 * screen. initVariables reads the extras the list screens put, shows keyTitle as the title and
 * loads keyLink in a WebView with JavaScript turned on. A WebViewClient keeps navigation inside
 * the same view and hides the page on load errors. A WebChromeClient moves the progress bar with
 * the load progress.
 */
package com.smile.update.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

public class ShowDetails extends SkeltonActivity {

	TextView detailsTitle;

	WebView description_web;

	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.details, (ViewGroup) findViewById(R.id.skeltonLayout));
		
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, ShowDetails.class.getSimpleName());
    	super.setHeaderName(this.getString(R.string.TAG_RSSDETAILS));
		
		initVariables();
       
	}
	
	private void initVariables()
	{
		progressBar = (ProgressBar)findViewById(R.id.pB1);
		
		detailsTitle = (TextView) findViewById(R.id.detailstitle);

		description_web = (WebView) findViewById(R.id.webView1);
		
		// view description by link
		Bundle bundle = getIntent().getExtras();

		// getExtras returns null when the intent carries none. This screen expects to be opened by
		// a list screen's click handler, which always puts keyTitle and keyLink.
		detailsTitle.setText(bundle.getString("keyTitle"));		
		
		description_web.getSettings().setJavaScriptEnabled(true);
		description_web.loadUrl(bundle.getString("keyLink"));

		description_web.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps followed links inside this
				// screen rather than an outside browser. Mail and phone links go to an app for them,
				// since the WebView can't load them.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			
				// The toast shows the error text after "Error -". Hiding the WebView leaves only
				// the title and progress bar, and no code here makes the page visible again.
				Toast.makeText(ShowDetails.this, "Error -" +description, Toast.LENGTH_SHORT).show();
				description_web.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			    super.onPageFinished(view, url);
			  }
		});
		
		description_web.setWebChromeClient(new WebChromeClient() {
			  @Override
			  public void onProgressChanged(WebView view, int progress) {
				    super.onProgressChanged(view, progress);
				    
				    progressBar.setProgress(progress);
				    // Any progress below 100, for example 40, shows the bar with that value, and
				    // 100 removes it. A later navigation that reports lower progress brings the
				    // bar back.
				    if(progress == 100) {
				    	progressBar.setVisibility(View.GONE);
				    } else	
						progressBar.setVisibility(View.VISIBLE);
				    
				  }
			});
	}
	
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
	}
}
