/*
 * Opens an image help activity when a registered view is clicked, or directly on request. Each
 * registration stores a VisualHelpData copy of the image and layout resource ids in a weak map
 * shared through getInstance. onClick looks that copy up, and createImageHelpIntent turns it into
 * numbered extras on an Intent with a custom action.
 */
package com.dordador.sales.goals.full.managers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordador.sales.goals.full.R;

import java.util.WeakHashMap;

public class VisualHelpManager implements View.OnClickListener {
	protected static final VisualHelpManager mInstance = new VisualHelpManager();
	
	public static VisualHelpManager getInstance() {
		return mInstance;
	}

	/**
	 * A view's entry goes with the view, once its screen is gone.
	 */
	protected final WeakHashMap<View, VisualHelpData> mHelpData = new WeakHashMap<View, VisualHelpData>();
	
	public void registerView(View v, int[] imageIds) {
		// With no layouts given, a single R.layout.image_help is used.
		mHelpData.put(v, new VisualHelpData(imageIds, new int[] {R.layout.image_help}));
		v.setOnClickListener(this);
	}

	public void registerView(View v, int[] imageIds, int[] layouts) {
		mHelpData.put(v, new VisualHelpData(imageIds, layouts));
		v.setOnClickListener(this);
	}
	
	public void registerView(View v, int imageVId, int imageHId, int layout) {
		// imageVId goes first and imageHId second, so they arrive as imageId0 and imageId1.
		registerView(v, new int[] {imageVId, imageHId}, new int[] {layout});
	}
	
	@Override
	public void onClick(View v) {
		// The view must have been registered, since the map is the only source of help data here.
		VisualHelpData helpData = mHelpData.get(v);
		Intent intent = createImageHelpIntent(helpData);
		v.getContext().startActivity(intent);
	}
	
	/**
	 * Unlike onClick, both startActivity overloads add a starting_screen extra beside the images
	 * and layouts.
	 */
	public void startActivity(Context context, int startingScreen, int[] images) {
		VisualHelpData helpData = new VisualHelpData(images, new int[] {R.layout.image_help});
		Intent intent = createImageHelpIntent(helpData);
		intent.putExtra("starting_screen", startingScreen);
		context.startActivity(intent);
	}
	
	public void startActivity(Context context, int startingScreen, int[] images, int[] layouts) {
		VisualHelpData helpData = new VisualHelpData(images, layouts);
		Intent intent = createImageHelpIntent(helpData);
		intent.putExtra("starting_screen", startingScreen);
		context.startActivity(intent);
	}

	public static Intent createImageHelpIntent(VisualHelpData helpData) {
    	Intent intent = new Intent("android.intent.action.ecx.IMAGE_HELP");
		// Extras are numbered from zero: images {a, b} give imageId0 = a and imageId1 = b. No
		// count extra is sent.
		for(int i = 0; i < helpData.mImageIds.length; i++) {
			intent.putExtra("imageId"+i, helpData.mImageIds[i]);
		}
		for(int i = 0; i < helpData.mLayouts.length; i++) {
			intent.putExtra("layoutId"+i, helpData.mLayouts[i]);
		}
		return intent;
	}

	public class VisualHelpData {
		public int[] mImageIds;
		public int[] mLayouts;
		
		public VisualHelpData(int[] imageIds, int[] layouts) {
			// The arrays are copied element by element, so later changes to the caller's arrays
			// don't reach stored entries.
			mImageIds = new int[imageIds.length];
			for(int i = 0; i < imageIds.length; i++) {
				mImageIds[i] = imageIds[i];
			}
			mLayouts = new int[layouts.length];
			for(int i = 0; i < layouts.length; i++) {
				mLayouts[i] = layouts[i];
			}
		}
	}
}
