/*
 * Edit form for a context record, built on SimpleForm. onCreate sets the base class's URIs, query
 * columns and messages. onUpdateControls fills the controls from the cursor, or from defaults in
 * insert mode, and onGetFieldValues writes them back into ContentValues. A location is kept as
 * integer microdegrees plus a flag that marks it unset, and it can be cleared, taken from the GPS
 * provider's last fix, or picked on a map activity. The options menu adds help and a toggle that
 * makes links in the description clickable.
 */
package com.dordador.sales.goals.full.activities.forms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.SimpleForm;
import com.dordador.sales.goals.full.managers.HelpManager;
import com.dordador.sales.goals.full.managers.HelpRecord;
import com.dordador.sales.goals.full.providers.Icons;
import com.dordador.sales.goals.full.types.Coordinates;

public class ContextForm extends SimpleForm {

	/**
	 * Request code for picking a location on the map; the icon list uses 1 and plain map viewing
	 * uses 0, which onActivityResult ignores.
	 */
	protected static final int RQ_LOCATION = 2;

	// ---------- CONTROLS ------------
	private ImageButton mContextIcon;
	private EditText mContextName;
	private TextView mLongText;
	private TextView mLatText;
	private EditText mContextDescription;

	// ----- DATA --------
	private int mIconId;
	private Icons mIcons;
	/**
	 * mLong and mLat hold degrees times 1e6 as ints; when mLongOrLatIsNull is true their values
	 * are stale, and both are saved as nulls.
	 */
	private int mLong;
	private int mLat;
	private boolean mLongOrLatIsNull;
	protected String mNullCoordString;
	protected AppPreferences mPrefs;

	@Override
	protected void afterPrepare() {
		mContextName = (EditText) findViewById(R.id.context_form_edit_text_name);
		mContextDescription = (EditText) findViewById(R.id.context_form_edit_text_description);
		// Links start out not clickable, which matches the menu toggle starting unchecked.
		mContextDescription.setLinksClickable(false);

	}

	@Override
	protected int getFormLayout() {
		return R.layout.context_form;
	}

	@Override
	protected void onCreate() {
		mGetRecordIdUri = Consts.ACTIONS_GETID_URI;
		mInsertRecordUri = Consts.CONTEXTS_URI;

		// onUpdateControls reads these by index, so the order matters: lat is column 4 and long is
		// column 5.
		mQueryFields = new String[] { "c._id", "e.name", "c.iconId", "e.note", "c.lat", "c.long" };

		mItemName = "context";

		mIcons = new Icons(getContentResolver(), getResources());

		mChildExistsMsg = R.string.cannot_delete_context;
		mCheckIfChildExistsUri = Consts.ACTIONS_OF_CONTEXT_URI;

		mRequiredFieldsMsgId = R.string.context_required_fields;

		mNullCoordString = getString(R.string.null_lat_long);
		
		mPrefs = new AppPreferences(this);

		// Finally make listeners connect with controls
		prepareControls();
	}

	@Override
	protected void onGetFieldValues(ContentValues values) {
		// Only an existing record sends its _id; insert mode leaves it out.
		if (!mInsertMode)
			values.put("_id", mRecordId);
		values.put("name", mContextName.getText().toString());
		values.put("note", mContextDescription.getText().toString());
		values.put("iconId", mIconId);
		// Both columns are set to null together, so this form never saves only one coordinate.
		if (mLongOrLatIsNull) {
			values.putNull("long");
			values.putNull("lat");
		} else {
			values.put("long", mLong);
			values.put("lat", mLat);
		}
		// The name is the only required field; the description and the location may be empty.
		mRequiredFieldsOk = mContextName.getText().toString().length() > 0;
	}

