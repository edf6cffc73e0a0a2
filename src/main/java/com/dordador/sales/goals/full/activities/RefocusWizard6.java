/*
 * Final wizard screen: OK ends it with RefocusWizard1.RESULT_REFOCUS and Back with RESULT_BACK, so
 * the caller can tell a confirmed refocus from a step back.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordador.sales.goals.full.R;

public class RefocusWizard6 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.refocus_wizard_6);	
		setTitle(getString(R.string.app_name) + " - " + getString(R.string.refocus_wizard_window_title));
		
		Button ok = (Button)findViewById(R.id.refocus_wizard_button_ok);
		ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This is the only code in these screens that returns RESULT_REFOCUS.
				setResult(RefocusWizard1.RESULT_REFOCUS);
				finish();
			}
		});
		
		Button back = (Button)findViewById(R.id.refocus_wizard_button_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Returns the plain back code; this screen tracks no changes.
				setResult(RefocusWizard1.RESULT_BACK);
				finish();
			}
		});		
	}
}
