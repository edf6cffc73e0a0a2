/*
 * Lists the actions whose from date is someday/maybe. onCreate points the inherited list at the
 * someday/maybe data, sets its sort order and empty-list message, and names the URI used to
 * refresh rows in place; afterCreate then sets the header and the help page. New actions added
 * from here carry a someday extra.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.content.Intent;
import android.widget.ImageButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

/**
 * Actions whose from date is someday/maybe. Actions added here start with that from date.
 */
public class SomedayMaybe extends FilteredActionList {

	@Override
	protected void onCreate() {
		super.onCreate();
		mTitle = R.string.someday_maybe;
		mBaseUri = Consts.SOMEDAY_MAYBE_URI;
		mEditUri = Consts.ACTIONS_URI;
		// Ties on e3.name fall to e2.name, then to the earliest deadline date.
		mSortOrder = "e3.name asc,e2.name asc,t.deadlineDate asc";
		mListEmptyMsg = R.string.no_someday_maybe_actions;
		mRefreshInListUri = Consts.REFRESH_SOMEDAY_MAYBE_LIST_URI;
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		setHeader(R.drawable.someday_32_mp, R.string.someday_maybe);
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		// The layout may lack a help button, so help is registered only when one is found.
		if (helpBtn != null) {
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {}, new int[] { R.layout.help_someday_actions });
		}
	}

	@Override
	protected void onPrepareAddItemIntent(Intent addItemIntent) {
		super.onPrepareAddItemIntent(addItemIntent);
		// The add form reads this extra to start the new action as someday/maybe.
		addItemIntent.putExtra("someday_action", true);
	}
}
