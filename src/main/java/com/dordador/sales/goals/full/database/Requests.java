/*
 * Maps content URIs under the authority "ecx.goals" to integer request codes and, for some of
 * those codes, to MIME type strings. The constructor hands the root code to UriMatcher and then
 * calls prepare, which registers every path pattern, so match returns the RQ_ codes only after
 * that registration. getType runs the same match and turns the resulting code into a directory
 * type, a single-item type, or null. The constant values are distinct, and getType's switch would
 * not compile if two of its case constants shared one.
 */
package com.dordador.sales.goals.full.database;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.Log;

public class Requests extends UriMatcher {

	/**
	 * Read per instance from the runtime class, so an instance of a subclass tags its log lines
	 * with the subclass's simple name.
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	public static final int RQ_INVALID = -1;
	
	public static final int RQ_PROJECTS = 1;
	public static final int RQ_PROJECTS_WITH_INBOX = 2;
	public static final int RQ_PROJECT = 3;
	
	public static final int RQ_ACTIONS = 4;
	public static final int RQ_ACTION = 5;
	
	public static final int RQ_ACTIONS_GETID = 6;
	
	public static final int RQ_PROJECT_CATS = 7;
	public static final int RQ_PROJECT_CATS_WITH_INBOX = 9;
	public static final int RQ_PROJECT_CAT = 8;
	
	public static final int RQ_DATABASE_ID_CHANGED = 10;
	public static final int RQ_DATABASE_ID = 11;
	public static final int RQ_TIDY_UP_DATABASE = 12;

	public static final int RQ_ACTION_STATUSES = 13;
	public static final int RQ_ACTION_STATUS = 14;

	public static final int RQ_CONTEXTS = 15;
	public static final int RQ_CONTEXT = 16;
	public static final int RQ_DURATIONS = 17;
	public static final int RQ_ICONS = 18;

	public static final int RQ_PROJECT_STATUSES = 19;
	public static final int RQ_PROJECT_STATUSES_AI = 20;
	public static final int RQ_PROJECT_STATUS = 21;
	
	public static final int RQ_FOCUSES = 22;
	public static final int RQ_FOCUS = 23;
		
	public static final int RQ_PROJ_CAT_STATUSES = 24;
	public static final int RQ_PROJ_CAT_STATUS = 25;
	
	public static final int RQ_DURATION_SUMMARY = 26;
	public static final int RQ_DURATION_SUMMARY_ISONLIST = 27;
	
	public static final int RQ_COUNT_PROJECTS_OF_CATEGORY = 28;
	public static final int RQ_COUNT_ACTIONS_OF_PROJECT = 29;
	
	public static final int RQ_COUNT_ACTIONS_OF_CONTEXT = 30;
	public static final int RQ_ACTION_CONTEXTS = 31;
	public static final int RQ_CONTEXTS_NATA = 32;
	
	public static final int RQ_CONTEXT_OF_TASK = 33;
	
	public static final int RQ_CONTEXTS_COUNT = 34;
	
	public static final int RQ_RESET_FOCUS_TO = 35;
	
	public static final int RQ_REFOCUS_LIST = 36;
	public static final int RQ_ACTIVATE_PROJECTS = 37;
	
	public static final int RQ_PREPARE_CANDIDATE_LIST = 38;
	public static final int RQ_BY_CONTEXT = 39;
	public static final int RQ_REFRESH_BY_CONTEXT_LIST = 40;
	
	public static final int RQ_TODO = 41;
	public static final int RQ_REFRESH_TODO_LIST = 42;
	
	public static final int RQ_INBOX = 43;
	public static final int RQ_REFRESH_INBOX_LIST = 44;
	public static final int RQ_WAITING_FOR = 45;
	public static final int RQ_REFRESH_WAITING_FOR_LIST = 46;
	public static final int RQ_SOMEDAY_MAYBE = 47;
	public static final int RQ_REFRESH_SOMEDAY_MAYBE_LIST = 48;

	public static final int RQ_NEXT_ACTIONS = 49;
	public static final int RQ_REFRESH_NEXT_ACTIONS = 50;
	
	public static final int RQ_CLEAN_UP_INBOX = 51;
	public static final int RQ_ACTIONS_OF_PROJECT = 52;
	public static final int RQ_REFRESH_ACTIONS_OF_PROJECT = 53;
	public static final int RQ_SET_NEXT_ACTION = 54;
	public static final int RQ_RESET_NEXT_ACTION = 55;
	
	public static final int RQ_SOMEDAY_PROJECTS = 56;
	public static final int RQ_REFRESH_SOMEDAY_PROJECTS = 57;
	public static final int RQ_REFOCUS_PROJECTS = 58;
	public static final int RQ_REFRESH_REFOCUS_PROJECTS = 59;
	public static final int RQ_STALLED_PROJECTS = 60;
	public static final int RQ_REFRESH_STALLED_PROJECTS = 61;
	
	public static final int RQ_REFRESH_SIMPLE_ACTION_LIST = 62;
	
	public static final int RQ_CONTACTS = 63;
	
	public static final int RQ_CONTACT = 64;
	public static final int RQ_ACTION_CONTACTS = 65;

	public static final int RQ_UPDATE_MESSAGE_SENT = 66;
	
	public static final int RQ_UPDATE_CONTEXTS_DISTANCE = 67;
	public static final int RQ_CONTEXTS_BY_DISTANCE = 68;
	public static final int RQ_COUNT_CONTEXTS_WITH_LOCATION = 69;
	
	public static final int RQ_FAKE_EVENTS = 70;

	public static final int RQ_SEARCH_ACTIONS = 71;
	public static final int RQ_SEARCH_PROJECTS = 72;
	
	public static final int RQ_REPEAT_ACTIONS = 73;
	
	public static final int RQ_ASSIGNED_CONTACTS = 75;
	public static final int RQ_BY_CONTACT = 76;
	public static final int RQ_REFRESH_BY_CONTACT = 77;

	public static final int RQ_GET_DB_CREATION_DATE = 78;
	public static final int RQ_GET_DATE_CODE = 79;
	
	public static final int RQ_WITHOUT_CONTEXT = 80;
	public static final int RQ_REFRESH_WITHOUT_CONTEXT = 81;

	public static final int RQ_MOVE_ACTION = 83;
	public static final int RQ_UPDATE_PROJECT_OPTIONS = 84;
	public static final int RQ_PROJECT_OPTIONS = 85;
	public static final int RQ_UPDATE_AUTO_NEXT_ACTION = 86;
	public static final int RQ_CHANGE_DATE = 87;
	
	public static final int RQ_GET_LICENSED = 88;
	public static final int RQ_SET_LICENSED = 89;
	
	public static final int RQ_BY_SCHEDULE_DATE = 90;
	public static final int RQ_SET_SCHEDULE_DATE = 91;

	public static final int RQ_DELETE_DONE = 92;
	public static final int RQ_DELETE_CANCELLED = 93;
	
	/**
	 * rootCode is the code match returns for the bare root URI, as UriMatcher defines it;
	 * registration of all other paths happens in prepare right after.
	 */
	public Requests(int rootCode) {
		
		super(rootCode);
		// Registration runs inside the constructor, so a new instance can match every path below
		// as soon as it is built.
		prepare();
		
	}
	
