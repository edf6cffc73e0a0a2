/*
 * Central set of compile-time names for the app: SQLite table and column names with short aliases
 * grouped into one nested class per table, extra column names that only appear in query results,
 * numeric codes stored for statuses, durations, focuses and repeat units, keys for intent extras
 * and settings, and the content provider's authority, MIME prefixes and request URIs. The String,
 * int, boolean and float fields are constant expressions, so their values are copied into every
 * class that reads them and changing one needs a full rebuild. The Uri fields are not constants;
 * each is built once, when this class is first initialised, by parsing BASE_PATH plus its path.
 */
package com.dordador.sales.goals.full;

import android.net.Uri;

public class Consts {

	/**
	 * A single shared tag keeps every message from the app under one name ("goals") when output is
	 * filtered.
	 */
	public static final String TAG = "goals";

	/**
	 * BASE_PATH spells this authority out again instead of concatenating AUTHORITY, so the two
	 * must be changed together or every Uri below will point at another authority.
	 */
	public static final String AUTHORITY = "ecx.goals";
	public static final String BASE_PATH = "content://ecx.goals/";
	/**
	 * Android's cursor MIME convention uses the "vnd.android.cursor.dir/" prefix for results with
	 * any number of rows; the trailing slash leaves room for a subtype to be appended.
	 */
	public static final String PROJECT_DIR = "vnd.android.cursor.dir/vnd.ecx.goals/";
	/**
	 * The "vnd.android.cursor.item/" prefix is the convention for a result of one row, the
	 * counterpart of PROJECT_DIR.
	 */
	public static final String PROJECT_ITEM = "vnd.android.cursor.item/vnd.ecx.goals/";
	
	/**
	 * Must stay equal to the package declared at the top of this file, since the string is not
	 * derived from it.
	 */
	public static final String APP_PACKAGE_NAME = "com.dordador.sales.goals.full";
	
	/**
	 * Both flags are constant expressions, so code that branches on them is fixed when it is built
	 * and cannot be toggled at run time.
	 */
	public static final boolean FULL_VERSION = true; 
	public static final boolean DEBUG = true;
	
	/**
	 * Fixed row ids rather than generated ones; any code that relies on them assumes the rows with
	 * ids 1 and 2 exist in the category and project tables.
	 */
	public static final int INBOX_CATEGORY_ID = 1;
	public static final int INBOX_PROJECT_ID = 2;

	/**
	 * Each per-table class holds only constant Strings: the table name, the alias used to qualify
	 * its columns in joins, and its column names. These nested classes are inner (non-static), and
	 * before Java 16 an inner class may declare static fields only if they are constant variables,
	 * so a static Uri or other non-constant field would not compile here.
	 */
	public class ActionStatusIconTbl {
		public static final String TABLE_NAME = "ActionStatusIcon";
		
		/**
		 * Aliases must differ from one another within one statement; every alias in this file is
		 * distinct ("asi", "psi", "pcsi", "du", and so on).
		 */
		public static final String ALIAS = "asi";
		
		/**
		 * Every table in this file names its key "_id", the column name Android's cursor adapters
		 * expect, which is also why the top-level ID_FLD can serve for any of them.
		 */
		public static final String ID_FLD = "_id";
		/**
		 * The 16 and 32 suffixes come in pairs: for each size there is a name column and a
		 * resource id column, giving four columns per icon row besides the type.
		 */
		public static final String RESOURCE_TYPE_FLD = "resourceType";
		public static final String R_ID_NAME_16_FLD = "rIdName16";
		public static final String RESOURCE_ID_16_FLD = "resourceId16";
		public static final String R_ID_NAME_32_FLD = "rIdName32";
		public static final String RESOURCE_ID_32_FLD = "resourceId32";
	}

	/**
	 * Same column names as ActionStatusIconTbl, so a query joining both tables must qualify each
	 * column with its alias ("asi" or "psi") to avoid an ambiguous column error.
	 */
	public class ProjectStatusIconTbl {
		public static final String TABLE_NAME = "ProjectStatusIcon";
		
		public static final String ALIAS = "psi";
		
		public static final String ID_FLD = "_id";
		public static final String RESOURCE_TYPE_FLD = "resourceType";
		public static final String R_ID_NAME_16_FLD = "rIdName16";
		public static final String RESOURCE_ID_16_FLD = "resourceId16";
		public static final String R_ID_NAME_32_FLD = "rIdName32";
		public static final String RESOURCE_ID_32_FLD = "resourceId32";
	}
	
	/**
	 * Another icon table with the identical column layout; its alias "pcsi" keeps it separate when
	 * it is joined with the other two status icon tables.
	 */
	public class ProjCatStatusIconTbl {
		public static final String TABLE_NAME = "ProjCatStatusIcon";
		
		public static final String ALIAS = "pcsi";
		
		public static final String ID_FLD = "_id";
		public static final String RESOURCE_TYPE_FLD = "resourceType";
		public static final String R_ID_NAME_16_FLD = "rIdName16";
		public static final String RESOURCE_ID_16_FLD = "resourceId16";
		public static final String R_ID_NAME_32_FLD = "rIdName32";
		public static final String RESOURCE_ID_32_FLD = "resourceId32";
	}
	
	/**
	 * Rows here are keyed by the small DURATION_* codes defined further down, while the actual
	 * length is held separately in valueInMinutes.
	 */
	public class DurationTbl {
		public static final String TABLE_NAME = "Duration";
		
		public static final String ALIAS = "du";
		
		public static final String ID_FLD = "_id";
		/**
		 * The minute count lives only in this column; DURATION_H2, for example, is the id 4, not a
		 * length, so arithmetic must read this column instead of using the code.
		 */
		public static final String VALUE_IN_MINUTES_FLD = "valueInMinutes";
		public static final String RESOURCE_TYPE_FLD = "resourceType";
		public static final String R_ID_NAME_16_FLD = "rIdName16";
		public static final String RESOURCE_ID_16_FLD = "resourceId16";
		public static final String R_ID_NAME_32_FLD = "rIdName32";
		public static final String RESOURCE_ID_32_FLD = "resourceId32";
	}
	
