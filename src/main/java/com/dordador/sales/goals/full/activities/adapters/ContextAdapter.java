/*
 * Lists the contexts attached to a task, each shown with its name and 32-pixel icon and a delete
 * button. The instance initializer sets the URIs and a projection whose three columns createItem
 * reads by position: id, name and icon resource id. Link rows pair the parent task id with a
 * context id.
 */
package com.dordador.sales.goals.full.activities.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;

public class ContextAdapter extends SimpleCachedAdapter {
	public static final String CONTEXT_ADAPTER_EXTRA_PREFIX = "ContextAdapter";
	
	{
		mExtraPrefix = CONTEXT_ADAPTER_EXTRA_PREFIX;
		
		mSelectUri = Consts.ACTION_CONTEXTS_URI;
		mInsertUri = Consts.CONTEXTS_OF_TASK_URI;
		mDeleteUri = Consts.CONTEXTS_OF_TASK_URI;
		mSelectOneItemUri = Consts.CONTEXTS_URI;
		mSelectProjection = new String[] { "c._id", "e.name", "ic.resourceId32 icon32" };
		mRemoveItemMsgId = R.string.remove_action_context_question;
		mListItemLayoutId = R.layout.action_context_item;
	}

	@Override
	protected AdapterItem createItem(Cursor c) {
		return new ContextItem(c.getInt(0), c.getString(1), c.getInt(2));
	}
	
	@Override
	protected void fillInsertedRecord(ContentValues cv, AdapterItem item) {
		// The link row's _id is the parent task and contextId is the context, the reverse of the
		// layout ContactAdapter uses.
		cv.put("_id", mParentRecordId);
		cv.put("contextId", item.mId);		
	}

	@Override
	protected String getDeletedItemWhere(int i) {
		// For example, task 5 with deleted context 2 gives "_id=5 and contextId=2".
		return "_id=" + mParentRecordId + " and " + 
		"contextId" + "=" + mDeletedItems.get(i);
	}

	@Override
	protected void fillChangedRecord(ContentValues cv, AdapterItem item) {
	}

	@Override
	public AdapterItem createNewItem() {
		return new ContextItem();
	}
	
	@Override
	protected int getDeleteDialogIcon(AdapterItem item) {
		return ((ContextItem)item).mRes32Id;
	}

	@Override
	protected void updateItemView(View view, AdapterItem item) {
		ContextItem contextItem = (ContextItem)item;
		TextView tv = (TextView) view.findViewById(R.id.action_context_item_context_name_text);        
		tv.setText( contextItem.mName );        
		// The drawable is loaded from the resource id stored in the row and bounded to 32 by 32
		// pixels before it is shown.
		Drawable icon = mResources.getDrawable(contextItem.mRes32Id);
		icon.setBounds(new Rect(0,0,32,32));        
        ImageView iv = (ImageView) view.findViewById(R.id.action_context_item_context_image);
        iv.setImageDrawable(icon);
        ImageButton ib = (ImageButton) view.findViewById(R.id.action_context_item_image_button_delete);        
        ib.setTag(new ViewId(contextItem, VT_DELETE_BTN));
        ib.setOnClickListener(this);                
	}


}
