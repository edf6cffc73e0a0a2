/*
 * Shows a help screen when a registered view is long-pressed. registerView builds a HelpRecord
 * from one of the DASHBOARD_ ids, stores it against the view in a weak map shared through the
 * single getInstance object, and makes this object the view's long-click listener. onLongClick
 * then finds the record, and showHelpWindow packs it into an Intent with a custom action and
 * starts that activity.
 */
package com.dordador.sales.goals.full.managers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.dordador.sales.goals.full.R;

import java.util.WeakHashMap;

public class HelpManager implements View.OnLongClickListener {
	
	/**
	 * These are the help ids generateHelpRecord knows; any other number falls to its placeholder
	 * branch.
	 */
	public static final int DASHBOARD_CONTEXTS = 1;
	public static final int DASHBOARD_PROJECTS = 2;
	public static final int DASHBOARD_ACTIONS = 3;
	public static final int DASHBOARD_REFOCUS = 4;
	public static final int DASHBOARD_BY_CONTEXT = 5;
	public static final int DASHBOARD_TODAY = 6;
	public static final int DASHBOARD_NEXT_ACTIONS = 7;
	public static final int DASHBOARD_INBOX = 8;
	public static final int DASHBOARD_WAITING_FOR = 9;
	public static final int DASHBOARD_PROJECTS2 = 10;
	public static final int DASHBOARD_SOMEDAY = 11;
	/**
	 * One shared instance, so every registered view reaches the same map and listener.
	 */
	protected static final HelpManager mHelpManager = new HelpManager(); 
	public static final HelpManager getInstance() {
		return mHelpManager;
	}
	/**
	 * A view's record goes with the view, once its screen is gone. Registering the same view again
	 * replaces its record.
	 */
	protected final WeakHashMap<View, HelpRecord> mMap = new WeakHashMap<View, HelpRecord>();
	
	/**
	 * The record is built now, so text resources are read from the view's context at registration,
	 * not at press time. Setting the listener replaces any long-click listener the view had.
	 */
	public void registerView(View view, int helpId) {
		HelpRecord record = generateHelpRecord(helpId, view.getContext());
		mMap.put(view, record);
		view.setOnLongClickListener(this);
	}
	
	public void showHelpWindow(Context context, HelpRecord record) {
    	// Each value goes out as an extra under the HelpRecord key constants. Both titles have
    	// their line breaks turned into spaces first.
    	Intent intent = new Intent("android.intent.action.ecx.HTML_HELP");
    	intent.putExtra(HelpRecord.ICON_ID, record.iconId);
    	intent.putExtra(HelpRecord.TITLE1, removeLineBreaks(record.title1));
    	intent.putExtra(HelpRecord.TITLE2, removeLineBreaks(record.title2));
    	intent.putExtra(HelpRecord.CONTENT_FILE, record.contentFile);
    	context.startActivity(intent);
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Returns true to mark the long press as handled only when the view has a record;
		// otherwise the press is left unhandled.
		boolean result = false;
		HelpRecord record = mMap.get(view);
		if (record != null) {
			showHelpWindow(view.getContext(), record);
			result = true;
		}
		return result;
	}
	
    /**
     * Maps a help id to an icon, two titles and a content file name. title1 is a fixed label,
     * while title2 comes from a string resource. Example: DASHBOARD_INBOX gives the inbox icon,
     * title1 DASHBOARD, the text of dashboard_button_inbox and the content file
     * help_dashboard_inbox.
     */
    public HelpRecord generateHelpRecord(int helpId, Context context) {
    	HelpRecord result;
    	Resources res = context.getResources();
    	switch (helpId) {
    	case HelpManager.DASHBOARD_CONTEXTS: 
    		result = new HelpRecord(R.drawable.context_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_contexts).toString(),
    				"help_dashboard_contexts");
    		break;
    	case HelpManager.DASHBOARD_PROJECTS: 
    		result = new HelpRecord(R.drawable.projects_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_projects_1).toString(),
    				"help_dashboard_projects");
    		break;
    	case HelpManager.DASHBOARD_ACTIONS: 
    		result = new HelpRecord(R.drawable.action_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_actions).toString(),
    				"help_dashboard_actions");
    		break;
    	case HelpManager.DASHBOARD_REFOCUS: 
    		result = new HelpRecord(R.drawable.focus_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_refocus).toString(),
    				"help_dashboard_refocus");
    		break;
    	case HelpManager.DASHBOARD_BY_CONTEXT: 
    		result = new HelpRecord(R.drawable.context_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_by_context).toString(),
    				"help_dashboard_by_context");
    		break;
    	case HelpManager.DASHBOARD_TODAY: 
    		result = new HelpRecord(R.drawable.days_left_0_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_today).toString(),
    				"help_dashboard_today");
    		break;
    	case HelpManager.DASHBOARD_NEXT_ACTIONS: 
    		result = new HelpRecord(R.drawable.nextaction_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_next_actions).toString(),
    				"help_dashboard_next_actions");
    		break;
    	case HelpManager.DASHBOARD_INBOX: 
    		result = new HelpRecord(R.drawable.inbox_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_inbox).toString(),
    				"help_dashboard_inbox");
    		break;
    	case HelpManager.DASHBOARD_WAITING_FOR: 
    		result = new HelpRecord(R.drawable.waitingfor_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_waiting_for).toString(),
    				"help_dashboard_waiting_for");
    		break;
    	case HelpManager.DASHBOARD_PROJECTS2: 
    		result = new HelpRecord(R.drawable.projects_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_projects_2).toString(),
    				"help_dashboard_projects2");
    		break;
    	case HelpManager.DASHBOARD_SOMEDAY: 
    		result = new HelpRecord(R.drawable.someday_32_mp, "DASHBOARD",
    				res.getText(R.string.dashboard_button_someday).toString(),
    				"help_dashboard_someday");
    		break;
    	// Any id outside 1 to 11, including 0 or negative numbers, gets a placeholder record
    	// instead of failing.
    	default:
    		result = new HelpRecord(R.drawable.emptybox_32_mp, "TODO", "TODO", "help_todo");
    		break;
    	}
    	return result;
    }
    
	/**
	 * Example: a title with a line break between two words comes out with a single space there.
	 * The argument must not be null.
	 */
	protected String removeLineBreaks(String s) {
		return s.replace("\n", " ");
	}
}