	/**
	 * Unlike the other icon tables this one carries sortOrder1, which lines up with the
	 * FOCUS_*_SORTORDER1 values below so focus levels can be ordered independently of their ids.
	 */
	public class FocusIconTbl {
		public static final String TABLE_NAME = "FocusIcon";
		
		public static final String ALIAS = "fi";
		
		public static final String ID_FLD = "_id";
		public static final String RESOURCE_TYPE_FLD = "resourceType";
		public static final String R_ID_NAME_16_FLD = "rIdName16";
		public static final String RESOURCE_ID_16_FLD = "resourceId16";
		public static final String R_ID_NAME_32_FLD = "rIdName32";
		public static final String RESOURCE_ID_32_FLD = "resourceId32";
		public static final String SORT_ORDER1_FLD = "sortOrder1";
	}
	
	/**
	 * Category rows point at an icon through iconId and keep a status plus an inactive-until date,
	 * so a reactivation moment can be stored next to the status.
	 */
	public class ProjectCatTbl {
		public static final String TABLE_NAME = "ProjectCat";
		
		public static final String ALIAS = "pc";
		
		public static final String ID_FLD = "_id";
		public static final String ICON_ID_FLD = "iconId";
		public static final String STATUS_FLD = "status";
		public static final String INACTIVE_UNTIL_DATE_FLD = "inactiveUntilDate";
	}
	
	/**
	 * Two aliases, "ic" and "ic2", let this table be joined twice in one statement, for example
	 * once per icon shown in a single row.
	 */
	public class IconTbl {
		public static final String TABLE_NAME = "Icon";
		
		public static final String ALIAS = "ic";
		public static final String ALIAS2 = "ic2";
		
		public static final String ID_FLD = "_id";
		public static final String RESOURCE_TYPE_FLD = "resourceType";
		public static final String R_ID_NAME_16_FLD = "rIdName16";
		public static final String RESOURCE_ID_16_FLD = "resourceId16";
		public static final String R_ID_NAME_32_FLD = "rIdName32";
		public static final String RESOURCE_ID_32_FLD = "resourceId32";
		/**
		 * Icon ordering and the visible flag are separate columns, so hiding an icon does not
		 * change its place in the order.
		 */
		public static final String SORT_ORDER_FLD = "sortOrder";
		public static final String VISIBLE_FLD = "visible";
	}
	
	/**
	 * Three aliases ("e", "e2", "e3") allow up to three copies of this table in one statement,
	 * which a self-join needs to relate one entry to another.
	 */
	public class EntryTbl {
		public static final String TABLE_NAME = "Entry";

		public static final String ALIAS = "e";
		public static final String ALIAS2 = "e2";
		public static final String ALIAS3 = "e3";

		public static final String ID_FLD = "_id";
		public static final String NAME_FLD = "name";
		public static final String KIND_FLD = "kind";
		public static final String POSITION_FLD = "position";
		public static final String IS_IN_LIST_FLD = "isInList";
		/**
		 * Entries carry added, changed and deleted times as three independent columns, so a row
		 * can have a deletion time while still being present in the table.
		 */
		public static final String ADDED_TIME_FLD = "addedTime";
		public static final String CHANGED_TIME_FLD = "changedTime";
		public static final String DELETED_TIME_FLD = "deletedTime";
		public static final String CONTEXT_ID_FLD = "contextId";
		public static final String SHORTCUT_FLD = "shortcut";
		public static final String NOTE_FLD = "note";
		public static final String TECHNICAL_STATUS_FLD = "entryTechStatus";
	}

	/**
	 * Each contact row points at an action through actionId and records contactStatus, whose
	 * stored values are the MS_* codes' range of 0 to 2.
	 */
	public class ContactsTbl {
		public static final String TABLE_NAME = "Contact";
		
		public static final String ALIAS = "co";
		
		public static final String ID_FLD = "_id";
		public static final String ACTION_ID_FLD = "actionId";
		public static final String CONTACT_STATUS_FLD = "contactStatus";
	}
	
	/**
	 * Links a task to its context through contextId; noOfCtxInTask is a count column, so a task
	 * spread over several contexts can be recorded.
	 */
	public class ContextOfTaskTbl {
		public static final String TABLE_NAME = "ContextOfTask";
		
		public static final String ALIAS = "ct";
		
		public static final String ID_FLD = "_id";
		public static final String CONTEXT_ID_FLD = "contextId";
		/**
		 * This field lacks the _FLD suffix used elsewhere; code that searches for column constants
		 * by that suffix will not find it.
		 */
		public static final String NO_OF_CTX_IN_TASK = "noOfCtxInTask";
	}
	
	/**
	 * The notification moment is kept as two columns, date and time, so either part can be updated
	 * alone.
	 */
	public class ActionTbl {
		public static final String TABLE_NAME = "Action";

		public static final String ALIAS = "a";

		public static final String ID_FLD = "_id";
		public static final String IS_NEXT_ACTNS_FLD = "isNextActions";
		public static final String NOTIFY_FLD = "notify";
		public static final String NOTIFICATION_DATE_FLD = "notDate";
		public static final String NOTIFICATION_TIME_FLD = "notTime";
		public static final String INBOX_FLD = "inbox";
		public static final String SCHEDULED_DATE_FLD = "scheduledDate";
		/**
		 * Two separate event id columns are kept, one for the start date and one for the deadline,
		 * so each date can map to its own event.
		 */
		public static final String START_DATE_EVENT_ID_FLD = "startDateEventId";
		public static final String DEADLINE_DATE_EVENT_ID_FLD = "deadlineDateEventId";
	}

	/**
	 * A task stores its schedule state and a full repetition rule: a kind, a unit, how many units,
	 * a month day, a week day, an ask-from value and an end date.
	 */
	public class TaskTbl {
		public static final String TABLE_NAME = "Task";
		
