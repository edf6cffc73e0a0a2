/*
 * Lets the user choose how contexts are listed, then opens the matching list. getResult stores the
 * caller's request code and shows a ByContextDialog with this object as its listener. When the
 * dialog reports back, onResult maps the chosen option to a URI and an action and starts that
 * activity for a result on the stored Context, which must be an Activity.
 */
package com.dordador.sales.goals.full.activities.pickLists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.dialogs.ByContextDialog;
import com.dordador.sales.goals.full.interfaces.OnResultListener;

public class SortingContextPicker implements OnResultListener {
	protected Context mContext;
	/**
	 * Set by getResult before the dialog opens, and reused in onResult as the request code.
	 */
	protected int mRequestCode;

	protected static final int RFU_SELECT_CONTEXT = 1;

	public SortingContextPicker(Context context) {
		mContext = context;
	}

	public void getResult(int requestCode) {
		mRequestCode = requestCode;
		ByContextDialog dlg = new ByContextDialog(mContext, this);
		dlg.show();
	}

	@Override
	public void onResult(Object sender, int resultCode) {
		if (sender instanceof ByContextDialog) {
			ByContextDialog dlg = (ByContextDialog)sender;
			Uri uri;
			String action;


			// Options are tested in the order 3, 2, 1; if none is selected, the list of items
			// without a context opens.
			if (dlg.option3Selected()) {
				uri = Consts.ASSIGNED_CONTACTS_URI;
				action = Intent.ACTION_PICK;
			} else if (dlg.option2Selected()) {
				// update calculated distance
				mContext.getContentResolver().query(
						Consts.UPDATE_CONTEXTS_DISTANCE_URI, null, null, null, null);

				// Distances are refreshed first; the last GPS fix then decides whether sorting by
				// distance is possible.
				LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				// With no GPS fix, the plain context list opens and a short toast explains why.
				if (location == null) {
					// no known location, show all contexts
					uri = Consts.CONTEXTS_URI;
					Toast toast = Toast.makeText(mContext, R.string.location_unavailable, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					uri = Consts.CONTEXTS_BY_DISTANCE_URI;
				}
				action = Intent.ACTION_PICK;
			} else if (dlg.option1Selected()) {
				uri = Consts.CONTEXTS_URI;
				action = Intent.ACTION_PICK;
			} else {
				uri = Consts.WITHOUT_CONTEXT_URI;
				action = "android.intent.action.ecx.WITHOUT_CONTEXT";
			}

			// The cast requires that the Context passed to the constructor is an Activity.
			Intent intent = new Intent(action, uri);		
			((Activity)mContext).startActivityForResult(intent, mRequestCode);
		}
	}
}
