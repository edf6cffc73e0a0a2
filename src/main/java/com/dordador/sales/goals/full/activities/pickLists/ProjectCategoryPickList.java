/*
 * Lists project categories for picking, sorted by name. The query columns c._id, name and icon are
 * bound through the adapter fields to the image and text views of the row. Adding goes through
 * PROJECT_CAT_URI, and an unassign choice is offered.
 */
package com.dordador.sales.goals.full.activities.pickLists;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.PickList;

public class ProjectCategoryPickList extends PickList {

	@Override
	protected void onCreate() {
		mTitle = getString(R.string.select_category);

		mQueryFields = new String[] {
			"pc._id",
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
		mBaseUri = Consts.PROJECT_CATS_URI;

		mItemName = getString(R.string.category_item);
		mItemNamePlural = getString(R.string.category_item_plural);
		mAddUri = Consts.PROJECT_CAT_URI;

		// Plain name order; the project list sorts by lowercased name instead.
		mSortOrder = "e.name";
		
		// The unassign choice maps to the inbox category id.
		mUnassignVisible = true;
		mUnassignId = Consts.INBOX_CATEGORY_ID;
	}
}