		public static final String ALIAS = "t";
		
		public static final String ID_FLD = "_id";
		public static final String IS_IN_LIST_FLD = "isInList";
		public static final String STATUS_FLD = "status";
		public static final String MODIFY_DATE_FLD = "modifyDate";
		public static final String COMPLETED_DATE_FLD = "completedDate";
		public static final String DEADLINE_DATE_FLD = "deadlineDate";
		public static final String START_DATE_FLD = "startDate";
		public static final String COPY_DATE_FLD = "copyDate";
		/**
		 * The repeat columns are named without the _FLD suffix, unlike most others; use these
		 * constants as they stand.
		 */
		public static final String REPEAT_KIND = "repeatKind";
		public static final String REPEAT_EVERY_TIME_UNIT = "repeatEveryTimeUnit";
		public static final String REPEAT_HOW_MANY_TIME_UNITS = "repeatHowManyTimeUnits";
		public static final String REPEAT_EVERY_MONTHDAY = "repeatEveryMonthday";
		public static final String REPEAT_EVERY_WEEKDAY = "repeatEveryWeekday";
		public static final String REPEAT_ASK_FOR_NEW_FROM = "repeatAskForNewFrom";
		public static final String REPEAT_UNTIL_DATE = "repeatUntilDate";
		public static final String FOCUS_FLD = "focusId";
		public static final String ROUGH_DURATION_FLD = "roughDuration";
		public static final String DURATION_HOURS_FLD = "durationHours";
		/**
		 * ctxOfTaskId links a task to a ContextOfTask row, while projectId links it to a Project
		 * row.
		 */
		public static final String CONTEXT_OF_TASK_ID_FLD = "ctxOfTaskId";
		public static final String PROJECT_ID_FLD = "projectId";
	}
	
	/**
	 * Location is stored as two separate columns, "lat" and "long", with a precomputed distance
	 * column beside them.
	 */
	public class ContextTbl {
		public static final String TABLE_NAME = "Context";
		
		public static final String ALIAS = "c";
		
		public static final String ID_FLD = "_id";
		public static final String LAT_FLD = "lat";
		public static final String LONG_FLD = "long";
		public static final String ICON_ID_FLD = "iconId";
		/**
		 * distance is a stored value rather than one computed in each query, so it only reflects
		 * the last time it was written.
		 */
		public static final String DISTANCE_FLD = "distance";
	}
	
	/**
	 * Projects carry their own status, category link, several dates and two per-project options
	 * for ordering and automatic selection of actions.
	 */
	public class ProjectTbl {
		public static final String TABLE_NAME = "Project";
		
		public static final String ALIAS = "p";
		
		public static final String ID_FLD = "_id";
		public static final String STATUS_FLD = "status";
		public static final String PROJECT_CAT_ID_FLD = "projectCatId";
		public static final String OUTCOME_FLD = "outcome";
		public static final String START_DATE_FLD = "startDate";
		public static final String DEADLINE_DATE_FLD = "deadlineDate";
		public static final String COMPL_DATE_FLD = "complDate";
		public static final String NEXT_REVIEW_DATE_FLD = "nextReviewDate";
		public static final String INACTIVE_BEFORE_DATE_FLD = "inactiveBeforeDate";
		public static final String SORT_ACTIONS_FLD = "sortActions";
		/**
		 * The column is named "autoSelectNext", shorter than the constant name; queries must use
		 * this constant and not the constant's name.
		 */
		public static final String AUTO_SELECT_NEXT_ACTION = "autoSelectNext";
	}
	
	/**
	 * These names appear in no table class; they exist only as column aliases in result sets, so a
	 * cursor reads them by these strings, not by any table column.
	 */
	public class WaitingForQry {
		public static final String CONTACT_COUNT = "cc";
		public static final String CONTACTED = "ctd";
		public static final String NOT_CONTACTED = "nctd";
		public static final String CONTACT_NEEDED = "cnd";
	}
	
	/**
	 * Result-set names for action queries. Several reuse table column strings ("note" matches
	 * EntryTbl.NOTE_FLD and "focusId" matches TaskTbl.FOCUS_FLD), so in a join the source column
	 * must still be qualified by its table alias.
	 */
	public class ActionQry {
		public static final String STATUS_16 = "status16";
		public static final String STATUS_32 = "status32";
		public static final String FOCUS_16 = "focus16";
		public static final String FOCUS_32 = "focus32";
		public static final String DURATION_16 = "duration16";
		public static final String DURATION_32 = "duration32";
		/**
		 * "prId" is a distinct result name; it is not the table column "projectId".
		 */
		public static final String PROJECT_ID = "prId";
		public static final String PROJECT_CAT_ICON = "projectCatIcon";
		public static final String PROJECT_CAT_RID = "projectCatRId";
		public static final String NOTE = "note";
		public static final String PROJECT_NAME = "projectName";
		public static final String FOCUS_ID = "focusId";
		public static final String DURATION_ID = "durationId";
		public static final String STATUS_ID = "statusId";
	}

	/**
	 * Result-set names for project queries, each naming a value pulled from a joined table.
	 */
	public class ProjectsQry {
		public static final String PROJECT_CAT = "projectCat";
		public static final String PROJECT_CAT_STATUS = "pojectCatStatus";
		public static final String PROJECT_CAT_ICON = "projectCatIcon";
		public static final String PROJECT_STATUS_ICON = "projectStatusIcon";
	}

	/**
	 * Only one extra result column is defined for category queries.
	 */
	public class ProjectCatsQry {
		public static final String STATUS_ICON_32 = "statusIcon32";
	}

	/**
	 * Date and time are exposed as separate result columns, both for the schedule and for
	 * completion.
	 */
	public class EventQry {
		public static final String ON_SCHEDULE_DATE_FLD = "onScheduleDate";
		public static final String ON_SCHEDULE_TIME_FLD = "onScheduleTime";
		public static final String COMPLETED_DATE_FLD = "completedDate";
		public static final String COMPLETED_TIME_FLD = "completedTime";
	}

