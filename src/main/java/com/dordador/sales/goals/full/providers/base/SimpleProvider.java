package com.dordador.sales.goals.full.providers.base;

import android.graphics.drawable.Drawable;

/**
 * Basic interface to be implemented by data providers
 */
public interface SimpleProvider {
	/**
	 * SimpleIconProvider treats id as the row to advance from and wraps from the last row back to
	 * the first.
	 */
	public void moveToNext(int id);
	public void moveToFirst();

	public int getId();

	public int getResourceId16();
	public int getResourceId32();
	
	/**
	 * The forms without arguments describe the row the provider is on; the int forms take any id.
	 */
	public String getName();
	public String getDescr();
	
	public String getName(int id);
	public String getDescr(int id);
	
	public Drawable getDrawable16();
	public Drawable getDrawable32();
}
