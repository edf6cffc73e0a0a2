/*
 * Turns a focus id and a next-actions flag into a SQL where clause over tasks, joined by and or
 * or. A focus of -1 with the flag off means no filter, and then the clause is null.
 */
package com.dordador.sales.goals.full.types;

import com.dordador.sales.goals.full.database.SQLHelper;

public class ByContextFilter {
	public ByContextFilter() {	}
	
	public ByContextFilter(int focus, boolean and, boolean nextActions) {
		mFocus = focus;
		mAnd = and;
		mNextActions = nextActions;
	}

	public boolean isEmpty() {
		return mFocus == -1 && !mNextActions;
	}
	
	/**
	 * With focus 5, mAnd true and next actions on, this gives Task.focusId=5 and Task._id in (...)
	 * with the Action subquery inside. mAnd matters only when both parts are present.
	 */
	public String getWhereCondition() {
		String cond;

		if(mFocus == -1 && !mNextActions)
			cond = null;
		else {
			cond = "";
			if(mFocus != -1)
				cond += "Task.focusId=" + mFocus;
			if(mFocus != -1 && mNextActions)
				cond += (mAnd ? " and " : " or ");
			if(mNextActions)
				cond += "Task._id in (" + SQLHelper.selectFromWhere("_id", "Action", "isNextActions=1") + ")";
		}
		
		return cond;
	}
	
	public int mFocus;
	public boolean mNextActions;
	public boolean mAnd;
}