	/**
	 * Two result columns per context, one for each icon size, matching the 16 and 32 columns of
	 * the icon tables.
	 */
	public class ContextsQry {
		public static final String ICON_16 = "icon16";
		public static final String ICON_32 = "icon32";
	}
	
	/**
	 * A table-independent copy of "_id"; it works for every table here because each one names its
	 * key the same way.
	 */
	public static final String ID_FLD = "_id";
	/**
	 * A selection with one "?" placeholder, so callers pass the id as the single selection
	 * argument rather than splicing it into the SQL.
	 */
	public static final String ID_WHERE_CLAUSE = "_id=?";
	/**
	 * Paired keys: id1 and id2 name two items, pos1 and pos2 two positions; all four strings are
	 * distinct so they can share one container.
	 */
	public static final String ID_1 = "id1";
	public static final String ID_2 = "id2";
	public static final String POS_1 = "pos1";
	public static final String POS_2 = "pos2";

	/**
	 * Icon row ids used when a context or category has no icon chosen; they refer to fixed rows,
	 * not to the 16 or 32 resource columns.
	 */
	public static final int DEFAULT_CONTEXT_ICON = 1;
	public static final int DEFAULT_CATEGORY_ICON = 2;
	
	/**
	 * The number of kilometres in one mile, cast to float; multiplying a mile figure by it gives
	 * kilometres, so 5 miles becomes about 8.0467 km, and dividing converts back.
	 */
	public static final float MILE = (float) 1.60934720;
	
	/**
	 * Action status codes run from 1 to 5; the default is an alias for STOPPED, so both hold 1 and
	 * a stored 1 cannot tell them apart.
	 */
	public static final int ACTION_STATUS_STOPPED = 1;
	public static final int ACTION_STATUS_DONE = 2;
	public static final int ACTION_STATUS_STARTED = 3;
	public static final int ACTION_STATUS_DELEGATED = 4;
	public static final int ACTION_STATUS_CANCELLED = 5;
	public static final int ACTION_STATUS_DEFAULT = ACTION_STATUS_STOPPED;

	/**
	 * Duration codes run from 1 to 9 and are ids, not minutes; the minute value for each code is
	 * the valueInMinutes column of DurationTbl.
	 */
	public static final int DURATION_15MIN = 1;
	public static final int DURATION_HH = 2;
	public static final int DURATION_H1 = 3;
	public static final int DURATION_H2 = 4;
	public static final int DURATION_H3 = 5;
	public static final int DURATION_H4 = 6;
	public static final int DURATION_H5 = 7;
	public static final int DURATION_H6 = 8;
	public static final int DURATION_DAY = 9;
	public static final int DURATION_DEFAULT = DURATION_15MIN;

	/**
	 * Focus codes 1 to 4; the default is the same value as FOCUS_NEXT.
	 */
	public static final int FOCUS_NEXT = 1;
	public static final int FOCUS_SOON = 2;
	public static final int FOCUS_IMMEDIATE = 3;
	public static final int FOCUS_LATER = 4;
	public static final int FOCUS_DEFAULT = FOCUS_NEXT;

	/**
	 * Display order differs from the ids: sorting focuses by these numbers in ascending order
	 * gives LATER (1), NEXT (2), SOON (3), IMMEDIATE (4), while sorting by id gives NEXT, SOON,
	 * IMMEDIATE, LATER.
	 */
	public static final int FOCUS_NEXT_SORTORDER1 = 2;
	public static final int FOCUS_SOON_SORTORDER1 = 3;
	public static final int FOCUS_IMMEDIATE_SORTORDER1 = 4;
	public static final int FOCUS_LATER_SORTORDER1 = 1;

	/**
	 * Stored project statuses run from 1 to 5; -1 lies outside that range, so it can mark "no
	 * status" without clashing with any stored value.
	 */
	public static final int PROJECT_STATUS_INVALID = -1;
	public static final int PROJECT_STATUS_ACTIVE = 1;
	public static final int PROJECT_STATUS_INACTIVE = 2;
	public static final int PROJECT_STATUS_INACTIVE_UNTIL = 3;
	public static final int PROJECT_STATUS_FINISHED = 4;
	public static final int PROJECT_STATUS_DROPPED = 5;

	/**
	 * Keys for remembering which database is in use; the two strings differ only in their suffix,
	 * so mixing them up reads the wrong value without an error.
	 */
	public static final String DATABASE_SELECTED = "databaseSelected";
	public static final String DATABASE_ID = "databaseId";

	/**
	 * Category statuses have only two codes, fewer than projects have, so project status values
	 * above 2 do not apply to categories.
	 */
	public static final int PROJECT_CAT_STATUS_ACTIVE = 1;
	public static final int PROJECT_CAT_STATUS_INACTIVE = 2;

	/**
	 * Repeat units 1 to 4 from days to years, in increasing length.
	 */
	public static final int REPEAT_DAYS = 1;
	public static final int REPEAT_WEEKS = 2;
	public static final int REPEAT_MONTHS = 3;
	public static final int REPEAT_YEARS = 4;

	/**
	 * Contact status codes start at 0, unlike the other code groups here, so 0 is a real state and
	 * not a missing value.
	 */
	public static final int MS_NOT_CONTACTED = 0;
	public static final int MS_CONTACTED = 1;
	public static final int MS_NEEDS_CONTACT = 2;

