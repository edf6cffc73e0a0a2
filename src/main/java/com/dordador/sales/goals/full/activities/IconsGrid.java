/*
 * Shows the icons from the ICONS_URI provider in a grid and returns the tapped icon's row id as
 * the activity result code. ImageAdapter reads the managed cursor by position and tags each cell
 * with its row id. The activity itself is each cell's click listener, so onClick needs only the
 * tag.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;

/**
 * Icons selector
 */
public class IconsGrid extends Activity implements android.view.View.OnClickListener {

	protected Cursor mCursor;
	/**
	 * This field is set by the ImageAdapter constructor and used when new grid cells are created.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.icons_grid);
		
		//set title and icon
		setTitle(R.string.select_icon);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.dialog_picklist);
		
		//get icons from provider
		mCursor = getContentResolver().query(Consts.ICONS_URI, null, null, null, null);
		// startManagingCursor ties the cursor to the activity lifecycle, so it is deactivated and
		// closed along with the activity.
		startManagingCursor(mCursor);
	    
		GridView gridview = (GridView) findViewById(R.id.icons_grid);
	    gridview.setAdapter(new ImageAdapter(this));
	}

    public void onClick(View w) {
    	// The tag holds the Long from getItemId, which is unboxed and narrowed to int; a row id of
    	// 7 becomes result code 7 for the caller.
    	setResult ((int) (long) (Long) w.getTag());
    	finish();
    }

    public class ImageAdapter extends BaseAdapter {

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return mCursor.getCount();
        }

        public Object getItem(int position) {
        	// Each call moves the shared cursor, so the value has to be read right after the move.
        	mCursor.moveToPosition(position);
        	// Column 2 is read as a drawable resource id and boxed as an Integer, which getView
        	// casts back.
        	return mCursor.getInt(2); //icon resource id
        }

        public long getItemId(int position) {
        	mCursor.moveToPosition(position);
        	// Column 0 is the row id; it is widened to long and becomes the cell's tag.
        	return mCursor.getInt(0); //id
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// The listener is set only on new views; recycled views already carry it, so only
				// the tag and image are refreshed.
				imageView.setOnClickListener(IconsGrid.this);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setTag(this.getItemId(position));
            imageView.setImageResource((Integer) getItem(position));
            return imageView;
        }
        
    }
}
