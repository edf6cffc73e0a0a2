package com.dordador.sales.goals.full.providers.components;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

/**
 * A SimpleCursorAdapter whose plain binding stays reachable through originalBindView when
 * bindView is overridden.
 */
public class ModifiedSimpleCursorAdapter extends SimpleCursorAdapter {

	public ModifiedSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	public void originalBindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
	}
}
