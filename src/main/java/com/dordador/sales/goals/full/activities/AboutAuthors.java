/*
 * Shows the static about-authors layout; the activity does nothing beyond inflating it in
 * onCreate.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dordador.sales.goals.full.R;

public class AboutAuthors extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_authors);

	}

}
