package com.dordador.sales.goals.full.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A Toast for a ListView, that draws the toast with the
 * lower-left corner appearing along the bottom of the 
 * touched view.
 * @see Toast
 */
public class ListToast {
    
	private Toast mToast;
	private Context mContext;
	
	/**
	 * 
	 * @param context Application context.
	 */
	public ListToast(Context context) {
		// One Toast is reused. Re-showing cancels the previous one instead of queueing another.
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		mContext = context;
	}
		
	/**
     * Show (or re-show) the Toast
     * @param locationView View near (just below) which the toast is shown.
     * @param text The toast text.
     */
    public void showListToast(View locationView, String text) {
    	showListToast(locationView, text, 0);
    }
    
    /**
     * Show (or re-show) the Toast
     * @param locationView View near (just below) which the toast is shown.
     * @param text The toast text.
     * @param horizontalAdjustment adjusts the final location of the toast, horizontally. 
     */
    public void showListToast(View locationView, String text, int horizontalAdjustment) {    
        // Hides any toast still visible from an earlier call.
        mToast.cancel();
        int toastLocation[] = new int[2];
        locationView.getLocationOnScreen(toastLocation);
        // The y offset is measured from the screen's vertical centre, hence the half-height
        // subtraction. A view at y = 900 on a 1920-pixel screen gives 900 − 960 + 16 = −44.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).
            getDefaultDisplay().getMetrics(displayMetrics);
        
        // Couldn't see a way to get the toast height easily; 16 is approximately 
        // the offset of the toast so that it looks like the toast is hugging the bottom
        // of the touched view.
        mToast.setGravity(Gravity.NO_GRAVITY, 
                toastLocation[0] + horizontalAdjustment, 
                toastLocation[1] - displayMetrics.heightPixels / 2 + 16);
        mToast.setText(text);
        mToast.show();
    }
}