	@Override
	protected void onUpdateControls() {
		if (!mInsertMode) {
			// The cursor may still sit before its first row; moving it lets the index reads below
			// see row one.
			if (mCursor.isBeforeFirst())
				mCursor.moveToFirst();

			mContextName.setTextKeepState(mCursor.getString(1));
			if (mCursor.getString(3) != null)
				mContextDescription.setTextKeepState(mCursor.getString(3));
			mIconId = mCursor.getInt(2);
			// If either coordinate is null, both are treated as unset.
			if (mCursor.isNull(4) || mCursor.isNull(5)) {
				mLongOrLatIsNull = true;
			} else {
				mLong = mCursor.getInt(5);
				mLat = mCursor.getInt(4);
				mLongOrLatIsNull = false;
			}

		} else {
			// New records start with the default icon and no location.
			mIconId = Consts.DEFAULT_CONTEXT_ICON;
			mLongOrLatIsNull = true;
		}
		updateIcon();
		updateLongLatTexts();
	}

	/**
	 * Called to configure listeners and other initial parameters for the
	 * controls in the layout.
	 */
	@Override
	protected void prepareControls() {
		super.prepareControls();

		mContextIcon = (ImageButton) findViewById(R.id.context_form_image_button_icon);
		mContextIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Show Icons intent
				Intent i = new Intent("android.intent.action.ecx.ICON_LIST");
				// Request code 1 leads to the icon branch of onActivityResult.
				startActivityForResult(i, 1);
			}
		});

		mLongText = (TextView) findViewById(R.id.context_form_text_longitude);
		mLatText = (TextView) findViewById(R.id.context_form_text_latitude);
		Button b = (Button) findViewById(R.id.context_form_button_from_map);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				setLocationMap();
			}
		});
		b = (Button) findViewById(R.id.context_form_button_none);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				setLocationNone();
			}
		});

		b = (Button) findViewById(R.id.context_form_button_current);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				setLocationCurrent();
			}
		});

		b = (Button) findViewById(R.id.context_form_button_see_map);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				seeOnMap();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// The icon list returns the chosen icon id as its result code; codes of 0 or below,
			// including RESULT_CANCELED, leave the icon unchanged.
			if (resultCode > 0) {
				mIconId = resultCode;
				updateIcon();
			}
		} else if (requestCode == RQ_LOCATION) {
			// Any result other than cancel is expected to carry int "lat" and "long" extras in
			// microdegrees.
			if (resultCode != RESULT_CANCELED) {
				mLat = data.getExtras().getInt("lat");
				mLong = data.getExtras().getInt("long");
				mLongOrLatIsNull = false;
				updateLongLatTexts();
			}
		}
	}

	protected void updateIcon() {
		// Icons has to be moved to the icon id before its drawable is read.
		mIcons.moveTo(mIconId);
		mContextIcon.setImageDrawable(mIcons.getDrawable32());
	}

	@Override
	protected void onDestroy() {
		// Icons is closed before the base class tears down.
		mIcons.close();
		super.onDestroy();
	}

	public void setLocationMap() {
		Intent i = createMapIntentForContext();

		startActivityForResult(i, RQ_LOCATION);
	}

	public void setLocationCurrent() {
		Location location = getLastKnownLocation();
		if (location == null) {
			Toast.makeText(this, R.string.could_not_retrieve_location,
					Toast.LENGTH_SHORT).show();
		} else {
			// For example, a longitude of -70.1234567 becomes -70123456, because intValue
			// truncates toward zero.
			int[] coors = getLongLat(location);
			mLong = coors[0];
			mLat = coors[1];
			mLongOrLatIsNull = false;
			updateLongLatTexts();
			Toast.makeText(this, Coordinates.getString(mLong, mLat),
					Toast.LENGTH_SHORT).show();
		}

	}

	public void setLocationNone() {
		mLongOrLatIsNull = true;
		updateLongLatTexts();
	}

	public void seeOnMap() {
		if (mLongOrLatIsNull) {
			Toast.makeText(this, R.string.location_not_set, Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent i = createMapIntentForContext();
			i.putExtra("doNotShowZoomAnd", true);
			// Request code 0 matches no branch in onActivityResult, so viewing the map never
			// changes the stored location.
			startActivityForResult(i, 0);
		}

	}

	protected Intent createMapIntentForContext() {
		int longitude, latitude;
		// With no location set, the map opens at the last GPS fix, or at 0,0 if there is none;
		// that starting point is not stored unless the map returns a result.
		if (mLongOrLatIsNull) {
			// try and get last known location, if available
			Location location = getLastKnownLocation();
			if (location == null) {
				longitude = 0;
				latitude = 0;
			} else {
				int[] coors = getLongLat(location);
				longitude = coors[0];
				latitude = coors[1];
			}
		} else {
			longitude = mLong;
			latitude = mLat;
		}
		// Icons is moved again so the 16px resource id matches the current icon.
		mIcons.moveTo(mIconId);
		Intent i = new Intent("android.intent.action.ecx.MAP");
		i.putExtra("contextId", mRecordId);
		i.putExtra("contextName", mContextName.getText().toString());
		i.putExtra("contextIconId", mIcons.getResourceId16());
		i.putExtra("long", longitude);
		i.putExtra("lat", latitude);
		return i;
	}

	public Location getLastKnownLocation() {
		// Acquire a reference to the system Location Manager
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// This only reads the GPS provider's cached fix and does not request a new one, so it
		// returns null when no fix exists yet.
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public int[] getLongLat(Location location) {
		int[] longlat = new int[2];
		// A null location gives {0, 0}.
		if (location != null) {
			// The value is scaled by 1e6 and truncated, so a latitude of 12.3456789 becomes
			// 12345678.
			longlat[0] = Double.valueOf(location.getLongitude() * 1E6)
					.intValue();
			longlat[1] = Double.valueOf(location.getLatitude() * 1E6)
					.intValue();
		}
		return longlat;
	}

	protected void updateLongLatTexts() {
		if (mLongOrLatIsNull) {
			mLongText.setText(mNullCoordString);
			mLatText.setText(mNullCoordString);
		} else {
			mLongText.setText(Coordinates.getLongString(mLong));
			mLatText.setText(Coordinates.getLatString(mLat));
		}
	}

	/**
	 * These ids must differ from any that super.onCreateOptionsMenu adds, because unmatched ids go
	 * to super.onOptionsItemSelected.
	 */
	protected final static int MENU_HELP = Menu.FIRST + 9;
	protected final static int MENU_LINKS_CLICKABLE = Menu.FIRST + 10;
	protected MenuItem mMenuLinksClickable;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_HELP, 0, R.string.help).setIcon(
				android.R.drawable.ic_menu_help);

		// The item is kept so its checked state can be read and flipped when it is selected.
		mMenuLinksClickable = menu
				.add(Menu.NONE, MENU_LINKS_CLICKABLE, 0, R.string.links_clickable)
				.setCheckable(true).setIcon(R.drawable.links_not_clickable);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean done = true;
		HelpRecord helpRec;

		switch (item.getItemId()) {

		case MENU_HELP:
			helpRec = new HelpRecord(R.drawable.context_32_mp,
					getString(R.string.html_help_context_form_title1),
					getString(R.string.html_help_context_form_title2),
					"help_dashboard_contexts");
			HelpManager.getInstance().showHelpWindow(this, helpRec);
			break;

		case MENU_LINKS_CLICKABLE:
			boolean linksClickable;
			// The new state is the opposite of the current check mark.
			if (mMenuLinksClickable.isChecked())
				linksClickable = false;
			else
				linksClickable = true;
			
			mContextDescription.setLinksClickable(linksClickable);
			if (linksClickable)
			{
				// In clickable mode, touches follow links, the text is greyed, and the field loses
				// focus, so the description can't be edited.
				mContextDescription.setMovementMethod(LinkMovementMethod.getInstance());
				mContextDescription.setTextColor(getResources().getColor(R.color.color_black_40));
				mContextDescription.setFocusable(false);
			}
			else
			{
				// Arrow-key movement brings back normal editing; setFocusableInTouchMode(true)
				// also makes the view focusable again.
				mContextDescription.setMovementMethod(ArrowKeyMovementMethod.getInstance());
				mContextDescription.setTextColor(getResources().getColor(R.color.color_black));
				mContextDescription.setFocusableInTouchMode(true);
			}

			mMenuLinksClickable.setChecked(linksClickable);
			mMenuLinksClickable.setIcon(linksClickable ? R.drawable.links_clickable : R.drawable.links_not_clickable);
			break;

		default:
			// Any other item goes to the base form's menu handling.
			done = super.onOptionsItemSelected(item);
		}// end switch
		return done;
	}
}
