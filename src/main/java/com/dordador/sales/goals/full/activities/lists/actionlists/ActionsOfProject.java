package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.forms.ActionForm;
import com.dordador.sales.goals.full.database.Requests;
import com.dordador.sales.goals.full.dialogs.ProjectOptions;
import com.dordador.sales.goals.full.dialogs.ViewOptions;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

/**
 * The actions of one project (data actions_of_project/<id>), in the order the project's options
 * give. Each row's flag sets or clears the project's next action; with the user-defined order the
 * rearrange button shows the arrows that move an action up or down.
 */
public class ActionsOfProject extends ActionList {

	private static final int MENU_PROJECT_OPTIONS = 20;

	protected int mProjectId;
	protected int mSortActions;
	protected boolean mAutoSelectNext;
	protected boolean mRearrange = false;
	protected ImageButton mRearrangeBtn;

	@Override
	protected void onCreate() {
		super.onCreate();
		mItemLayout = R.layout.review_actions_list_item;
		mTitle = R.string.actions_of_project_title;
		mBaseUri = getIntent().getData();
		mEditUri = Consts.ACTIONS_URI;
		mProjectId = Integer.valueOf(getIntent().getData().getLastPathSegment());
		// Appended last, so the positions the bind and export code read stay as they are.
		String[] fields = new String[mQueryFields.length + 1];
		System.arraycopy(mQueryFields, 0, fields, 0, mQueryFields.length);
		fields[mQueryFields.length] = "e.position";
		mQueryFields = fields;
		mListEmptyMsg = R.string.no_actions_of_projects;
		mWarnIfListIsEmpty = true;
		mUseIsInListFlag = true;
		// The provider filters this list by the options stored for request 52; its order is the project's.
		mFilterRequest = Requests.RQ_ACTIONS_OF_PROJECT;
		mDisableSortOrderInViewOptions = true;
		readProjectOptions();
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		setHeader(R.drawable.projects_32_mp, R.string.actions_of_project_title);
		Cursor c = getContentResolver().query(Consts.PROJECTS_URI, new String[] { "e.name" }, "p._id=?",
				new String[] { String.valueOf(mProjectId) }, null);
		if (c.moveToFirst())
			((TextView) findViewById(R.id.action_list_left_text_view)).setText(c.getString(0));
		c.close();

		mRearrangeBtn = (ImageButton) findViewById(R.id.action_list_image_button_rearrange);
		mRearrangeBtn.setOnClickListener(this);
		updateRearrangeBtn();

		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null)
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {}, new int[] { R.layout.help_project_next_actions });
	}

	/**
	 * Reads the project's action order and its automatic next action flag.
	 */
	protected void readProjectOptions() {
		Cursor c = getContentResolver().query(ContentUris.withAppendedId(Consts.PROJECT_OPTIONS_URI, mProjectId), null, null, null, null);
		c.moveToFirst();
		mSortActions = c.getInt(0);
		mAutoSelectNext = c.getInt(1) == 1;
		c.close();
	}

	/**
	 * Orders other than from date, due date and name are the user-defined order by position.
	 */
	protected boolean isUserDefinedOrder() {
		return mSortActions != ViewOptions.SORT_BY_DUE_DATE && mSortActions != ViewOptions.SORT_BY_FROM_DATE && mSortActions != ProjectOptions.SORT_BY_NAME;
	}

	protected void updateRearrangeBtn() {
		if (!isUserDefinedOrder())
			mRearrange = false;
		mRearrangeBtn.setVisibility(isUserDefinedOrder() ? View.VISIBLE : View.GONE);
		mRearrangeBtn.setImageResource(mRearrange ? R.drawable.rearrange_on : R.drawable.rearrange_off);
	}

	@Override
	protected void afterBindItemView(View view, Cursor cursor) {
		super.afterBindItemView(view, cursor);
		// Column 13 is the next action flag.
		boolean isNextAction = cursor.getInt(13) == 1;
		ImageView next = (ImageView) view.findViewById(R.id.action_list_item_image_view_next_action);
		next.setImageResource(isNextAction ? R.drawable.nextaction_32_mp : R.drawable.nextaction_32_lite);
		next.setTag(isNextAction);
		next.setOnClickListener(this);
		view.findViewById(R.id.action_list_item_auto_next).setVisibility(
				isNextAction && mAutoSelectNext && mSortActions == ProjectOptions.USER_DEFINED_SORT ? View.VISIBLE : View.GONE);
		for (int id : new int[] { R.id.action_list_item_image_button_row_up, R.id.action_list_item_image_button_row_down }) {
			View arrow = view.findViewById(id);
			arrow.setVisibility(mRearrange ? View.VISIBLE : View.GONE);
			arrow.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.action_list_image_button_rearrange) {
			mRearrange = !mRearrange;
			updateRearrangeBtn();
			mCursor.requery();
		} else if (view.getId() == R.id.action_list_item_image_view_next_action) {
			boolean isNextAction = (Boolean) view.getTag();
			Uri uri = ContentUris.withAppendedId(isNextAction ? Consts.RESET_NEXT_ACTION_URI : Consts.SET_NEXT_ACTION_URI, getItemIdForView(view));
			getContentResolver().query(uri, null, null, null, null);
			mListToast.showListToast(getListView(), getString(isNextAction ? R.string.toast_no_next_action : R.string.toast_next_action_set));
			mCursor.requery();
		} else if (view.getId() == R.id.action_list_item_image_button_row_up) {
			moveAction(getListView().getPositionForView(view), -1);
		} else if (view.getId() == R.id.action_list_item_image_button_row_down) {
			moveAction(getListView().getPositionForView(view), 1);
		}
	}

	/**
	 * Swaps the positions of the action in the given row and of its neighbour above (-1) or
	 * below (1).
	 */
	protected void moveAction(int row, int step) {
		if (row + step < 0 || row + step >= mCursor.getCount())
			return;
		int positionIdx = mCursor.getColumnIndexOrThrow("position");
		ContentValues values = new ContentValues();
		mCursor.moveToPosition(row);
		values.put("id1", mCursor.getInt(0));
		values.put("pos2", mCursor.getInt(positionIdx));
		mCursor.moveToPosition(row + step);
		values.put("id2", mCursor.getInt(0));
		values.put("pos1", mCursor.getInt(positionIdx));
		getContentResolver().update(Consts.MOVE_ACTION_URI, values, null, null);
		mCursor.requery();
	}

	@Override
	protected Uri getRefreshInListUri() {
		return ContentUris.withAppendedId(Consts.REFRESH_ACTIONS_OF_PROJECT_URI, mProjectId);
	}

	@Override
	public void refreshListView() {
		// Projects with automatic next actions get one before the list reloads.
		getContentResolver().query(Consts.UPDATE_AUTO_NEXT_ACTION_URI, null, null, null, null);
		super.refreshListView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_PROJECT_OPTIONS, 0, R.string.project_options).setIcon(R.drawable.menu_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_PROJECT_OPTIONS) {
			new ProjectOptions(this, this, mSortActions, mAutoSelectNext).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResult(Object object, int tag) {
		if (object instanceof ProjectOptions) {
			ProjectOptions dlg = (ProjectOptions) object;
			ContentValues values = new ContentValues();
			values.put("sortActions", dlg.getOrder());
			// The automatic next action applies to the user-defined order alone.
			if (dlg.getOrder() == ProjectOptions.USER_DEFINED_SORT)
				values.put("autoSelectNext", dlg.getAutoNextAction() ? 1 : 0);
			getContentResolver().update(ContentUris.withAppendedId(Consts.UPDATE_PROJECT_OPTIONS_URI, mProjectId), values, null, null);
			getContentResolver().query(Consts.UPDATE_AUTO_NEXT_ACTION_URI, null, null, null, null);
			readProjectOptions();
			updateRearrangeBtn();
			// The provider sorts when it runs the query, so the cursor is made again.
			prepareCursor();
			createAdapter();
		}
		else
			super.onResult(object, tag);
	}

	@Override
	protected void onPrepareAddItemIntent(Intent addItemIntent) {
		super.onPrepareAddItemIntent(addItemIntent);
		addItemIntent.putExtra(ActionForm.BE_PROJECT_ID, mProjectId);
	}
}
