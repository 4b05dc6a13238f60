/*
 * Shows one stored message full screen, using the map in the sms_details extra: ph_no becomes the
 * header, text_color selects the palette color, and full_data is shown with smiley spans and then
 * linkified. The shared emoticon map in SmsEntry is built here if no screen has built it yet,
 * before the text is rendered.
 */
package com.smile.sms.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smile.framework.utils.CommonsSmile;
import com.smile.sms.utils.SmsUtils;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.HashMap;

public class FullSmsView extends SkeltonActivity {

	public int[] frames = new int[] { R.drawable.greenheart, R.drawable.blue1, R.drawable.red, R.drawable.pink };
	HashMap<String, String> smsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater.inflate(R.layout.full_sms_layout, (ViewGroup) findViewById(R.id.skeltonLayout));
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, FullSmsView.class.getSimpleName());
		// Built once and kept in SmsEntry, so later screens skip this work.
		if (SmsEntry.smilyRegexMap == null)
			SmsEntry.smilyRegexMap = SmsUtils.createEmoticons();
		initVariables();
		// The extra must be a HashMap holding the ph_no, text_color and full_data keys read below.
		smsData = (HashMap<String, String>) getIntent().getSerializableExtra("sms_details");

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.Rel1);
		TextView txtMessage1 = (TextView) findViewById(R.id.txtMessage1);

		super.setHeaderName(smsData.get("ph_no").toString());
		try {
			// text_color holds the palette index saved on send. An index past the palette gives
			// black; a missing or non-numeric value ends in the catch, which sets black too.
			int color = SmsEntry.colors.getColor(Integer.parseInt(smsData.get("text_color")), Color.BLACK);
			txtMessage1.setTextColor(color);

		} catch (Exception e) {
			txtMessage1.setTextColor(Color.BLACK);

			e.printStackTrace();
		}

		txtMessage1.setText(SmsEntry.addSmileySpans(this, smsData.get("full_data")));

		// Adds links for web addresses, email addresses and phone numbers first; the Linkify.ALL
		// pass after it also covers map addresses.
		Linkify.addLinks(txtMessage1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		Linkify.addLinks(txtMessage1, Linkify.ALL);
		Linkify.addLinks(txtMessage1, 0);

	}

	private void initVariables() {
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
}