	/**
	 * Intent extra keys. Several share strings with column names ("lat", "long", "contextId"), so
	 * a value copied from a row can be stored under the same key text.
	 */
	public static final String EXTRA_LAT = "lat";
	public static final String EXTRA_LONG = "long";
	public static final String EXTRA_POPUP_WINDOW = "popupWindow";
	/**
	 * Keys must stay unique within one intent; every extra key string in this group is distinct.
	 */
	public static final String EXTRA_STARTING_SCREEN= "starting_screen";
	public static final String EXTRA_DO_NOT_SHOW_ZOOM_AND_PRESS_MESSAGE = "doNotShowZoomAnd";
	public static final String EXTRA_DELEGATED= "delegated";
	public static final String EXTRA_CONTEXT_NAME= "contextName";
	public static final String EXTRA_CONTEXT_ICON_ID= "contextIconId";
	public static final String EXTRA_CONTEXT_ID = "contextId";
	public static final String EXTRA_ACTION_ID = "actionId";
	public static final String EXTRA_VISUAL_HELP_LAYOUT_ID= "layoutId";
	public static final String EXTRA_VISUAL_HELP_IMAGE_ID= "imageId";
	public static final String EXTRA_ACTION_NAME= "actionName";
	public static final String EXTRA_SHOW_TODO_LIST= "showTodoList";
	
	/**
	 * Mode flag key, used alone rather than with the other EXTRA_ keys above.
	 */
	public static final String EXTRA_SELECT_CONTEXT_MODE = "select_context";
	
	/**
	 * Database index 0, the same number as MS_NOT_CONTACTED but an unrelated value.
	 */
	public static final int GUIDED_TOUR_DB = 0;
	
	/**
	 * Settings keys; changing one of these strings stops previously saved values from being found
	 * under the new name.
	 */
	public static final String SETTINGS_PROJECT_FORM_TAB = "projectFormTab";
	
	public static final String SETTINGS_DISTANCE_IN_MILES = "distance_in_miles";
	
	/**
	 * Key under which the date for project activation is kept, separate from the settings keys.
	 */
	public static final String PROJECTS_ACTIVATION_DATE = "projectsActivationDate";
	
	/**
	 * The only path with two segments; it starts with "actions", the same text as ACTIONS_PATH, so
	 * a matcher must tell "actions" and "actions/getId" apart by their full path.
	 */
	public static final String ACTIONS_GETID_PATH = "actions/getId";
	public static final Uri ACTIONS_GETID_URI = Uri.parse(BASE_PATH + ACTIONS_GETID_PATH);
	
	/**
	 * From here each pair follows one pattern: a path string and the Uri formed by parsing
	 * BASE_PATH plus that path.
	 */
	public static final String ACTIONS_PATH = "actions";
	public static final Uri ACTIONS_URI = Uri.parse(BASE_PATH + ACTIONS_PATH);

	public static final String REFRESH_SIMPLE_ACTION_LIST_PATH = "refresh_actions";
	public static final Uri REFRESH_SIMPLE_ACTION_LIST_URI = Uri.parse(BASE_PATH + REFRESH_SIMPLE_ACTION_LIST_PATH);

	public static final String ACTION_PATH = "action";
	public static final Uri ACTION_URI = Uri.parse(BASE_PATH + ACTION_PATH);
	
	public static final String PROJECTS_PATH = "projects";
	public static final Uri PROJECTS_URI = Uri.parse(BASE_PATH + PROJECTS_PATH);
	
	public static final String PROJECT_PATH = "project";
	public static final Uri PROJECT_URI = Uri.parse(BASE_PATH + PROJECT_PATH);
	
	/**
	 * The "_wi" suffix marks a separate address from "projects"; the two Uris differ and are not
	 * interchangeable.
	 */
	public static final String PROJECTS_WITH_INBOX_PATH = "projects_wi";
	public static final Uri PROJECTS_WITH_INBOX_URI = Uri.parse(BASE_PATH + PROJECTS_WITH_INBOX_PATH);
	
	public static final String PROJECT_CATS_PATH = "project_cats";
	public static final Uri PROJECT_CATS_URI = Uri.parse(BASE_PATH + PROJECT_CATS_PATH);
	
	public static final String PROJECT_CAT_PATH = "project_cat";
	public static final Uri PROJECT_CAT_URI = Uri.parse(BASE_PATH + PROJECT_CAT_PATH);
	
	public static final String PROJECT_CATS_WITH_INBOX_PATH = "project_cats_wi";
	public static final Uri PROJECT_CATS_WITH_INBOX_URI = Uri.parse(BASE_PATH + PROJECT_CATS_WITH_INBOX_PATH);
	
	/**
	 * Two different database id addresses: "change_database_id" and "database_id" are separate
	 * paths.
	 */
	public static final String DATABASE_ID_CHANGED_PATH = "change_database_id";
	public static final Uri DATABASE_ID_CHANGED_URI = Uri.parse(BASE_PATH + DATABASE_ID_CHANGED_PATH);
	
	public static final String DATABASE_ID_PATH = "database_id";
	public static final Uri DATABASE_ID_URI = Uri.parse(BASE_PATH + DATABASE_ID_PATH);
	
	public static final String TIDY_UP_DATABASE_PATH = "tidy_up_database";
	public static final Uri TIDY_UP_DATABASE_URI = Uri.parse(BASE_PATH + TIDY_UP_DATABASE_PATH);
	
	/**
	 * The statuses, durations and focuses addresses correspond to the icon lookup tables above.
	 */
	public static final String ACTION_STATUSES_PATH = "action_statuses";
	public static final Uri ACTION_STATUSES_URI = Uri.parse(BASE_PATH + ACTION_STATUSES_PATH);

	public static final String PROJECT_STATUSES_PATH = "project_statuses";
	public static final Uri PROJECT_STATUSES_URI = Uri.parse(BASE_PATH + PROJECT_STATUSES_PATH);

	/**
	 * The "_ai" suffix gives a path distinct from "project_statuses".
	 */
	public static final String PROJECT_STATUSES_AI_PATH = "project_statuses_ai";
	public static final Uri PROJECT_STATUSES_AI_URI = Uri.parse(BASE_PATH + PROJECT_STATUSES_AI_PATH);

	public static final String DURATIONS_PATH = "durations";
	public static final Uri DURATIONS_URI = Uri.parse(BASE_PATH + DURATIONS_PATH);
	
	public static final String FOCUSES_PATH = "focuses";
	public static final Uri FOCUSES_URI = Uri.parse(BASE_PATH + FOCUSES_PATH);