	/**
	 * Each addURI ties the authority plus a path pattern to a code; "#" stands for one all-digit
	 * segment and "*" for one segment of any text. Several codes are reachable by two shapes, such
	 * as "projects/#" and "project" for RQ_PROJECT, so a handler for such a code cannot assume the
	 * URI carries an id segment.
	 */
	protected void prepare() {
	    
		// Authority of the content URIs: content://ecx.goals

		addURI("ecx.goals", "projects", RQ_PROJECTS);
		addURI("ecx.goals", "projects/#", RQ_PROJECT);
		addURI("ecx.goals", "refocus_projects", RQ_REFOCUS_PROJECTS);
		addURI("ecx.goals", "project", RQ_PROJECT);
		addURI("ecx.goals", "projects_wi", RQ_PROJECTS_WITH_INBOX);
		addURI("ecx.goals", "actions", RQ_ACTIONS);
		addURI("ecx.goals", "actions/#", RQ_ACTION);
		addURI("ecx.goals", "action", RQ_ACTION);
		
		addURI("ecx.goals", "actions/getId", RQ_ACTIONS_GETID);
		
		// The path "refresh_actions" yields RQ_REFRESH_SIMPLE_ACTION_LIST; path text and constant
		// name differ, so trace handlers by the constant, not the path.
		addURI("ecx.goals", "refresh_actions", RQ_REFRESH_SIMPLE_ACTION_LIST);
		
		
		addURI("ecx.goals", "project_cats", RQ_PROJECT_CATS);

		addURI("ecx.goals", "project_cats_wi", RQ_PROJECT_CATS_WITH_INBOX);

		addURI("ecx.goals", "project_cats/#", RQ_PROJECT_CAT);
		addURI("ecx.goals", "project_cat", RQ_PROJECT_CAT);

		addURI("ecx.goals", "change_database_id", RQ_DATABASE_ID_CHANGED);
		addURI("ecx.goals", "database_id", RQ_DATABASE_ID);
		addURI("ecx.goals", "tidy_up_database/#", RQ_TIDY_UP_DATABASE);
		
		addURI("ecx.goals", "action_statuses", RQ_ACTION_STATUSES);
		addURI("ecx.goals", "action_status/#", RQ_ACTION_STATUS);
		
		addURI("ecx.goals", "project_statuses", RQ_PROJECT_STATUSES);
		addURI("ecx.goals", "project_statuses_ai", RQ_PROJECT_STATUSES_AI);
		addURI("ecx.goals", "project_status/#", RQ_PROJECT_STATUS);
		
		addURI("ecx.goals", "focuses", RQ_FOCUSES);
		addURI("ecx.goals", "focuses/#", RQ_FOCUS);
		
		addURI("ecx.goals", "durations", RQ_DURATIONS);
		
		addURI("ecx.goals", "contexts", RQ_CONTEXTS);
		addURI("ecx.goals", "contexts/#", RQ_CONTEXT);
		addURI("ecx.goals", "context", RQ_CONTEXT);
		
		addURI("ecx.goals", "proj_cat_statuses", RQ_PROJ_CAT_STATUSES);
		addURI("ecx.goals", "proj_cat_status/#", RQ_PROJ_CAT_STATUS);
		
		addURI("ecx.goals", "duration_summary", RQ_DURATION_SUMMARY);
		addURI("ecx.goals", "duration_summary_isonlist", RQ_DURATION_SUMMARY_ISONLIST);
		
		addURI("ecx.goals", "icons", RQ_ICONS);
		
		// The path "projects_of_category/#" yields RQ_COUNT_PROJECTS_OF_CATEGORY, and
		// "actions_of_context/#" below yields RQ_COUNT_ACTIONS_OF_CONTEXT, although neither path
		// contains the word count.
		addURI("ecx.goals", "projects_of_category/#", RQ_COUNT_PROJECTS_OF_CATEGORY);
		addURI("ecx.goals", "count_actions_of_project/#", RQ_COUNT_ACTIONS_OF_PROJECT);
		
		addURI("ecx.goals", "actions_of_context/#", RQ_COUNT_ACTIONS_OF_CONTEXT);
		addURI("ecx.goals", "action_contexts/*", RQ_ACTION_CONTEXTS);
		addURI("ecx.goals", "contexts_nata", RQ_CONTEXTS_NATA);

		addURI("ecx.goals", "context_of_task", RQ_CONTEXT_OF_TASK);
		
		addURI("ecx.goals", "contexts_count", RQ_CONTEXTS_COUNT);
		
		addURI("ecx.goals", "reset_focus_to/#", RQ_RESET_FOCUS_TO);
		
		addURI("ecx.goals", "refocus_list", RQ_REFOCUS_LIST);
		
		addURI("ecx.goals", "activate_projects", RQ_ACTIVATE_PROJECTS);
		
		addURI("ecx.goals", "prepare_candidate_list", RQ_PREPARE_CANDIDATE_LIST);

		// Most lists come as a pair of paths with separate codes, a plain one such as
		// "by_context/#" and a "refresh_" one; here both take a numeric id segment.
		addURI("ecx.goals", "by_context/#", RQ_BY_CONTEXT);
		addURI("ecx.goals", "refresh_by_context_list/#", RQ_REFRESH_BY_CONTEXT_LIST);
		
		addURI("ecx.goals", "todo", RQ_TODO);
		addURI("ecx.goals", "refresh_todo_list", RQ_REFRESH_TODO_LIST);
		
		addURI("ecx.goals", "inbox", RQ_INBOX);
		addURI("ecx.goals", "refresh_inbox_list", RQ_REFRESH_INBOX_LIST);
		
		addURI("ecx.goals", "waiting_for", RQ_WAITING_FOR);
		addURI("ecx.goals", "refresh_waiting_for_list", RQ_REFRESH_WAITING_FOR_LIST);
		
		addURI("ecx.goals", "someday_maybe", RQ_SOMEDAY_MAYBE);
		addURI("ecx.goals", "refresh_someday_maybe_list", RQ_REFRESH_SOMEDAY_MAYBE_LIST);

		addURI("ecx.goals", "next_actions", RQ_NEXT_ACTIONS);
		addURI("ecx.goals", "refresh_next_actions", RQ_REFRESH_NEXT_ACTIONS);
		
		addURI("ecx.goals", "clean_up_inbox", RQ_CLEAN_UP_INBOX);

		addURI("ecx.goals", "actions_of_project/#", RQ_ACTIONS_OF_PROJECT);
		addURI("ecx.goals", "refresh_actions_of_project/#", RQ_REFRESH_ACTIONS_OF_PROJECT);
		
		addURI("ecx.goals", "reset_next_action/#", RQ_RESET_NEXT_ACTION);
		addURI("ecx.goals", "set_next_action/#", RQ_SET_NEXT_ACTION);
		
		addURI("ecx.goals", "someday_projects", RQ_SOMEDAY_PROJECTS);
		addURI("ecx.goals", "refresh_someday_projects", RQ_REFRESH_SOMEDAY_PROJECTS);
		
		addURI("ecx.goals", "refresh_refocus_projects", RQ_REFRESH_REFOCUS_PROJECTS);
		addURI("ecx.goals", "stalled_projects", RQ_STALLED_PROJECTS);
		addURI("ecx.goals", "refresh_stalled_projects", RQ_REFRESH_STALLED_PROJECTS);
		
		// The order of "contacts/#" and "contacts" does not matter, because they differ in segment
		// count, so each URI fits at most one of them.
		addURI("ecx.goals", "contacts/#", RQ_CONTACT);
		addURI("ecx.goals", "contacts", RQ_CONTACTS);
		addURI("ecx.goals", "action_contacts/#", RQ_ACTION_CONTACTS);

		addURI("ecx.goals", "message_sent", RQ_UPDATE_MESSAGE_SENT);
		addURI("ecx.goals", "update_contexts_distance", RQ_UPDATE_CONTEXTS_DISTANCE);
		addURI("ecx.goals", "contexts_by_distance", RQ_CONTEXTS_BY_DISTANCE);
		addURI("ecx.goals", "contexts_with_location", RQ_COUNT_CONTEXTS_WITH_LOCATION);

		addURI("ecx.goals", "fake_events", RQ_FAKE_EVENTS);
		
		addURI("ecx.goals", "search_actions", RQ_SEARCH_ACTIONS);
		addURI("ecx.goals", "search_projects", RQ_SEARCH_PROJECTS);

		addURI("ecx.goals", "repeat_actions", RQ_REPEAT_ACTIONS);

		addURI("ecx.goals", "assigned_contacts", RQ_ASSIGNED_CONTACTS);
		addURI("ecx.goals", "by_contact/#", RQ_BY_CONTACT);
		addURI("ecx.goals", "refresh_by_contact/#", RQ_REFRESH_BY_CONTACT);

		addURI("ecx.goals", "get_db_creation_date", RQ_GET_DB_CREATION_DATE);
		addURI("ecx.goals", "get_date_code", RQ_GET_DATE_CODE);
		
		addURI("ecx.goals", "without_context", RQ_WITHOUT_CONTEXT);
		addURI("ecx.goals", "refresh_without_context", RQ_REFRESH_WITHOUT_CONTEXT);

		addURI("ecx.goals", "move", RQ_MOVE_ACTION);

		addURI("ecx.goals", "update_project_options/#", RQ_UPDATE_PROJECT_OPTIONS);
		addURI("ecx.goals", "project_options/#", RQ_PROJECT_OPTIONS);

		addURI("ecx.goals", "update_auto_next", RQ_UPDATE_AUTO_NEXT_ACTION);
		
		addURI("ecx.goals", "change_date", RQ_CHANGE_DATE);

		addURI("ecx.goals", "get_licensed", RQ_GET_LICENSED);
		addURI("ecx.goals", "set_licensed", RQ_SET_LICENSED);

		addURI("ecx.goals", "by_schedule_date", RQ_BY_SCHEDULE_DATE);
		addURI("ecx.goals", "set_schedule_date", RQ_SET_SCHEDULE_DATE);

		addURI("ecx.goals", "delete_done", RQ_DELETE_DONE);
		addURI("ecx.goals", "delete_cancelled", RQ_DELETE_CANCELLED);
		
	}
	
