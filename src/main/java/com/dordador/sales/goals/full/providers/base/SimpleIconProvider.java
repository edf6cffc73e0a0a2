/*
 * Wraps one query cursor over a lookup table and exposes the current row's id and icon resources,
 * while subclasses supply getUri and the name and description text. The constructors run prepare.
 * After that, moveTo, moveToNext and moveToFirst choose the row that getId, the icon getters,
 * getName() and getDescr() read.
 */
package com.dordador.sales.goals.full.providers.base;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class SimpleIconProvider implements SimpleProvider {

	protected Cursor mCursor;
	protected int mIdFieldIdx = 0;
	protected int mIcon16FieldIdx = 1;
	protected int mIcon32FieldIdx = 2;
	protected Resources mResources;
	
	public SimpleIconProvider() { }

	/**
	 * Calls prepare, and so the subclass's getUri, before any subclass field initializers have
	 * run.
	 */
	public SimpleIconProvider(ContentResolver cr, Resources res, String filter) {
		prepare(cr, filter);
		mResources = res;
	}
	
	public SimpleIconProvider(ContentResolver cr, Resources res) {
		this(cr, res, null);
	}
	
	/**
	 * Passes a null projection, so all columns come back and the fixed indices 0, 1 and 2 depend
	 * on the table's column order. The filter becomes the selection, with no arguments.
	 */
	public void prepare(ContentResolver cr, String filter) {
		mCursor = cr.query(getUri(), null,
				filter, null, null);
		mCursor.moveToFirst();	
	}
	
	/**
	 * First resets a cursor that sits off the rows. Then, only if the current row's id differs, it
	 * scans forward from the first row until column 0 equals id.
	 */
	public void moveTo(int id) {
		if(mCursor.isAfterLast() || mCursor.isBeforeFirst())
			mCursor.moveToFirst();
		if(mCursor.getInt(0) != id) {
			mCursor.moveToFirst();
		while(id != mCursor.getInt(0)) {
			mCursor.moveToNext();
		}
		}		
	}
	
	/**
	 * Wraps around: after the last row it goes back to the first, so repeated calls cycle through
	 * all rows.
	 */
	@Override
	public void moveToNext(int id) {
		moveTo(id);
		mCursor.moveToNext();
		if(mCursor.isAfterLast())
			mCursor.moveToFirst();
	}

	@Override
	public void moveToFirst() {
		mCursor.moveToFirst();
	}
	
	protected abstract Uri getUri();

	@Override
	public int getId() {
		return mCursor.getInt(mIdFieldIdx);
	}

	@Override
	public int getResourceId16() {
		return mCursor.getInt(mIcon16FieldIdx);
	}

	@Override
	public int getResourceId32() {
		return mCursor.getInt(mIcon32FieldIdx);
	}

	@Override
	public Drawable getDrawable16() {
		Drawable d = mResources.getDrawable(getResourceId16());
		d.setBounds(new Rect(0,0,16,16));
		return d;
	}

	@Override
	public Drawable getDrawable32() {
		Drawable d = mResources.getDrawable(getResourceId32());
		d.setBounds(new Rect(0,0,32,32));
		return d;
	}

	/**
	 * Close the underlying cursor.
	 */
	public void close() {
		mCursor.close();
	}
	
	/**
	 * Refresh the underlying cursor
	 */
	public void refresh() {
		mCursor.requery();
	}

	@Override
	public String getName() {
		return getName(getId());
	}

	@Override
	public String getDescr() {
		return getDescr(getId());
	}
	
}