	public static final String ACTION_STATUS_PATH = "action_status";
	public static final Uri ACTION_STATUS_URI = Uri.parse(BASE_PATH + ACTION_STATUS_PATH);

	public static final String PROJECT_STATUS_PATH = "project_status";
	public static final Uri PROJECT_STATUS_URI = Uri.parse(BASE_PATH + PROJECT_STATUS_PATH);
	
	public static final String ACTION_DURATION_PATH = "action_duration";
	public static final Uri ACTION_DURATION_URI = Uri.parse(BASE_PATH + ACTION_DURATION_PATH);

	public static final String CONTEXTS_PATH = "contexts";
	public static final Uri CONTEXTS_URI = Uri.parse(BASE_PATH + CONTEXTS_PATH);

	public static final String CONTEXTS_BY_DISTANCE_PATH = "contexts_by_distance";
	/**
	 * Distance-ordered contexts get their own path instead of an option on "contexts".
	 */
	public static final Uri CONTEXTS_BY_DISTANCE_URI = Uri.parse(BASE_PATH + CONTEXTS_BY_DISTANCE_PATH);
	public static final String CONTEXT_PATH = "context";
	public static final Uri CONTEXT_URI = Uri.parse(BASE_PATH + CONTEXT_PATH);

	public static final String PROJ_CAT_STATUSES_PATH = "proj_cat_statuses";
	public static final Uri PROJ_CAT_STATUSES_URI = Uri.parse(BASE_PATH + PROJ_CAT_STATUSES_PATH);

	public static final String PROJ_CAT_STATUS_PATH = "proj_cat_status";
	public static final Uri PROJ_CAT_STATUS_URI = Uri.parse(BASE_PATH + PROJ_CAT_STATUS_PATH);
	
	public static final String ICONS_PATH = "icons";
	public static final Uri ICONS_URI = Uri.parse(BASE_PATH + ICONS_PATH);
	
	public static final String DURATION_SUMMARY_PATH = "duration_summary";
	public static final Uri DURATION_SUMMARY_URI = Uri.parse(BASE_PATH + DURATION_SUMMARY_PATH);
	
	public static final String DURATION_SUMMARY_ISONLIST_PATH = "duration_summary_isonlist";
	public static final Uri DURATION_SUMMARY_ISONLIST_URI = Uri.parse(BASE_PATH + DURATION_SUMMARY_ISONLIST_PATH);
	
	public static final String PROJECTS_OF_CATEGORY_PATH = "projects_of_category";
	public static final Uri PROJECTS_OF_CATEGORY_URI = Uri.parse(BASE_PATH + PROJECTS_OF_CATEGORY_PATH);
	
	public static final String COUNT_ACTIONS_OF_PROJECT_PATH = "count_actions_of_project";
	public static final Uri COUNT_ACTIONS_OF_PROJECT_URI = Uri.parse(BASE_PATH + COUNT_ACTIONS_OF_PROJECT_PATH);
	
	/**
	 * Actions of a context and contexts of an action are separate paths, one for each direction of
	 * the link.
	 */
	public static final String ACTIONS_OF_CONTEXT_PATH = "actions_of_context";
	public static final Uri ACTIONS_OF_CONTEXT_URI = Uri.parse(BASE_PATH + ACTIONS_OF_CONTEXT_PATH);
	
	public static final String ACTION_CONTEXTS_PATH = "action_contexts";
	public static final Uri ACTION_CONTEXTS_URI = Uri.parse(BASE_PATH + ACTION_CONTEXTS_PATH);

	/**
	 * "contexts_nata" is a path of its own, separate from "contexts".
	 */
	public static final String CONTEXTS_NATA_PATH = "contexts_nata";
	public static final Uri CONTEXTS_NATA_URI = Uri.parse(BASE_PATH + CONTEXTS_NATA_PATH);
	
	/**
	 * The Uri is named in the plural (CONTEXTS_OF_TASK_URI) while its path constant is singular;
	 * search for both names when tracing uses.
	 */
	public static final String CONTEXT_OF_TASK_PATH = "context_of_task";
	public static final Uri CONTEXTS_OF_TASK_URI = Uri.parse(BASE_PATH + CONTEXT_OF_TASK_PATH);
			
	public static final String CONTEXTS_COUNT_PATH = "contexts_count";
	public static final Uri CONTEXTS_COUNT_URI = Uri.parse(BASE_PATH + CONTEXTS_COUNT_PATH);
	
	public static final String ACTIVATE_PROJECTS_PATH = "activate_projects";
	public static final Uri ACTIVATE_PROJECTS_URI = Uri.parse(BASE_PATH + ACTIVATE_PROJECTS_PATH);
	
	/**
	 * A preparation step has its own address, separate from the lists read afterwards.
	 */
	public static final String PREPARE_CANDIDATE_LIST_PATH = "prepare_candidate_list";
	public static final Uri PREPARE_CANDIDATE_LIST_URI = Uri.parse(BASE_PATH + PREPARE_CANDIDATE_LIST_PATH);
	
	public static final String BY_CONTEXT_PATH = "by_context";
	public static final Uri BY_CONTEXT_URI = Uri.parse(BASE_PATH + BY_CONTEXT_PATH);
	
	public static final String REFRESH_BY_CONTEXT_LIST_PATH = "refresh_by_context_list";
	public static final Uri REFRESH_BY_CONTEXT_LIST_URI = Uri.parse(BASE_PATH + REFRESH_BY_CONTEXT_LIST_PATH);
	
	public static final String TODO_PATH = "todo";
	public static final Uri TODO_URI = Uri.parse(BASE_PATH + TODO_PATH);
	
	public static final String REFRESH_TODO_LIST_PATH = "refresh_todo_list";
	public static final Uri REFRESH_TODO_LIST_URI = Uri.parse(BASE_PATH + REFRESH_TODO_LIST_PATH);
	