	/**
	 * Returns a "vnd.android.cursor.dir/..." string for codes that name a set of rows, a
	 * "vnd.android.cursor.item/..." string for codes that name one row, or null. A null uri throws
	 * NullPointerException at the first log call, before any matching.
	 */
	public String getType(Uri uri) {

		String type = null;
		
		Log.v(TAG, "getType(uri), uri = " + uri.toString());
		
		int request = match(uri);
		
		Log.v(TAG, "getType(uri), request = " + request);
		
		switch (request) {
		// These cases, like RQ_CONTEXT_OF_TASK and RQ_PROJECT_STATUSES_AI below, break without
		// setting type, so they return null just as codes with no case do, including -1 for an
		// unmatched URI.
		case RQ_PROJECTS:
		case RQ_PROJECTS_WITH_INBOX:
			break;
		case RQ_PROJECT:
			type = "vnd.android.cursor.item/vnd.ecx.goals/project";
			break;

		case RQ_ACTIONS:
		case RQ_INBOX:	
		case RQ_WAITING_FOR:
		case RQ_SOMEDAY_MAYBE:
		case RQ_NEXT_ACTIONS:
		case RQ_ACTIONS_OF_PROJECT:
		case RQ_ACTIONS_GETID:
		case RQ_BY_CONTEXT:
		case RQ_BY_CONTACT:
		case RQ_WITHOUT_CONTEXT:
			// All ten codes above share the action directory type, so filtered lists such as
			// RQ_BY_CONTEXT or RQ_WITHOUT_CONTEXT report the same type as the plain actions path.
			type = "vnd.android.cursor.dir/vnd.ecx.goals/action";
			break;
		case RQ_ACTION:
			type = "vnd.android.cursor.item/vnd.ecx.goals/action";
			break;

		case RQ_PROJECT_CATS:
		case RQ_PROJECT_CATS_WITH_INBOX:
		// RQ_REFOCUS_LIST gets the project category directory type, not a project or action type.
		case RQ_REFOCUS_LIST:
			type = "vnd.android.cursor.dir/vnd.ecx.goals/project_cat";
			break;
		case RQ_PROJECT_CAT:
			type = "vnd.android.cursor.item/vnd.ecx.goals/project_cat";
			break;
		case RQ_DATABASE_ID_CHANGED:
			type = "vnd.android.cursor.item/vnd.ecx.goals/database_id_changed";
			break;
			
		case RQ_CONTEXT_OF_TASK:
			break;
			
		case RQ_CONTEXTS:
		case RQ_CONTEXTS_BY_DISTANCE:
		case RQ_ACTION_CONTEXTS:
			type = "vnd.android.cursor.dir/vnd.ecx.goals/context";
			break;
			
		case RQ_CONTEXT:
			type = "vnd.android.cursor.item/vnd.ecx.goals/context";
			break;
			
		case RQ_PROJ_CAT_STATUSES:
			type = "vnd.android.cursor.dir/vnd.ecx.goals/proj_cat_statuses";
			break;
			
		case RQ_PROJ_CAT_STATUS:
			type = "vnd.android.cursor.item/vnd.ecx.goals/proj_cat_status";
			break;
			
		case RQ_CONTEXTS_NATA:
			type = "vnd.android.cursor.dir/vnd.ecx.goals/contexts_nata";
			break;
		case RQ_PROJECT_STATUSES_AI:
			break;
			
		case RQ_ASSIGNED_CONTACTS:
			type = "vnd.android.cursor.dir/vnd.ecx.goals/contact";
			break;
			
		}
		
		Log.v(TAG, "getType(uri) -> " + type);
		
		// Together with the two earlier log calls, each call leaves the uri, the matched code and
		// the result in verbose log output.
		return type;
		
	}
	
}
