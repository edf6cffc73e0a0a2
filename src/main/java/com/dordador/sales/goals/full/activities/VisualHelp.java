/*
 * Shows a series of help screens built from the intent extras imageIdN and layoutIdN. Images come
 * in pairs per screen: entry 2i is the portrait image and entry 2i+1 the landscape image of screen
 * i. mScreenIdx selects the screen. Tapping the image, or choosing Next or Previous from the menu,
 * changes the index and calls updateImage to reload the layout, while updateMenu enables the items
 * by bounds. Navigation exists only when there are more than two entries, that is, more than one
 * screen.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordador.sales.goals.full.R;

public class VisualHelp extends Activity {

	protected final static String IMAGE_IDX  = "imageIdx";
	protected int[] mImageIds = null;
	protected int[] mLayouts = null;
	protected int mScreenIdx = 0;

	protected MenuItem mMenuPrevious;
	protected MenuItem mMenuNext;
	protected final int MENU_NEXT = Menu.FIRST;
	protected final int MENU_PREVIOUS = Menu.FIRST + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int numImages = 0;
		// Counting stops at the first index where neither extra is present; if only one of the two
		// is present, the defaults on the next lines fill in the other.
		while (intent.hasExtra("imageId" + numImages) || intent.hasExtra("layoutId" + numImages)) {
			numImages++;
		}

		mImageIds = new int[numImages];
		mLayouts = new int[numImages];
		for (int idx = 0; idx < mImageIds.length; idx++) {
			mImageIds[idx] = intent.getIntExtra("imageId" + idx, R.drawable.help_32_mp);
			mLayouts[idx] = intent.getIntExtra("layoutId" + idx, R.layout.image_help);
		}

		// Saved state wins over a starting screen in the intent, so a restart keeps the screen
		// that was reached.
		if (savedInstanceState != null) {
			mScreenIdx = savedInstanceState.getInt(IMAGE_IDX, 0);
		} else if (intent.hasExtra("starting_screen")) {
			mScreenIdx = intent.getExtras().getInt("starting_screen");
		}

		setTitle(new StringBuilder(getString(R.string.app_name)).append(" - ").append(getString(R.string.help_window_title)).toString());

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.windowAnimations = R.style.VisualHelpDialogAnimation;
		updateImage();

		boolean notShowInstructions = (mImageIds.length <= 2);
		// The screen count is the number of entries divided by 2. With 6 entries there are 3
		// screens, so screen 2 is the last one (2 + 1 >= 3) and gets no tap hint.
		boolean lastImage = (mScreenIdx + 1 >= (mImageIds.length / 2));
		if (!notShowInstructions && !lastImage) {
			Toast.makeText(VisualHelp.this, R.string.visual_help_tap_for_next_screen, Toast.LENGTH_SHORT).show();
		}
	}

	protected void updateImage() {
		setContentView(mLayouts[mScreenIdx]);
		ImageView iv = (ImageView) findViewById(R.id.help_image_view);
		if (iv != null) {
			if (mImageIds.length > 2) {
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Advances only while another pair exists. With 6 entries, screen 1
						// advances (4 < 6), and a tap on screen 2 finishes the activity (6 is not
						// less than 6).
						if ((mScreenIdx + 1) * 2 < mImageIds.length) {
							mScreenIdx ++;
							updateImage();
							// keep the menu items in step with the shown screen
							if (mMenuPrevious != null && mMenuNext != null) {
								updateMenu();
							}
						} else {
							finish();
						}
					}
				});
			}

			WindowManager wm = getWindowManager();
			Display screen = wm.getDefaultDisplay();
			// The landscape image is used whenever the display is wider than it is tall.
			boolean horizontal = (screen.getWidth() > screen.getHeight());
			if (horizontal) {
				iv.setImageResource(mImageIds[mScreenIdx * 2 + 1]);
			} else {
				iv.setImageResource(mImageIds[mScreenIdx * 2]);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt(IMAGE_IDX, mScreenIdx);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// With a single screen no items are added, so updateMenu, which needs both fields set, is
		// never reached from the menu.
		if (mImageIds.length > 2) {
			mMenuPrevious = menu.add(0, MENU_PREVIOUS, 0, R.string.visual_help_previous).setIcon(R.drawable.ic_menu_back);
			mMenuNext = menu.add(0, MENU_NEXT, 0, R.string.visual_help_next).setIcon(R.drawable.ic_menu_forward);
			updateMenu();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Previous and Next rely on updateMenu having disabled them at the first and last
			// screen to keep mScreenIdx in range.
			case MENU_PREVIOUS:
				mScreenIdx--;
				updateImage();
				updateMenu();
				break;
			case MENU_NEXT:
				mScreenIdx++;
				updateImage();
				updateMenu();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void updateMenu() {
		mMenuPrevious.setEnabled(mScreenIdx > 0);
		mMenuNext.setEnabled((mScreenIdx + 1) * 2 < mImageIds.length);
	}
}
