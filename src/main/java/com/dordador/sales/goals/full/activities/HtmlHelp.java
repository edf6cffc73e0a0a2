/*
 * Shows an HTML help page from the app assets in a WebView, with an icon and two title lines taken
 * from the launching intent. The page name comes from the "content" extra. The page is loaded from
 * help/<country> when that folder holds it, and from help/en otherwise.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class HtmlHelp extends Activity {
	
	protected static final String HTML_HELP_DIR = "help";
	protected static final String DEFAULT_COUNTRY_CODE = "en";
	protected static final String HTML = ".html";
	
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_help);	
		
		//set title
		setTitle(getString(R.string.app_name) + " - " + getString(R.string.help_window_title));
		
		//pass parameters to view
		Intent i = getIntent();
		ImageView iv = (ImageView) findViewById(R.id.html_help_image_view_icon);
		// Without an iconId extra, the default help icon resource is shown.
		iv.setImageResource(i.getIntExtra("iconId", R.drawable.help_32_mp));
		TextView tv;
		tv = (TextView) findViewById(R.id.html_help_text_view_title1);
		tv.setText(i.getStringExtra("title1"));
		tv = (TextView) findViewById(R.id.html_shelp_text_view_title2);
		tv.setText(i.getStringExtra("title2"));
		
		//find help dir with current country code
		String htmlFileName = i.getStringExtra("content") + HTML;
		// The folder is picked by the locale's country, not its language, in lower case; a country
		// of "DE" looks in help/de.
		String countryCode1 =  getResources().getConfiguration().locale.getCountry().toLowerCase();
		String countryCode2 =  DEFAULT_COUNTRY_CODE;
		// When the page is not listed in the country folder, the default en folder is used
		// instead.
		if (fileExists(HTML_HELP_DIR + "/" + countryCode1, htmlFileName)) {
			countryCode2 = countryCode1;
		} 
		
		//load web view
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(getResources().getColor(R.color.color_dark_gray));
		mWebView.getSettings().setSupportZoom(false);
		mWebView.loadUrl("file:///android_asset/" + HTML_HELP_DIR + "/" + countryCode2 + "/" + htmlFileName);

	}
	
	protected boolean fileExists(String path, String fileName) {
		AssetManager manager = getAssets();
		boolean fileExists = false;
		try {
			// AssetManager.list returns the entry names in the asset folder; if it throws an
			// IOException, the result stays false.
			List<String> list = Arrays.asList(manager.list(path));
			fileExists = list.contains(fileName);
		} catch (IOException e) {
		}
		return fileExists;
	}

}
