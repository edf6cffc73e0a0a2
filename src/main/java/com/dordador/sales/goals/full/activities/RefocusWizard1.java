/*
 * Runs a multi-screen wizard from its first screen. Screens 2 to 6 are each started for a result
 * and report next, back, a modified variant of either, or refocus, using the codes declared here.
 * onActivityResult starts the neighbouring screen in the reported direction, so this activity
 * stays underneath as the hub with one wizard screen open above it. mModified records whether any
 * screen reported changes, and if so the back button asks for confirmation before leaving.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordador.sales.goals.full.R;

public class RefocusWizard1 extends Activity {
	
	/**
	 * These are the result codes the wizard screens return; the _MODIFIED variants move the same
	 * way and also mark the wizard as changed.
	 */
	public static final int RESULT_NEXT = 1;
	public static final int RESULT_BACK = 2;
	public static final int RESULT_NEXT_MODIFIED = 3;
	public static final int RESULT_BACK_MODIFIED = 4;
	public static final int RESULT_REFOCUS = 5;
	
	/**
	 * Each request code equals the number of the screen it launches, so requestCode tells which
	 * screen just returned.
	 */
	private static final int RQ_WIZARD2 = 2;
	private static final int RQ_WIZARD3 = 3;
	private static final int RQ_WIZARD4 = 4;
	private static final int RQ_WIZARD5 = 5;
	private static final int RQ_WIZARD6 = 6;
	
	protected boolean mModified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refocus_wizard_1);
		setTitle(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.refocus_wizard_window_title));
		
		Button button = (Button) findViewById(R.id.refocus_wizard_button_next);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Screen 2 always starts first; every later move is made in onActivityResult.
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_2"), RQ_WIZARD2);
			}
		});

		button = (Button) findViewById(R.id.refocus_wizard_button_back);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirmation is asked only after some screen has reported a modified result.
				if (mModified) {
					new AlertDialog.Builder(RefocusWizard1.this)
		        	.setIcon(R.drawable.dialog_info)
					.setTitle(R.string.app_name)
		            .setMessage(R.string.refocus_wizard_warning)
		            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	RefocusWizard1.this.finish();
		            }
		            })
		            .setNegativeButton(R.string.no, null)
		            .show();
				} else {
					//allow to go back without warning
					RefocusWizard1.this.finish();
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mModified is never cleared in this activity, so later unmodified results keep the
		// warning active.
		if (resultCode == RESULT_NEXT_MODIFIED || resultCode == RESULT_BACK_MODIFIED) {
			mModified = true;
		}
		//navigate (in both direction) through wizard windows
		if (resultCode == RESULT_BACK || resultCode == RESULT_BACK_MODIFIED) {
			// Back from screen 2 starts nothing, so this first screen shows again; back from
			// screen 3 restarts screen 2, and so on down.
			if (requestCode == RQ_WIZARD3) {
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_2"), RQ_WIZARD2);
			} else if (requestCode == RQ_WIZARD4) {
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_3"), RQ_WIZARD3);
			} else if (requestCode == RQ_WIZARD5) {
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_4"), RQ_WIZARD4);
			} else if (requestCode == RQ_WIZARD6) {
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_5"), RQ_WIZARD5);
			}
		} else if (resultCode == RESULT_NEXT || resultCode == RESULT_NEXT_MODIFIED) {
			if (requestCode == RQ_WIZARD2) {
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_3"), RQ_WIZARD3);
			} else if (requestCode == RQ_WIZARD3) {
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_4"), RQ_WIZARD4);
			} else if (requestCode == RQ_WIZARD4) {
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_5"), RQ_WIZARD5);
			} else if (requestCode == RQ_WIZARD5) {
				// Next from screen 6 starts nothing, which leaves this first screen visible.
				startActivityForResult(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_6"), RQ_WIZARD6);
			}
		} else {
			// Any other code, including a plain cancel, ends the wizard; RESULT_REFOCUS also opens
			// the to-do screen before finishing.
			if (resultCode == RESULT_REFOCUS) {
				startActivity(new Intent("android.intent.action.ecx.TODO"));
			}
			finish();
		}
	}
    
}
