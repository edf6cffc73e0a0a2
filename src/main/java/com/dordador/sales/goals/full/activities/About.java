/*
 * Builds the about screen. It shows the full-edition text and hides the store-link button. Two
 * other buttons start the authors and what's-next screens by intent action, and the background
 * frame fades in when the activity is created.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		TextView textView = (TextView) findViewById(R.id.about_text1);
		textView.setText(R.string.about_text1_full);
		
		Button button = (Button) findViewById(R.id.about_get_full);
		// GONE takes the button out of the layout and out of touch handling, so the store-link
		// listener attached further down only matters if this visibility is changed.
		button.setVisibility(View.GONE);
		
		button = (Button) findViewById(R.id.about_authors_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The screen is started by action string rather than by class, so it reaches
				// whichever activity declares this action in the manifest.
				startActivity(new Intent("android.intent.action.ecx.ABOUT_AUTHORS"));
			}
		});
		button = (Button) findViewById(R.id.about_whatsnext_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent("android.intent.action.ecx.ABOUT_WHATSNEXT"));
			}
		});
		
		button = (Button) findViewById(R.id.about_get_full);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The market link comes from a string resource and is opened with ACTION_VIEW, so
				// the system picks the app that handles that URI.
				i.setData(Uri.parse(About.this.getString(R.string.market_link_full)));
				startActivity(i);
			}
		});
		
		//animate about windows at start only
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.about_fade_in);
		FrameLayout frameAbout = (FrameLayout) findViewById(R.id.about_animated_background);
		// This runs in onCreate, so the fade plays each time the activity is created, not when it
		// resumes.
		frameAbout.startAnimation(anim);

	}

}