	public static final String INBOX_PATH = "inbox";
	public static final Uri INBOX_URI = Uri.parse(BASE_PATH + INBOX_PATH);
	
	public static final String REFRESH_INBOX_LIST_PATH = "refresh_inbox_list";
	public static final Uri REFRESH_INBOX_LIST_URI = Uri.parse(BASE_PATH + REFRESH_INBOX_LIST_PATH);
	
	public static final String WAITING_FOR_PATH = "waiting_for";
	public static final Uri WAITING_FOR_URI = Uri.parse(BASE_PATH + WAITING_FOR_PATH);
	
	public static final String REFRESH_WAITING_FOR_LIST_PATH = "refresh_waiting_for_list";
	public static final Uri REFRESH_WAITING_FOR_LIST_URI = Uri.parse(BASE_PATH + REFRESH_WAITING_FOR_LIST_PATH);
	
	public static final String SOMEDAY_MAYBE_PATH = "someday_maybe";
	public static final Uri SOMEDAY_MAYBE_URI = Uri.parse(BASE_PATH + SOMEDAY_MAYBE_PATH);
	
	public static final String REFRESH_SOMEDAY_MAYBE_LIST_PATH = "refresh_someday_maybe_list";
	public static final Uri REFRESH_SOMEDAY_MAYBE_LIST_URI = Uri.parse(BASE_PATH + REFRESH_SOMEDAY_MAYBE_LIST_PATH);
	
	public static final String SOMEDAY_PROJECTS_PATH = "someday_projects";
	public static final Uri SOMEDAY_PROJECTS_URI = Uri.parse(BASE_PATH + SOMEDAY_PROJECTS_PATH);

	public static final String REFRESH_SOMEDAY_PROJECTS_PATH = "refresh_someday_projects";
	public static final Uri REFRESH_SOMEDAY_PROJECTS_URI = Uri.parse(BASE_PATH + REFRESH_SOMEDAY_PROJECTS_PATH);
	
	public static final String STALLED_PROJECTS_PATH = "stalled_projects";
	public static final Uri STALLED_PROJECTS_URI = Uri.parse(BASE_PATH + STALLED_PROJECTS_PATH);

	public static final String REFRESH_STALLED_PROJECTS_PATH = "refresh_stalled_projects";
	public static final Uri REFRESH_STALLED_PROJECTS_URI = Uri.parse(BASE_PATH + REFRESH_STALLED_PROJECTS_PATH);
	
	/**
	 * Resetting and listing focus are two separate addresses.
	 */
	public static final String RESET_FOCUS_TO_PATH = "reset_focus_to";
	public static final Uri RESET_FOCUS_TO_URI = Uri.parse(BASE_PATH + RESET_FOCUS_TO_PATH);

	public static final String REFOCUS_LIST_PATH = "refocus_list";
	public static final Uri REFOCUS_LIST_URI = Uri.parse(BASE_PATH + REFOCUS_LIST_PATH);

	public static final String NEXT_ACTIONS_PATH = "next_actions";
	public static final Uri NEXT_ACTIONS_URI = Uri.parse(BASE_PATH + NEXT_ACTIONS_PATH);

	public static final String REFRESH_NEXT_ACTIONS_PATH = "refresh_next_actions";
	public static final Uri REFRESH_NEXT_ACTIONS_URI = Uri.parse(BASE_PATH + REFRESH_NEXT_ACTIONS_PATH);

	public static final String CLEAN_UP_INBOX_PATH = "clean_up_inbox";
	public static final Uri CLEAN_UP_INBOX_URI = Uri.parse(BASE_PATH + CLEAN_UP_INBOX_PATH);

	public static final String ACTIONS_OF_PROJECT_PATH = "actions_of_project";
	public static final Uri ACTIONS_OF_PROJECT_URI = Uri.parse(BASE_PATH + ACTIONS_OF_PROJECT_PATH);

	public static final String REFRESH_ACTIONS_OF_PROJECT_PATH = "refresh_actions_of_project";
	public static final Uri REFRESH_ACTIONS_OF_PROJECT_URI = Uri.parse(BASE_PATH + REFRESH_ACTIONS_OF_PROJECT_PATH);
	
	/**
	 * Reset and set of the next action are two paths, so each is a separate request.
	 */
	public static final String RESET_NEXT_ACTION_PATH = "reset_next_action";
	public static final Uri RESET_NEXT_ACTION_URI = Uri.parse(BASE_PATH + RESET_NEXT_ACTION_PATH);

	public static final String SET_NEXT_ACTION_PATH = "set_next_action";
	public static final Uri SET_NEXT_ACTION_URI = Uri.parse(BASE_PATH + SET_NEXT_ACTION_PATH);
	
	public static final String REFOCUS_PROJECTS_PATH = "refocus_projects";
	public static final Uri REFOCUS_PROJECTS_URI = Uri.parse(BASE_PATH + REFOCUS_PROJECTS_PATH);

	public static final String REFRESH_REFOCUS_PROJECTS_PATH = "refresh_refocus_projects";
	public static final Uri REFRESH_REFOCUS_PROJECTS_URI = Uri.parse(BASE_PATH + REFRESH_REFOCUS_PROJECTS_PATH);
	
	public static final String CONTACTS_PATH = "contacts";
	public static final Uri CONTACTS_URI = Uri.parse(BASE_PATH + CONTACTS_PATH);
	
	public static final String ACTION_CONTACTS_PATH = "action_contacts";
	public static final Uri ACTION_CONTACTS_URI = Uri.parse(BASE_PATH + ACTION_CONTACTS_PATH);

	public static final String UPDATE_MESSAGE_SENT_PATH = "message_sent";
	public static final Uri UPDATE_MESSAGE_SENT_URI = Uri.parse(BASE_PATH + UPDATE_MESSAGE_SENT_PATH);
	
	public static final String UPDATE_CONTEXTS_DISTANCE_PATH = "update_contexts_distance";
	public static final Uri UPDATE_CONTEXTS_DISTANCE_URI = Uri.parse(BASE_PATH + UPDATE_CONTEXTS_DISTANCE_PATH);
	
