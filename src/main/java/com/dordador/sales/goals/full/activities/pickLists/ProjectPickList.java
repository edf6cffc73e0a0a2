/*
 * Lists projects for picking, with each row showing the project's icon and name. The fields set
 * here configure the inherited PickList: the query columns, the adapter mapping onto the row
 * views, the add URI and an unassign choice tied to the inbox project.
 */
package com.dordador.sales.goals.full.activities.pickLists;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.PickList;

public class ProjectPickList extends PickList {
	@Override
	protected void onCreate() {
		mTitle = getString(R.string.project_pick_list_title);

		mQueryFields = new String[] {
			"p._id",
			"e.name",
			"ic.resourceId32",		
		};

		mAdapterFields = new String[] {
			"resourceId32",
			"name"
		};

		mListItemLayout = R.layout.pick_list_element;
		mAdapterControls = new int[] {
			R.id.pick_list_element_image_view2,
			R.id.pick_list_element_text_view,
		};
		mBaseUri = Consts.PROJECTS_URI;

		mItemName = getString(R.string.project_item);
		mItemNamePlural = getString(R.string.project_item_plural);
		mAddUri = Consts.PROJECT_URI;
		
		mUnassignVisible = true;
		// Picking unassign yields the inbox project id.
		mUnassignId = Consts.INBOX_PROJECT_ID;

		// Lowercasing the name makes the order case-insensitive, so "alpha" sorts before "Beta".
		mSortOrder = " lower(e.name)";
	}
}
