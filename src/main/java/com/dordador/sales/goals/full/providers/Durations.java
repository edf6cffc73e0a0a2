/*
 * Serves duration rows from DURATIONS_URI and converts between duration ids, their labels and the
 * span between two dates. getDuration and getDurationStringId are static and need no cursor, so a
 * time range can be classified before any provider is built; getName relies on that static table.
 */
package com.dordador.sales.goals.full.providers;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;
import com.dordador.sales.goals.full.types.ECLDate;

import java.util.Date;

public class Durations extends SimpleIconProvider {

	public Durations(ContentResolver cr, Resources res) {
		super(cr, res);
	}

	@Override
	protected Uri getUri() {
		return Consts.DURATIONS_URI;
	}

	/**
	 * Ids missing from this list fall through to duration_invalid.
	 */
	public static final int getDurationStringId(int id) {
		if(id==Consts.DURATION_15MIN) return R.string.duration_15min;
		else if(id==Consts.DURATION_HH) return R.string.duration_hh;
		else if(id==Consts.DURATION_H1) return R.string.duration_h1;
		else if(id==Consts.DURATION_H2) return R.string.duration_h2;
		else if(id==Consts.DURATION_H3) return R.string.duration_h3;
		else if(id==Consts.DURATION_H4) return R.string.duration_h4;
		else if(id==Consts.DURATION_H5) return R.string.duration_h5;
		else if(id==Consts.DURATION_H6) return R.string.duration_h6;
		else if(id==Consts.DURATION_DAY) return R.string.duration_day;
		return R.string.duration_invalid;
	}

	/**
	 * Takes the gap between the two timestamps in minutes and puts it in a bucket. Example: 10:00
	 * to 11:40 is 100 minutes, which is not below 90 but is below 150, so it gives DURATION_H2.
	 * From 420 minutes up the result is DURATION_DAY. A reversed range gives a negative count and
	 * so DURATION_15MIN.
	 */
	public static final int getDuration(Date fromIncl, Date toIncl) {
		long start = fromIncl.getTime();
		long end = toIncl.getTime();
		int durMin = Math.round((end - start) / ECLDate.MILISECONDS_PER_MINUTE);
		
		// maps the length in minutes to the nearest duration id
		int id;
		if(durMin < 22) id = Consts.DURATION_15MIN;
		else if(durMin < 45) id = Consts.DURATION_HH;
		else if(durMin < 90) id = Consts.DURATION_H1;
		else if(durMin < 150) id = Consts.DURATION_H2;
		else if(durMin < 210) id = Consts.DURATION_H3;
		else if(durMin < 270) id = Consts.DURATION_H4;
		else if(durMin < 330) id = Consts.DURATION_H5;
		else if(durMin < 420) id = Consts.DURATION_H6;
		else id = Consts.DURATION_DAY;
		
		return id;
	}
	
	/**
	 * Durations have no description, so callers get null here.
	 */
	@Override
	public String getDescr(int id) {
		return null;
	}

	@Override
	public String getName(int id) {
		return mResources.getString(getDurationStringId(id));
	}

}