	public static final String NOTIFICATION_PATH = "notification";
	public static final Uri NOTIFICATION_URI = Uri.parse(BASE_PATH + NOTIFICATION_PATH);
	
	/**
	 * Same string as Android's LocationManager.GPS_PROVIDER constant, "gps".
	 */
	public static final String GPS_PROVIDER = "gps";
	
	public static final String COUNT_CONTEXTS_WITH_LOCATION_PATH = "contexts_with_location";
	public static final Uri COUNT_CONTEXTS_WITH_LOCATION_URI = Uri.parse(BASE_PATH + COUNT_CONTEXTS_WITH_LOCATION_PATH);
	
	/**
	 * "fake_events" is an ordinary path like the others; nothing here sets it apart.
	 */
	public static final String FAKE_EVENTS_PATH = "fake_events";
	public static final Uri FAKE_EVENTS_URI = Uri.parse(BASE_PATH + FAKE_EVENTS_PATH);
	
	public static final String SEARCH_ACTIONS_PATH = "search_actions";
	public static final Uri SEARCH_ACTIONS_URI = Uri.parse(BASE_PATH + SEARCH_ACTIONS_PATH);
	
	public static final String SEARCH_PROJECTS_PATH = "search_projects";
	public static final Uri SEARCH_PROJECTS_URI = Uri.parse(BASE_PATH + SEARCH_PROJECTS_PATH);
	
	public static final String REPEAT_ACTIONS_PATH = "repeat_actions";
	public static final Uri REPEAT_ACTIONS_URI = Uri.parse(BASE_PATH + REPEAT_ACTIONS_PATH);

	public static final String ASSIGNED_CONTACTS_PATH = "assigned_contacts";
	public static final Uri ASSIGNED_CONTACTS_URI = Uri.parse(BASE_PATH + ASSIGNED_CONTACTS_PATH);

	public static final String BY_CONTACT_PATH = "by_contact";
	public static final Uri BY_CONTACT_URI = Uri.parse(BASE_PATH + BY_CONTACT_PATH);
	
	public static final String REFRESH_BY_CONTACT_PATH = "refresh_by_contact";
	public static final Uri REFRESH_BY_CONTACT_URI = Uri.parse(BASE_PATH + REFRESH_BY_CONTACT_PATH);

	public static final String GET_DB_CREATION_DATE_PATH = "get_db_creation_date";
	public static final Uri GET_DB_CREATION_DATE_URI = Uri.parse(BASE_PATH + GET_DB_CREATION_DATE_PATH);

	public static final String GET_DATE_CODE_PATH = "get_date_code";
	public static final Uri GET_DATE_CODE_URI = Uri.parse(BASE_PATH + GET_DATE_CODE_PATH);

	public static final String WITHOUT_CONTEXT_PATH = "without_context";
	public static final Uri WITHOUT_CONTEXT_URI = Uri.parse(BASE_PATH + WITHOUT_CONTEXT_PATH);

	public static final String REFRESH_WITHOUT_CONTEXT_PATH = "refresh_without_context";
	public static final Uri REFRESH_WITHOUT_CONTEXT_URI = Uri.parse(BASE_PATH + REFRESH_WITHOUT_CONTEXT_PATH);

	/**
	 * The path is just "move", shorter than the constant's name.
	 */
	public static final String MOVE_ACTION_PATH = "move";
	public static final Uri MOVE_ACTION_URI = Uri.parse(BASE_PATH + MOVE_ACTION_PATH);

	public static final String UPDATE_PROJECT_OPTIONS_PATH = "update_project_options";
	public static final Uri UPDATE_PROJECT_OPTIONS_URI = Uri.parse(BASE_PATH + UPDATE_PROJECT_OPTIONS_PATH);

	public static final String PROJECT_OPTIONS_PATH = "project_options";
	public static final Uri PROJECT_OPTIONS_URI = Uri.parse(BASE_PATH + PROJECT_OPTIONS_PATH);

	public static final String UPDATE_AUTO_NEXT_ACTION_PATH = "update_auto_next";
	public static final Uri UPDATE_AUTO_NEXT_ACTION_URI = Uri.parse(BASE_PATH + UPDATE_AUTO_NEXT_ACTION_PATH);

	public static final String CHANGE_DATE_PATH = "change_date";
	public static final Uri CHANGE_DATE_URI = Uri.parse(BASE_PATH + CHANGE_DATE_PATH);

	/**
	 * Reading and writing the licensed state are two separate paths.
	 */
	public static final String GET_LICENSED_PATH = "get_licensed";
	public static final Uri GET_LICENSED_URI = Uri.parse(BASE_PATH + GET_LICENSED_PATH);

	public static final String SET_LICENSED_PATH = "set_licensed";
	public static final Uri SET_LICENSED_URI = Uri.parse(BASE_PATH + SET_LICENSED_PATH);

	/**
	 * Listing by schedule date and setting the schedule date are separate paths.
	 */
	public static final String BY_SCHEDULE_DATE_PATH = "by_schedule_date";
	public static final Uri BY_SCHEDULE_DATE_URI = Uri.parse(BASE_PATH + BY_SCHEDULE_DATE_PATH);

	public static final String SET_SCHEDULE_DATE_PATH = "set_schedule_date";
	public static final Uri SET_SCHEDULE_DATE_URI = Uri.parse(BASE_PATH + SET_SCHEDULE_DATE_PATH);

	/**
	 * Deleting done and deleting cancelled items use separate paths, one for each of the two final
	 * action statuses.
	 */
	public static final String DELETE_DONE_PATH = "delete_done";
	public static final Uri DELETE_DONE_URI = Uri.parse(BASE_PATH + DELETE_DONE_PATH);

	public static final String DELETE_CANCELLED_PATH = "delete_cancelled";
	public static final Uri DELETE_CANCELLED_URI = Uri.parse(BASE_PATH + DELETE_CANCELLED_PATH);

}
