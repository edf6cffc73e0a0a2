/*
 * Lists actions without a context, reading from whatever URI the launching intent carries as its
 * data. It sorts by deadline and then by the two names, uses the header layout and turns filtering
 * on. The refresh URI comes from an override instead of the field the other lists set.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.net.Uri;
import android.view.MenuItem;
import android.widget.ImageButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

public class WithoutContext extends FilteredActionList {

	@Override
	protected void onCreate() {
		super.onCreate();
		mListLayout = R.layout.action_list_header;
		mTitle = R.string.without_context; 
		// The caller chooses which rows appear by the data URI it puts on the intent.
		mBaseUri = getIntent().getData();
		mEditUri = Consts.ACTIONS_URI;
		mSortOrder = "t.deadlineDate asc,e3.name asc,e2.name asc";
		mListEmptyMsg =  R.string.no_actions_without_context_assigned;
		mFiltering = true;
	}
	
	@Override
	protected void afterCreate() {
		super.afterCreate();
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null) {
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {}, new int[] { R.layout.help_by_context });
		}
	}

	@Override
	protected Uri getRefreshInListUri() {
		return Consts.REFRESH_WITHOUT_CONTEXT_URI;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_HELP:
			showHelpWindow(R.drawable.context_32_mp, R.string.app_name, R.string.by_context, "help_dashboard_by_context");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
