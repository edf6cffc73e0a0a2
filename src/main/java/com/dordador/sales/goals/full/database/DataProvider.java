/*
 * Implements the application's content provider over one SQLite database, sending each query,
 * insert, update and delete to a branch picked by the numeric request code that the shared
 * Requests matcher returns for the URI. Many list requests work in two steps: they first clear the
 * isInList flag on every Task or Entry row, run a statement that sets it again for the rows of the
 * chosen list, and then select only the flagged rows. The flags therefore live in the database
 * between calls, and a later request that reads them sees whatever list was prepared last.
 * Entities are split across tables that share one _id (Entry holds name and note, Task and Action
 * or Project, Context, ProjectCat hold the rest), so the insert, update and delete paths touch
 * every table of an entity with that same id. Some query URIs change data instead of reading it
 * and return null or a row count.
 */
package com.dordador.sales.goals.full.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.LicenseVerifier;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarEventProvider;
import com.dordador.sales.goals.full.types.ByContextFilter;
import com.dordador.sales.goals.full.types.Coordinates;
import com.dordador.sales.goals.full.types.ECLDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Provider for the application data: projects, actions, project categories, contexts
 * (all with their entries), contacts and the related icon tables.
 */
public class DataProvider extends ContentProvider {

	/**
	 * Shared by every provider instance; match maps a URI to one of the request codes tested in
	 * the if-chains below, and to Requests.RQ_INVALID when no pattern fits.
	 */
	private static final Requests mUriMatcher = new Requests(Requests.RQ_INVALID);

	/**
	 * One static repeater used by the RQ_REPEAT_ACTIONS query branch, which passes it the current
	 * writable database.
	 */
	private static final ActionRepeater mActionRepeater = new ActionRepeater();

	/**
	 * Replaced when the selected database changes (RQ_DATABASE_ID_CHANGED), so every method
	 * fetches the database from this field at call time rather than caching an SQLiteDatabase.
	 */
	private DatabaseCreator mDbHelper;

	/**
	 * Supplies the per-list sort order, the status filter switch and the by-context filter that
	 * shape the flag-setting statements and the action sort order.
	 */
	private AppPreferences mPrefs;

	@Override
	public String getType(Uri uri) {
		// Delegates MIME type resolution to the same matcher that drives request dispatch.
		return mUriMatcher.getType(uri);
	}

	/**
	 * Initializes the provider on application startup.
	 */
	@Override
	public boolean onCreate() {
		// Only builds the helper here; the database itself is opened on the first
		// getWritableDatabase call.
		mDbHelper = new DatabaseCreator(getContext());
		mPrefs = new AppPreferences(getContext());
		return true;
	}

	/**
	 * Handles all the data queries methods of the Uri.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		// Opened writable even for reads because many branches reset and set isInList flags or run
		// update statements before they select.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = null;

		int request = mUriMatcher.match(uri);
		Log.v("goals", "query, uri = " + uri.toString() + ", request = " + request
				+ " (-1 <=> invalid)");
		// Project list requests all read the same join of project, category, icons and status
		// icon; the three filtered ones first rebuild the Entry.isInList flags.
		if (request == Requests.RQ_PROJECTS || request == Requests.RQ_PROJECT || request == Requests.RQ_PROJECTS_WITH_INBOX || request == Requests.RQ_SOMEDAY_PROJECTS || request == Requests.RQ_REFOCUS_PROJECTS
				|| request == Requests.RQ_STALLED_PROJECTS) {
			if (request == Requests.RQ_SOMEDAY_PROJECTS) {
				// Clearing first matters: without it, Entry rows flagged for an earlier list would
				// also pass the e.isInList=1 filter below.
				resetProjectsIsInListFlag(db);
				setIsInListFlagForSomedayProjects(db);
			} else if (request == Requests.RQ_REFOCUS_PROJECTS) {
				resetProjectsIsInListFlag(db);
				setIsInListFlagForRefocusProjects(db);
			} else if (request == Requests.RQ_STALLED_PROJECTS) {
				resetProjectsIsInListFlag(db);
				setIsInListFlagForStalledProjects(db);
			}
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			// Aliases: e is the project's Entry row, pc its category, e2 the category's Entry row,
			// ic the category icon and psi the icon for the project status.
			String tables = "Project p,Entry e,ProjectCat pc,Entry e2,Icon ic,ProjectStatusIcon psi";
			qb.setTables(tables);
			String where = SQLHelper.simpleInnerJoin("e", "p");
			where = SQLHelper.simpleInnerJoin(where, "pc", "p", "projectCatId");
			where = SQLHelper.simpleInnerJoin(where, "e2", "pc");
			where = SQLHelper.simpleInnerJoin(where, "ic", "pc", "iconId");
			where = SQLHelper.simpleInnerJoin(where, "psi", "p", "status");
			// Filter out not applicable projects:
			if (request == Requests.RQ_PROJECTS || request == Requests.RQ_SOMEDAY_PROJECTS) {
				where += " and p._id<>2";
			}
			// RQ_PROJECTS, RQ_PROJECT and RQ_PROJECTS_WITH_INBOX ignore the flag; only the three
			// lists that were just rebuilt are restricted to flagged entries.
			if (request == Requests.RQ_SOMEDAY_PROJECTS || request == Requests.RQ_REFOCUS_PROJECTS || request == Requests.RQ_STALLED_PROJECTS) {
				// Only applicable list items.
				where += " and e.isInList=1";
			}
			// The caller's selection is appended verbatim after the join conditions, and its ?
			// placeholders are bound from selectionArgs by the builder's query.
			if (selection != null) {
				where += " and " + selection;
			}
			log(projection, tables, where);
			cursor = qb.query(db, projection, where, selectionArgs, null, null, sortOrder);
			// Registers the request URI so that a later notifyChange on it makes observers of this
			// cursor reload.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (request == Requests.RQ_ACTIONS || request == Requests.RQ_ACTION || request == Requests.RQ_REFOCUS_LIST || request == Requests.RQ_BY_CONTEXT || request == Requests.RQ_TODO
				|| request == Requests.RQ_INBOX || request == Requests.RQ_WAITING_FOR || request == Requests.RQ_SOMEDAY_MAYBE || request == Requests.RQ_NEXT_ACTIONS || request == Requests.RQ_ACTIONS_OF_PROJECT
				|| request == Requests.RQ_BY_CONTACT || request == Requests.RQ_WITHOUT_CONTEXT || request == Requests.RQ_BY_SCHEDULE_DATE) {

			// Update 'Is in list' flag:
			if (request == Requests.RQ_ACTIONS) {
				// Every action list clears all Task flags before setting its own, so only one
				// action list is flagged in the database at a time.
				resetActionsIsInListFlag(db);
				setIsInListFlagForSimpleActionList(db, request);
			} else if (request == Requests.RQ_BY_CONTEXT) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForByContext(db, String.valueOf(ContentUris.parseId(uri)));
			} else if (request == Requests.RQ_TODO) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForTodo(db);
			} else if (request == Requests.RQ_INBOX) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForInbox(db);
			} else if (request == Requests.RQ_WAITING_FOR) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForWaitingFor(db);
			} else if (request == Requests.RQ_SOMEDAY_MAYBE) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForSomedayMaybe(db);
			} else if (request == Requests.RQ_NEXT_ACTIONS) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForNextActions(db);
			} else if (request == Requests.RQ_ACTIONS_OF_PROJECT) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForActionsOfProject(db, Integer.valueOf(uri.getLastPathSegment()));
			} else if (request == Requests.RQ_BY_CONTACT) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForByContact(db, Integer.valueOf(uri.getLastPathSegment()));
			} else if (request == Requests.RQ_WITHOUT_CONTEXT) {
				resetActionsIsInListFlag(db);
				setIsInListFlagForWithoutContext(db);
			}
			// Run the query:
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			// Aliases: t and e are the action's Task and Entry rows, p and e2 its project, pc and
			// e3 the project category, plus the category icon, status icon, duration and focus
			// tables joined on the task's columns.
			String tables = "Action a,Task t,Entry e,Project p,Entry e2,ProjectCat pc,Entry e3,Icon ic,ActionStatusIcon asi,Duration du,FocusIcon fi";
			qb.setTables(tables);
			String where = SQLHelper.simpleInnerJoin("t", "a");
			where = SQLHelper.simpleInnerJoin(where, "e", "t");
			where = SQLHelper.simpleInnerJoin(where, "p", "t", "projectId");
			where = SQLHelper.simpleInnerJoin(where, "e2", "p");
			where = SQLHelper.simpleInnerJoin(where, "pc", "p", "projectCatId");
			where = SQLHelper.simpleInnerJoin(where, "pc", "e3");
			where = SQLHelper.simpleInnerJoin(where, "ic", "pc", "iconId");
			where = SQLHelper.simpleInnerJoin(where, "asi", "t", "status");
			where = SQLHelper.simpleInnerJoin(where, "du", "t", "durationHours");
			where = SQLHelper.simpleInnerJoin(where, "fi", "t", "focusId");

			// RQ_REFOCUS_LIST is filtered by the flag here but not rebuilt above, so it shows
			// whatever Task rows were last flagged, for example by RQ_PREPARE_CANDIDATE_LIST;
			// RQ_ACTION and RQ_BY_SCHEDULE_DATE are not flag-filtered.
			if (request == Requests.RQ_ACTIONS || request == Requests.RQ_REFOCUS_LIST || request == Requests.RQ_BY_CONTEXT || request == Requests.RQ_TODO || request == Requests.RQ_INBOX
					|| request == Requests.RQ_WAITING_FOR || request == Requests.RQ_SOMEDAY_MAYBE || request == Requests.RQ_NEXT_ACTIONS || request == Requests.RQ_ACTIONS_OF_PROJECT
					|| request == Requests.RQ_BY_CONTACT || request == Requests.RQ_WITHOUT_CONTEXT) {
				// Only applicable list items.
				where += " and t.isInList=1";
			}

			// Sort action list:
			if (request == Requests.RQ_ACTIONS || request == Requests.RQ_WAITING_FOR || request == Requests.RQ_ACTIONS_OF_PROJECT) {
				// For these three requests the caller's sortOrder is discarded and replaced by a
				// stored setting: the project's own sortActions column for project action lists,
				// otherwise the preference for that request.
				int sortOrder1;
				if (request == Requests.RQ_ACTIONS_OF_PROJECT) {
					// Get action's order from the database:
					Cursor c = rawQuery(
							db,
							SQLHelper.selectFromWhere("sortActions", "Project", "_id="
									+ ContentUris.parseId(uri)));
					// Assumes the project row exists; an empty cursor would leave nothing to read
					// at column 0.
					c.moveToFirst();
					sortOrder1 = c.getInt(0);
					c.close();
				} else {
					sortOrder1 = mPrefs.getActionListOrder(request);
				}
				// Example: a stored value of 1 sorts by t.deadlineDate, then category name, then
				// project name; values other than 1, 2 and 4 (such as 0 or 3) fall through to
				// manual position order.
				if (sortOrder1 == 2) {
					// a. order by start date:
					sortOrder = "t.startDate asc,e3.name asc,e2.name asc";
				} else if (sortOrder1 == 1) {
					// b. order by due date:
					sortOrder = "t.deadlineDate asc,e3.name asc,e2.name asc";
				} else if (sortOrder1 == 4) {
					// c. order by name:
					sortOrder = "e.name asc";
				} else {
					// d. order by position:
					sortOrder = "e.position";
				}
			}

			// Mandatory filter for project query:
			if (request == Requests.RQ_ACTIONS_OF_PROJECT) {
				where += " and t.projectId=" + ContentUris.parseId(uri);
			}
			if (selection != null) {
				where += " and " + selection;
			}
			log(projection, tables, where, sortOrder);

			cursor = qb.query(db, projection, where, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (request == Requests.RQ_CONTEXT || request == Requests.RQ_CONTEXTS) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "Context c,Entry e,Icon ic";
			qb.setTables(tables);
			String where = SQLHelper.simpleInnerJoin("e", "c");
			where = SQLHelper.simpleInnerJoin(where, "ic", "c", "iconId");

			if (request == Requests.RQ_CONTEXT) {
				where += " and e._id=" + ContentUris.parseId(uri);
			}
			if (selection != null) {
				where += " and " + selection;
			}
			log(projection, tables, where);
			cursor = qb.query(db, projection, where, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (request == Requests.RQ_PROJECT_CATS || request == Requests.RQ_PROJECT_CATS_WITH_INBOX || request == Requests.RQ_PROJECT_CAT) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "ProjectCat pc,Entry e,Icon ic,ProjCatStatusIcon pcsi";
			qb.setTables(tables);
			String where = SQLHelper.simpleInnerJoin("e", "pc");
			where = SQLHelper.simpleInnerJoin(where, "ic", "pc", "iconId");
			where = SQLHelper.simpleInnerJoin(where, "pcsi", "pc", "status");
			if (request == Requests.RQ_PROJECT_CATS) {
				where += " and pc._id <> 1";
			} else if (request == Requests.RQ_PROJECT_CAT) {
				where += " and pc._id = " + ContentUris.parseId(uri);
			}
			if (selection != null) {
				where += " and " + selection;
			}
			log(projection, tables, where);
			cursor = qb.query(db, projection, where, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (request == Requests.RQ_ACTION_STATUSES) {
			// The icon lookup tables are read with fixed statements; these cursors get no
			// notification URI.
			cursor = rawQuery(db,
					"select _id, resourceId16, resourceId32 from ActionStatusIcon");
		} else if (request == Requests.RQ_PROJECT_STATUSES || request == Requests.RQ_PROJECT_STATUSES_AI) {
			String stmnt = "select _id, resourceId16, resourceId32 from ProjectStatusIcon";
			if (request == Requests.RQ_PROJECT_STATUSES_AI) {
				stmnt += " where _id in (1,2)";
			}
			cursor = rawQuery(db, stmnt);
		} else if (request == Requests.RQ_PROJ_CAT_STATUSES) {
			cursor = rawQuery(db,
					"select _id, resourceId16, resourceId32 from ProjCatStatusIcon");
		} else if (request == Requests.RQ_DURATIONS) {
			cursor = rawQuery(db, "select _id, resourceId16, resourceId32 from Duration");
		} else if (request == Requests.RQ_DURATION_SUMMARY || request == Requests.RQ_DURATION_SUMMARY_ISONLIST) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "Task t,Duration du";
			qb.setTables(tables);
			// Passing null starts a fresh where clause containing only the duration join; the
			// caller's projection decides what is summed or counted.
			String where = SQLHelper.simpleInnerJoin(null, "du", "t", "durationHours");
			if (request == Requests.RQ_DURATION_SUMMARY_ISONLIST) {
				where += " and t.isInList=1";
			}
			log(projection, tables, where);
			// Caller's sortOrder is not used for the duration summary.
			cursor = qb.query(db, projection, where, selectionArgs, null, null, null);
		} else if (request == Requests.RQ_ICONS) {
			cursor = rawQuery(
					db,
					"select _id, resourceId16, resourceId32 from Icon where visible=1 order by sortOrder");
		} else if (request == Requests.RQ_FOCUSES) {
			String stmnt = "select _id, resourceId16, resourceId32 from FocusIcon";
			if (selection != null) {
				stmnt += " where " + selection;
			}
			cursor = rawQuery(db, stmnt);
		} else if (request == Requests.RQ_COUNT_PROJECTS_OF_CATEGORY) {
			// Number of projects for the project category:
			cursor = rawQuery(
					db,
					"select count(*) from Project where projectCatId="
							+ ContentUris.parseId(uri));
		} else if (request == Requests.RQ_COUNT_ACTIONS_OF_PROJECT) {
			// Number of tasks for the project:
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			// Counts every task of the project from the id in the URI, regardless of any isInList
			// flag.
			qb.setTables("Task t,Action a");
			String where = SQLHelper.simpleInnerJoin(null, "t", "a");
			where += " and projectId=" + ContentUris.parseId(uri);
			log(new String[] { "count(*)" }, "Task t,Action a", where);
			cursor = qb.query(db, new String[] { "count(*)" }, where, null, null, null, null);
		} else if (request == Requests.RQ_COUNT_ACTIONS_OF_CONTEXT) {
			// Number of tasks for the context:
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("ContextOfTask t");
			String where = "contextId=" + ContentUris.parseId(uri);
			log(new String[] { "count(*)" }, "ContextOfTask t", where);
			cursor = qb.query(db, new String[] { "count(*)" }, where, null, null, null, null);
		} else if (request == Requests.RQ_CONTEXTS_COUNT) {
			cursor = rawQuery(db, "select count(*) from Context");
		} else if (request == Requests.RQ_ACTION_CONTEXTS) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "Context c,Entry e,Icon ic,ContextOfTask ct";
			qb.setTables(tables);
			// Returns the contexts attached to the task whose id ends the URI, through the
			// ContextOfTask link table.
			String where = SQLHelper.simpleInnerJoin("c", "e");
			where = SQLHelper.simpleInnerJoin(where, "ic", "c", "iconId");
			where = SQLHelper.simpleInnerJoin(where, "c", "ct", "contextId");
			where += " and ct._id=" + ContentUris.parseId(uri);
			log(projection, tables, where);
			cursor = qb.query(db, projection, where, selectionArgs, null, null, null);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (request == Requests.RQ_CONTEXTS_NATA) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "Context c,Entry e,Icon ic";
			qb.setTables(tables);
			String where = SQLHelper.simpleInnerJoin("c", "e");
			where = SQLHelper.simpleInnerJoin(where, "ic", "c", "iconId");
			if (selection != null) {
				where += " and " + selection;
			}
			log(projection, tables, where);
			cursor = qb.query(db, projection, where, selectionArgs, null, null, sortOrder);
		} else if (request == Requests.RQ_REFRESH_SIMPLE_ACTION_LIST) {
			// Each refresh request rebuilds one list's flags and returns a one-row cursor with the
			// number of flagged rows, so the caller can rebuild a list without fetching it.
			resetActionsIsInListFlag(db);
			setIsInListFlagForSimpleActionList(db, Requests.RQ_ACTIONS);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_PREPARE_CANDIDATE_LIST) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForRefocus(db);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_BY_CONTEXT_LIST) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForByContext(db, String.valueOf(ContentUris.parseId(uri)));
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_WITHOUT_CONTEXT) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForWithoutContext(db);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_TODO_LIST) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForTodo(db);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_INBOX_LIST) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForInbox(db);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_WAITING_FOR_LIST) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForWaitingFor(db);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_SOMEDAY_MAYBE_LIST) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForSomedayMaybe(db);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_NEXT_ACTIONS) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForNextActions(db);
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_STALLED_PROJECTS) {
			resetProjectsIsInListFlag(db);
			setIsInListFlagForStalledProjects(db);
			cursor = rawQuery(db, Queries.COUNT_ENTRY_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_BY_CONTACT) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForByContact(db, Integer.valueOf(uri.getLastPathSegment()));
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_RESET_FOCUS_TO) {
			// Applies the focus id from the URI to every currently flagged task, so it acts on
			// whichever action list was prepared last; returns no cursor.
			cursor = null;
			execSQL(db, "update Task set focusId=" + ContentUris.parseId(uri) + " where isInList=1");
		} else if (request == Requests.RQ_CLEAN_UP_INBOX) {
			cursor = null;
			execSQL(db, "update Action set inbox=0");
		} else if (request == Requests.RQ_REFRESH_ACTIONS_OF_PROJECT) {
			resetActionsIsInListFlag(db);
			setIsInListFlagForActionsOfProject(db, Integer.valueOf(uri.getLastPathSegment()));
			cursor = rawQuery(db, Queries.COUNT_TASK_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_RESET_NEXT_ACTION) {
			// Mutating branches like this leave cursor null, so query returns null for them.
			execSQL(db, "update Action set isNextActions=0 where _id=" + ContentUris.parseId(uri));
		} else if (request == Requests.RQ_SET_NEXT_ACTION) {
			// Clear next action flag for all actions of the project, then set it for this one:
			execSQL(db,
					"update Action set isNextActions=0 where _id in (select _id from Task where projectId=(select projectId from Task where _id="
							+ ContentUris.parseId(uri) + "))");
			// Order matters: the preceding statement clears the flag for every action in the same
			// project, so after this line the project has exactly this one flagged next action.
			execSQL(db, "update Action set isNextActions=1 where _id=" + ContentUris.parseId(uri));
		} else if (request == Requests.RQ_REFRESH_SOMEDAY_PROJECTS) {
			resetProjectsIsInListFlag(db);
			setIsInListFlagForSomedayProjects(db);
			cursor = rawQuery(db, Queries.COUNT_ENTRY_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_REFRESH_REFOCUS_PROJECTS) {
			resetProjectsIsInListFlag(db);
			setIsInListFlagForRefocusProjects(db);
			cursor = rawQuery(db, Queries.COUNT_ENTRY_IS_IN_LIST_QUERY);
		} else if (request == Requests.RQ_CONTACTS || request == Requests.RQ_CONTACT || request == Requests.RQ_ACTION_CONTACTS) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "Contact co";
			qb.setTables(tables);
			if (request == Requests.RQ_CONTACT) {
				selection = "_id=" + ContentUris.parseId(uri);
			} else if (request == Requests.RQ_ACTION_CONTACTS) {
				selection = "actionId=" + ContentUris.parseId(uri);
			}
			log(projection, tables, selection);
			cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (request == Requests.RQ_ACTIONS_GETID) {
			// Returns the highest _id used in Entry, shared by all entity kinds.
			cursor = rawQuery(db, "select max(_id) maxId  from Entry");
		} else if (request == Requests.RQ_DATABASE_ID) {
			// Selects two literal values so the answer comes back as a one-row, two-column cursor:
			// the database id and 1 or 0 for the selected flag.
			cursor = rawQuery(db,
					new StringBuilder("select ").append(DatabaseInfo.getDatabaseId()).append(",")
							.append(DatabaseInfo.getDatabaseSelected() ? 1 : 0).toString());
		} else if (request == Requests.RQ_DATABASE_ID_CHANGED) {
			// Both values are read through the current helper before it is closed below; reading
			// them afterwards would go through a closed helper.
			Date databaseCreationDate = getDbCreationDate();
			boolean licensed = getLicensed();
			// The new database id travels in projection[0] rather than in the URI; no cursor is
			// returned.
			int databaseId = Integer.parseInt(projection[0]);
			// Close old database helper:
			mDbHelper.close();
			// Create a new one:
			mDbHelper = new DatabaseCreator(getContext(), databaseId, databaseCreationDate,
					licensed);
		} else if (request == Requests.RQ_ACTIVATE_PROJECTS) {
			// Moves projects from status 3 to 1 once inactiveBeforeDate is on or before today,
			// comparing the stored value with ECLDate.nowInt() inside quotes.
			execSQL(db, "update Project set status=1 where status=3 and inactiveBeforeDate<='"
					+ ECLDate.nowInt() + "'");
		} else if (request == Requests.RQ_FAKE_EVENTS) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			// The table string is itself an SQL source supplied by CalendarEventProvider; caller's
			// selection and sort are applied to it unchanged.
			String tables = CalendarEventProvider.FAKE_EVENTS_SQL;
			qb.setTables(tables);
			log(projection, tables, selection, sortOrder);
			cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		} else if (request == Requests.RQ_SEARCH_ACTIONS) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "Entry e,Action a";
			qb.setTables(tables);
			projection = new String[]{"e._id","e.name"};
			// Ignores the caller's projection and selection; selectionArgs[0] must be present.
			// Example: searching "Call" gives the pattern "%call%", matched case-insensitively
			// against both the name and the note of every action entry.
			String pattern = "%" + selectionArgs[0].toLowerCase() + "%";
			selection = "( lower(e.name) " + " like ?"
					// Match note as well:
					+ " or  lower(e.note) " + " like ?) and e._id=a._id";
			log(projection, tables, selection, null);
			cursor = qb.query(db, projection, selection, new String[] { pattern, pattern }, null,
					null, null);
		} else if (request == Requests.RQ_SEARCH_PROJECTS) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String tables = "Entry e,Project p";
			qb.setTables(tables);
			projection = new String[]{"e._id","e.name"};
			// Projects are matched by name only, not by note.
			String pattern = "%" + selectionArgs[0].toLowerCase() + "%";
			selection = " lower(e.name) "
					+ " like ?"
					+ " and e._id=p._id";
			log(projection, tables, selection, null);
			cursor = qb.query(db, projection, selection, new String[] { pattern }, null, null, null);
		} else if (request == Requests.RQ_REPEAT_ACTIONS) {
			// Delegates to the shared repeater; no cursor is returned.
			mActionRepeater.repeatActions(db);
		} else if (request == Requests.RQ_ASSIGNED_CONTACTS) {
			cursor = rawQuery(db, SQLHelper.selectFromWhere("distinct _id", "Contact", null));
		} else if (request == 78) {
			// These three numeric request codes each return the one-row result of the statement
			// named in the helper class they reference.
			cursor = rawQuery(db, ExpirationHelper.GET_DB_CREATION_DATE_QUERY);
		} else if (request == 79) {
			cursor = rawQuery(db, ExpirationHelper.GET_DATE_CODE_QUERY);
		} else if (request == 88) {
			cursor = rawQuery(db, LicenseVerifier.GET_LICENSED_QUERY);
		} else if (request == Requests.RQ_TIDY_UP_DATABASE) {
			// The database id to repair is taken from the last URI segment and must parse as an
			// integer.
			tidyUpDatabase(Integer.valueOf(uri.getLastPathSegment()));
		} else if (request == Requests.RQ_UPDATE_AUTO_NEXT_ACTION) {
			updateAutoNextActions(db);
		} else if (request == Requests.RQ_CHANGE_DATE) {
			changeDate(db);
		} else if (request == Requests.RQ_PROJECT_OPTIONS) {
			String stmnt = SQLHelper.selectFromWhere("sortActions,autoSelectNext", "Project",
					"_id=" + ContentUris.parseId(uri));
			cursor = rawQuery(db, stmnt);
		} else if (request == Requests.RQ_UPDATE_CONTEXTS_DISTANCE) {
			updateConextsDistance(db);
		} else if (request == Requests.RQ_COUNT_CONTEXTS_WITH_LOCATION) {
			String stmnt = SQLHelper.selectFromWhere("count(*)", "Context",
					"lat is not null  and long is not null ");
			log(stmnt);
			// Logged separately because it calls db.rawQuery directly instead of the logging
			// rawQuery helper.
			cursor = db.rawQuery(stmnt, null);
		} else if (request == Requests.RQ_DELETE_DONE) {
			deleteWithStatus(db, Consts.ACTION_STATUS_DONE);
		} else if (request == Requests.RQ_DELETE_CANCELLED) {
			deleteWithStatus(db, Consts.ACTION_STATUS_CANCELLED);
		} else {
			// Any request code not handled above is rejected with the localized invalid-URI
			// message.
			throw new SQLException(String.format(
					getContext().getString(R.string.err_msg_invalid_uri), uri));
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int request = mUriMatcher.match(uri);
		Log.v("goals", "insert, uri = " + uri.toString() + ", request = " + request
				+ " (-1 <=> invalid)");

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		long id;
		// Actions need an _id in values; the same id is used for the Entry, Task and Action rows.
		// A missing _id gives null from getAsInteger, which fails when unboxed.
		if (request == Requests.RQ_ACTIONS) {
			// Use explicit ID provided in values:
			id = values.getAsInteger("_id");
			// insertEntry also reads the same _id from values, so all three rows share it.
			insertEntry(db, values);
			insertTask(db, values, id);
			insertAction(db, values, id);
		} else if (request == Requests.RQ_PROJECTS) {
			// Get new record ID.
			id = insertEntry(db, values);
			// For projects, contexts and categories the id comes from insertEntry: the caller's
			// _id if present, otherwise MAX(_id)+1 of Entry.
			insertProject(db, values, id);
		} else if (request == Requests.RQ_CONTEXTS) {
			// Get new record ID.
			id = insertEntry(db, values);
			insertContext(db, values, id);
		} else if (request == Requests.RQ_PROJECT_CATS) {
			// Get new record ID.
			id = insertEntry(db, values);
			insertProjectCat(db, values, id);
		} else if (request == Requests.RQ_CONTEXT_OF_TASK) {
			// Link rows have no id of their own; 1 is set only so the success branch below is
			// taken, and it returns a null URI for these requests.
			id = 1;
			insertContextOfTask(db, values);
		} else if (request == Requests.RQ_CONTACTS) {
			id = 1;
			insertContact(db, values);
		} else {
			throw new SQLException(String.format(
					getContext().getString(R.string.err_msg_invalid_uri), uri));
		}

		Uri resultUri;
		// Construct and return the URI of the newly inserted row:
		if (id > 0) {
			resultUri = null;
			if (request == Requests.RQ_ACTIONS) {
				resultUri = Consts.ACTIONS_URI;
			} else if (request == Requests.RQ_PROJECTS) {
				resultUri = Consts.PROJECTS_URI;
			} else if (request == Requests.RQ_CONTEXTS) {
				resultUri = Consts.CONTEXTS_URI;
			} else if (request == Requests.RQ_PROJECT_CATS) {
				resultUri = Consts.PROJECT_CATS_URI;
			}
			if (resultUri != null) {
				resultUri = ContentUris.withAppendedId(resultUri, id);
				// Notifies observers registered against this provider that the data changed.
				getContext().getContentResolver().notifyChange(resultUri, null);
			}
			// Returns the collection URI with the new id appended, for example ACTIONS_URI plus
			// /42, or null for context-of-task and contact inserts.
			return resultUri;
		} else {
			throw new SQLException(String.format(
					getContext().getString(R.string.err_msg_failed_to_insert_row), uri));
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int request = mUriMatcher.match(uri);
		Log.v("goals", "update, uri = " + uri.toString() + ", request = " + request
				+ " (-1 <=> invalid)");

		// The last path segment is the row id for single-row requests; for URIs without a numeric
		// segment id1 stays -1 and the id-based updates match no row.
		String id = uri.getLastPathSegment();

		Long id1 = Long.valueOf(-1);
		try {
			// Parsed once only to trigger NumberFormatException before the value is boxed.
			Long.parseLong(id);
			id1 = Long.valueOf(id);
		} catch (NumberFormatException ex) {
			// Last path segment is not an ID.
		}

		if (request == Requests.RQ_ACTION) {
			updateEntry(db, id1, values);
			updateTask(db, id1, values);
			updateAction(db, id1, values);
			// Action lists join projects, contexts and categories, so changes to any of them
			// notify ACTIONS_URI to refresh those lists.
			getContext().getContentResolver().notifyChange(Consts.ACTIONS_URI, null);
		} else if (request == Requests.RQ_ACTION_STATUS) {
			updateActionStatus(db, id1, values);
		} else if (request == Requests.RQ_PROJECT_STATUS) {
			updateProjectStatus(db, id1, values);
		} else if (request == Requests.RQ_FOCUS) {
			updateFocus(db, id1, values);
		} else if (request == Requests.RQ_PROJECT) {
			updateEntry(db, id1, values);
			updateProject(db, id1, values);
			getContext().getContentResolver().notifyChange(Consts.ACTIONS_URI, null);
		} else if (request == Requests.RQ_CONTEXT) {
			updateEntry(db, id1, values);
			updateContext(db, id1, values);
			getContext().getContentResolver().notifyChange(Consts.ACTIONS_URI, null);
		} else if (request == Requests.RQ_PROJECT_CAT) {
			updateEntry(db, id1, values);
			updateProjectCat(db, id1, values);
			getContext().getContentResolver().notifyChange(Consts.ACTIONS_URI, null);
		} else if (request == Requests.RQ_PROJ_CAT_STATUS) {
			updateProjectCatStatus(db, id1, values);
		} else if (request == Requests.RQ_UPDATE_MESSAGE_SENT) {
			updateMessageSent(db, values);
		} else if (request == Requests.RQ_MOVE_ACTION) {
			// Update position for first action:
			execSQL(db, SQLHelper.updateSetWhere("Entry",
					"position=" + values.getAsInteger("pos1"),
					"_id=" + values.getAsInteger("id1")));
			// Update position for second row only when available:
			if (values.containsKey("id2")) {
				execSQL(db, SQLHelper.updateSetWhere("Entry",
						"position=" + values.getAsInteger("pos2"),
						"_id=" + values.getAsInteger("id2")));
			}
		} else if (request == Requests.RQ_UPDATE_PROJECT_OPTIONS) {
			updateProjectOptions(db, id1, values);
		} else if (request == 89) {
			// This numeric request code runs the licence update statement and ignores values and
			// selection.
			setLicensed(db);
		} else {
			throw new SQLException(String.format(
					getContext().getString(R.string.err_msg_invalid_uri), uri.toString()));
		}

		// Always reports 0 rows, whatever was updated.
		return 0;
	}

	/**
	 * Deletes a single action, project, project category or context by the URI ID,
	 * or context-of-task and contact rows by the selection.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int request = mUriMatcher.match(uri);
		Log.v("goals", "delete, uri = " + uri.toString() + ", request = " + request
				+ " (-1 <=> invalid)");
		ArrayList<String> entities = new ArrayList<String>();
		// Each listed table gets a delete of the row whose _id is the URI's last segment, in this
		// order.
		if (request == Requests.RQ_ACTION) {
			entities.add("ContextOfTask");
			entities.add("Entry");
			entities.add("Task");
			entities.add("Action");
		} else if (request == Requests.RQ_PROJECT) {
			entities.add("Entry");
			entities.add("Project");
		} else if (request == Requests.RQ_PROJECT_CAT) {
			entities.add("ProjectCat");
		} else if (request == Requests.RQ_CONTEXT) {
			entities.add("Context");
		} else if (request == Requests.RQ_CONTEXT_OF_TASK) {
			// Link and contact rows are removed by the caller's selection, with no arguments
			// bound, and the method returns immediately below.
			db.delete("ContextOfTask", selection, null);
		} else if (request == Requests.RQ_CONTACTS) {
			db.delete("Contact", selection, null);
		} else {
			throw new SQLException(String.format(
					getContext().getString(R.string.err_msg_invalid_uri), uri));
		}

		if (entities.size() == 0) {
			// Rows were deleted by the selection.
			return 0;
		}

		// One argument array serves both the cascade deletes and the single-row deletes, binding
		// the entity id.
		selectionArgs = new String[] { uri.getLastPathSegment().toString() };
		for (int i = 0; i < entities.size(); i++) {
			String table = entities.get(i);
			// Before the Project row goes, every task of that project is removed from Action,
			// Entry, ContextOfTask and Task, using a subquery on Task.projectId; Task is deleted
			// last so the subquery still finds the ids.
			if ("Project".equals(table)) {
				// Delete all rows for action items related to this project:
				selection = "_id in (" + SQLHelper.selectFromWhere("_id", "Task",
						"projectId=?") + ")";
				db.delete("Action", selection, selectionArgs);
				db.delete("Entry", selection, selectionArgs);
				db.delete("ContextOfTask", selection, selectionArgs);
				db.delete("Task", selection, selectionArgs);
			}
			// Delete from the corresponding table the row:
			db.delete(table, "_id=?", selectionArgs);
			// Notify:
			if (i == entities.size() - 1) {
				// Notifies observers registered against this provider that the data changed.
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}

		// Always reports 0 rows, even when rows were removed.
		return 0;
	}

	/**
	 * Method returns MAX(_id) value for the given table increased by one.
	 */
	public int getNewRecordId(String tableName) {
		// Example: if the table's largest _id is 41, the method returns 42.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int maxId = 0;
		// Run the query:
		Cursor c = rawQuery(db, SQLHelper.selectMaxIdStmnt(tableName));
		try {
			c.moveToFirst();
			maxId = c.getInt(0);
		} finally {
			c.close();
		}
		return maxId + 1;
	}

	// ------ Helper methods: ----- 

	/**
	 * Method inserts data into the table Entry.
	 */
	protected int insertEntry(SQLiteDatabase db, ContentValues values) {
		// Returns the id used, so callers can insert the matching Task, Project, Context or
		// ProjectCat row with the same key.
		int id;
		if (values.containsKey("_id")) {
			// Use the ID given in values:
			id = values.getAsInteger("_id");
		} else {
			// Get new record ID.
			id = getNewRecordId("Entry");
		}
		// Put data:
		ContentValues values1 = new ContentValues();
		values1.put("_id", id);
		fillEntryValues(values, values1);
		// Make entity visible in lists:
		values1.put("isInList", 1);
		// Insert:
		db.insert("Entry", null, values1);
		return id;
	}

	/**
	 * @see #insertEntry(SQLiteDatabase, ContentValues)
	 */
	protected void insertTask(SQLiteDatabase db, ContentValues values, long id) {
		ContentValues values1 = new ContentValues();
		values1.put("_id", id);
		// New tasks are flagged too, so a freshly added action appears in the current action list.
		fillTaskValues(values, values1, id);
		values1.put("isInList", 1);
		db.insert("Task", null, values1);
	}

	/**
	 * @see #insertEntry(SQLiteDatabase, ContentValues)
	 */
	protected void insertAction(SQLiteDatabase db, ContentValues values, long id) {
		ContentValues values1 = new ContentValues();
		values1.put("_id", id);
		fillActionValues(values, values1);
		db.insert("Action", null, values1);
	}

	/**
	 * @see #insertEntry(SQLiteDatabase, ContentValues)
	 */
	public void insertProject(SQLiteDatabase db, ContentValues values, long id) {
		ContentValues values1 = new ContentValues();
		values1.put("_id", id);
		fillProjectValues(values, values1);
		db.insert("Project", null, values1);
	}

	/**
	 * @see #insertEntry(SQLiteDatabase, ContentValues)
	 */
	public void insertContext(SQLiteDatabase db, ContentValues values, long id) {
		ContentValues values1 = new ContentValues();
		values1.put("_id", id);
		fillContextValues(values, values1);
		db.insert("Context", null, values1);
	}

	/**
	 * @see #insertEntry(SQLiteDatabase, ContentValues)
	 */
	public void insertProjectCat(SQLiteDatabase db, ContentValues values, long id) {
		ContentValues values1 = new ContentValues();
		values1.put("_id", id);
		fillProjectCatValues(values, values1);
		db.insert("ProjectCat", null, values1);
	}

	public void insertContextOfTask(SQLiteDatabase db, ContentValues values) {
		// Caller's values are written unchanged, so their keys must be ContextOfTask columns.
		db.insert("ContextOfTask", null, values);
	}

	public void insertContact(SQLiteDatabase db, ContentValues values) {
		db.insert("Contact", null, values);
	}

	/**
	 * Method updates data into the table Entry.
	 */
	public void updateEntry(SQLiteDatabase db, long id, ContentValues values) {
		// All fill methods copy a fixed set of keys; keys missing from values are written as null,
		// so callers must pass every field of the entity, not only the changed ones.
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		// Put data:
		ContentValues values1 = new ContentValues();
		fillEntryValues(values, values1);

		// Update:
		db.update("Entry", values1, where, selectionArgs);
	}

	/**
	 * @see #updateEntry(SQLiteDatabase, long, ContentValues)
	 */
	public void updateTask(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		fillTaskValues(values, values1, id);

		db.update("Task", values1, where, selectionArgs);
	}

	/**
	 * @see #updateEntry(SQLiteDatabase, long, ContentValues)
	 */
	public void updateAction(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		fillActionValues(values, values1);

		db.update("Action", values1, where, selectionArgs);
	}

	/**
	 * @see #updateEntry(SQLiteDatabase, long, ContentValues)
	 */
	public void updateProject(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		fillProjectValues(values, values1);

		db.update("Project", values1, where, selectionArgs);
	}

	/**
	 * @see #updateEntry(SQLiteDatabase, long, ContentValues)
	 */
	public void updateContext(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		fillContextValues(values, values1);

		db.update("Context", values1, where, selectionArgs);
	}

	public void updateActionStatus(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		// The status key is required: a missing key gives null, which fails when unboxed for
		// Integer.valueOf.
		values1.put("status", Integer.valueOf(values.getAsInteger("status")));

		db.update("Task", values1, where, selectionArgs);
	}

	public void updateProjectCatStatus(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		values1.put("status", values.getAsInteger("status"));

		db.update("ProjectCat", values1, where, selectionArgs);
	}

	public void updateProjectStatus(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		// Status is passed as a string here while the other status updates pass integers.
		values1.put("status", values.getAsString("status"));

		db.update("Project", values1, where, selectionArgs);
	}

	public void updateFocus(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		values1.put("focusId", values.getAsString("focusId"));

		db.update("Task", values1, where, selectionArgs);
	}

	/**
	 * @see #updateEntry(SQLiteDatabase, long, ContentValues)
	 */
	public void updateProjectCat(SQLiteDatabase db, long id, ContentValues values) {
		String where = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		ContentValues values1 = new ContentValues();
		fillProjectCatValues(values, values1);

		db.update("ProjectCat", values1, where, selectionArgs);
	}

	public void updateMessageSent(SQLiteDatabase db, ContentValues values) {
		String where = "_id=? and actionId=?";
		// The row is keyed by both the contact _id and the actionId from values.
		String[] selectionArgs = new String[] { String.valueOf(values.get("_id")),
				String.valueOf(values.get("actionId")) };

		// Both key entries are removed from the caller's values, which are then written as the set
		// columns, so the caller's object is changed.
		values.remove("_id");
		values.remove("actionId");

		db.update("Contact", values, where, selectionArgs);
	}

	public void fillEntryValues(ContentValues values, ContentValues values1) {
		values1.put("name", values.getAsString("name"));
		values1.put("note", values.getAsString("note"));
	}

	public void fillTaskValues(ContentValues values, ContentValues values1, long id) {
		values1.put("projectId", values.getAsInteger("projectId"));
		values1.put("startDate", values.getAsString("startDate"));
		values1.put("deadlineDate", values.getAsString("deadlineDate"));
		// Status must be present in values; a null here fails on unboxing.
		values1.put("status", Integer.valueOf(values.getAsInteger("status")));
		values1.put("focusId", values.getAsInteger("focusId"));
		values1.put("durationHours", values.getAsInteger("durationHours"));
		values1.put("repeatKind", values.getAsInteger("repeatKind"));
		values1.put("repeatHowManyTimeUnits", values.getAsInteger("repeatHowManyTimeUnits"));
	}

	public void fillActionValues(ContentValues values, ContentValues values1) {
		values1.put("isNextActions", values.getAsInteger("isNextActions"));
		values1.put("inbox", values.getAsInteger("inbox"));
		values1.put("notify", values.getAsInteger("notify"));
		values1.put("notDate", values.getAsString("notDate"));
		values1.put("notTime", values.getAsString("notTime"));
		values1.put("startDateEventId", values.getAsLong("startDateEventId"));
		values1.put("deadlineDateEventId", values.getAsLong("deadlineDateEventId"));
	}

	public void fillProjectValues(ContentValues values, ContentValues values1) {
		values1.put("projectCatId", values.getAsString("projectCatId"));
		values1.put("inactiveBeforeDate", values.getAsString("inactiveBeforeDate"));
		values1.put("deadlineDate", values.getAsString("deadlineDate"));
		values1.put("complDate", values.getAsString("complDate"));
		values1.put("status", values.getAsInteger("status"));
		values1.put("outcome", values.getAsString("outcome"));
		values1.put("nextReviewDate", values.getAsString("nextReviewDate"));
	}

	public void fillContextValues(ContentValues values, ContentValues values1) {
		values1.put("iconId", values.getAsInteger("iconId"));
		// Coordinates are stored as integers; updateConextsDistance reads them back divided by
		// 1E6, so they are in microdegrees.
		values1.put("long", values.getAsInteger("long"));
		values1.put("lat", values.getAsInteger("lat"));
	}

	public void fillProjectCatValues(ContentValues values, ContentValues values1) {
		values1.put("iconId", values.getAsInteger("iconId"));
		values1.put("status", values.getAsInteger("status"));
	}

	/**
	 * Joins the elements with ", " for logging; for example {"e._id","e.name"} becomes "e._id,
	 * e.name", and a null array becomes "(null)".
	 */
	protected String arrayToString(String[] array) {
		String s = "";
		if (array == null) {
			s = "(null)";
		} else {
			for (int i = 0; i < array.length; i++) {
				if (i != 0) {
					s += ", ";
				}
				s += array[i];
			}
		}
		return s;
	}

	protected void log(String[] projection, String tables, String where, String sortOrder) {
		// Builds a readable SQL-like log line from the builder inputs; it is only logged, not
		// executed.
		String s = "select " + arrayToString(projection) + " from " + tables + " where " + where
				+ " order by " + sortOrder + ";";
		Log.v("goals", s);
	}

	protected void log(String[] projection, String tables, String where) {
		String s = "select " + arrayToString(projection) + " from " + tables;
		if (where != null) {
			s += " where " + where;
		}
		s += ";";
		Log.v("goals", s);
	}

	protected void log(String stmt) {
		Log.v("goals", stmt);
	}

	protected void log(String stmt, Object[] objects) {
		String s = stmt;
		if (objects != null) {
			s += objects.toString();
		}
		Log.v("goals", s);
	}

	protected void resetActionsIsInListFlag(SQLiteDatabase db) {
		// Only rows currently flagged are touched, and afterwards no Task row is flagged until a
		// set method runs.
		execSQL(db, SQLHelper.updateSetWhere("Task", "isInList=0", "isInList=1"));
	}

	protected void resetProjectsIsInListFlag(SQLiteDatabase db) {
		// Project lists store their flag on the shared Entry table, so this also clears flags on
		// action, context and category entries.
		execSQL(db, SQLHelper.updateSetWhere("Entry", "isInList=0", "isInList=1"));
	}

	protected void setIsInListFlagForSimpleActionList(SQLiteDatabase db, int request) {
		String stmnt = Queries.SIMPLE_ACTION_LIST_QUERY;
		// When the preference for this request is on, the list is limited to statuses 4, 3 and 1;
		// the base statement must end inside a where clause for this suffix to be valid.
		if (mPrefs.getFilterActions(request)) {
			stmnt += " and status in (4,3,1)";
		}
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForByContext(SQLiteDatabase db, String contextId) {
		// The context id fills the %s placeholder of the statement before the user's by-context
		// filter is appended.
		String stmnt = String.format(Queries.BY_CONTEXT_LIST_QUERY, contextId);
		ByContextFilter filter = mPrefs.getByContextFilter();
		// An empty filter adds nothing; otherwise its where condition is wrapped in parentheses so
		// its own or terms cannot loosen the base conditions.
		if (!filter.isEmpty()) {
			stmnt += " and (" + filter.getWhereCondition() + ")";
		}
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForWithoutContext(SQLiteDatabase db) {
		String stmnt = Queries.WITHOUT_CONTEXT_LIST_QUERY;
		ByContextFilter filter = mPrefs.getByContextFilter();
		if (!filter.isEmpty()) {
			stmnt += " and (" + filter.getWhereCondition() + ")";
		}
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForRefocus(SQLiteDatabase db) {
		// The candidate statement is formatted with today's date and leaves a parenthesis open,
		// which is closed here; setIsInListFlagForTodo adds its focus filter before closing it.
		String stmnt = String.format(Queries.CANDIDATE_LIST_QUERY, ECLDate.nowInt()) + ")";
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForTodo(SQLiteDatabase db) {
		// Same candidate set as the refocus list, limited to tasks whose focusId is 3, 2 or 1.
		String stmnt = String.format(Queries.CANDIDATE_LIST_QUERY, ECLDate.nowInt()) + " and t.focusId"
				+ " in (3,2,1)"
				+ ")";
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForInbox(SQLiteDatabase db) {
		String stmnt = Queries.INBOX_LIST_QUERY;
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForWaitingFor(SQLiteDatabase db) {
		String stmnt = Queries.WAITING_FOR_LIST_QUERY;
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForSomedayMaybe(SQLiteDatabase db) {
		String stmnt = Queries.SOMEDAY_MAYBE_LIST_QUERY;
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForNextActions(SQLiteDatabase db) {
		String stmnt = Queries.NEXT_ACTIONS_QUERY;
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForActionsOfProject(SQLiteDatabase db, int projectId) {
		String q = Queries.ACTIONS_OF_PROJECT_QUERY;
		String inClause = "(4,3,1)";
		// The project id is appended directly to the end of the statement, and the optional status
		// filter after it.
		q += projectId;
		if (mPrefs.getFilterActions(Requests.RQ_ACTIONS_OF_PROJECT)) {
			q += "  and status in " + inClause;
		}
		execSQL(db, q);
	}

	protected void setIsInListFlagForByContact(SQLiteDatabase db, int contactId) {
		String stmnt = String.format(Queries.ACTIONS_BY_CONTACT, contactId);
		ByContextFilter filter = mPrefs.getByContextFilter();
		if (!filter.isEmpty()) {
			stmnt += " and (" + filter.getWhereCondition() + ")";
		}
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForSomedayProjects(SQLiteDatabase db) {
		String stmnt = Queries.SOMEDAY_PROJECTS_QUERY;
		execSQL(db, stmnt);
	}

	protected void setIsInListFlagForRefocusProjects(SQLiteDatabase db) {
		String stmnt = Queries.REFOCUS_PROJECTS_QUERY;
		execSQL(db, stmnt);
	}

	/**
	 * Marks projects with status 1, 2 or 3 (except project 2) that have no next action
	 * with status other than 2 or 5.
	 * 
	 * Example:
	 * <br>select p._id,(select count(*) from Task t,Action a where 
	 * t._id=a._id and p._id=t.projectId and a.isNextActions=1 
	 * and t.status not in (2,5)) from Project p where p.status in (1,2,3) and p._id<>2;
	 */
	protected void setIsInListFlagForStalledProjects(SQLiteDatabase db) {
		// The correlated subquery counts, per project, the next actions whose status is not 2 or
		// 5.
		String subtable = SQLHelper.selectFromWhere("count(*)", "Task t,Action a",
				"t._id=a._id and p._id=t.projectId and a.isNextActions=1 and "
						+ "t.status not in (2,5)");
		String[] columns = new String[] { "p._id", "(" + subtable + ")" };
		String tables = "Project p";
		String criteria = "p.status in (1,2,3)";
		criteria += " and p._id<>2";
		log(columns, tables, criteria);
		// Projects with status 1, 2 or 3 are examined, excluding project 2; the caller has already
		// cleared all Entry flags.
		Cursor c = db.query(tables, columns, criteria, null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Example: a project whose only next action has status 5 gets a count of 0 and is
			// flagged; one with a next action of status 1 gets 1 and stays unflagged.
			boolean stalledProject = (c.getInt(1) == 0);
			if (stalledProject) {
				// Put project into the list:
				db.execSQL(SQLHelper.updateSetWhere("Entry", "isInList=1", "_id="
						+ c.getInt(0)));
			}
			c.moveToNext();
		}
		c.close();
	}

	protected Cursor rawQuery(SQLiteDatabase db, String stmnt) {
		log(stmnt);
		return db.rawQuery(stmnt, null);
	}

	protected void execSQL(SQLiteDatabase db, String stmnt) {
		log(stmnt);
		db.execSQL(stmnt);
	}

	protected void execSQL(SQLiteDatabase db, String stmnt, Object[] objects) {
		log(stmnt, objects);
		db.execSQL(stmnt, objects);
	}

	/**
	 * Method calculates distances between context coordinates and current location coordinates.
	 */
	protected void updateConextsDistance(SQLiteDatabase db) {
		// Numbered placeholders: ?1 binds the distance and ?2 the context id from the argument
		// array below.
		String stmnt = SQLHelper.updateSetWhere("Context", "distance=?1", "_id=?2");
		// Get current location:
		LocationManager locationManager = (LocationManager) getContext().getSystemService(
				Context.LOCATION_SERVICE);
		Location currentLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Without a last known GPS fix, distances are measured from latitude 0, longitude 0.
		double latitude1 = 0, longitude1 = 0;
		if (currentLoc != null) {
			latitude1 = currentLoc.getLatitude();
			longitude1 = currentLoc.getLongitude();
		}
		Log.v("goals", "current location: " + Coordinates.getString(longitude1, latitude1));
		String stm = SQLHelper.selectFromWhere("_id,long,lat", "Context", null);
		Cursor c = db.rawQuery(stm, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			float distance;
			float[] results = new float[1];
			if (!c.isNull(1) && !c.isNull(2)) {
				// Coordinates are stored in microdegrees:
				double latitude2 = c.getInt(2) / 1E6;
				double longitude2 = c.getInt(1) / 1E6;
				// distanceBetween writes meters into results[0]; dividing by 1000 gives
				// kilometers.
				Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
				// Kilometers:
				distance = results[0] / 1000;
				Log
						.v("goals", "context location: lat. = " + latitude2 + ", long.:"
								+ longitude2 + ", distance: " + distance);
			} else {
				// Contexts without coordinates get SQLHelper.MAX_REAL as their distance.
				distance = SQLHelper.MAX_REAL;
				Log.v("goals", "context location is null");
			}
			// Run query:
			execSQL(db, stmnt, new Object[] { distance, c.getInt(0) });
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Updates project options: action sort order and next actions detection.
	 */
	protected void updateProjectOptions(SQLiteDatabase db, long projectId, ContentValues values) {
		// sortActions must be present in values; autoSelectNext is only written when the caller
		// supplies it.
		String setClause = "sortActions=" + values.getAsInteger("sortActions");
		if (values.containsKey("autoSelectNext")) {
			setClause += ",autoSelectNext="
					+ values.getAsInteger("autoSelectNext");
		}
		String statement = SQLHelper.updateSetWhere("Project", setClause, "_id=" + projectId);
		execSQL(db, statement);
	}

	/**
	 * Opens a separate helper on the given database id, repairs its resources and closes it; the
	 * creation date and licence state passed to it are read from the current database first.
	 */
	protected void tidyUpDatabase(int databaseId) {
		Date dbCreationDate = getDbCreationDate();
		boolean licensed = getLicensed();
		DatabaseCreator dbHelper = new DatabaseCreator(getContext(), databaseId, dbCreationDate,
				licensed);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		dbHelper.repairResources(db);
		db.close();
	}

	protected Date getDbCreationDate() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		final String sql = ExpirationHelper.GET_DB_CREATION_DATE_QUERY;
		Cursor c = rawQuery(db, sql);
		c.moveToFirst();
		Date result = new Date();
		// The first column is taken as milliseconds since the epoch.
		result.setTime(c.getLong(0));
		c.close();
		return result;
	}

	protected boolean getLicensed() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String sql = LicenseVerifier.GET_LICENSED_QUERY;
		Cursor c = rawQuery(db, sql);
		c.moveToFirst();
		// Only a stored value of exactly 2 counts as licensed.
		boolean licensed = (c.getInt(0) == 2);
		c.close();
		return licensed;
	}

	/**
	 * Sets the next action for projects with automatic next action selection
	 * that have no next action.
	 */
	protected void updateAutoNextActions(SQLiteDatabase db) {
		// Each row is a project with automatic next-action selection: column 0 is its id, column 1
		// its count of next actions.
		Cursor c = rawQuery(db, Queries.AUTO_SELECT_NEXT_QUERY);
		c.moveToFirst();
		// Go through list of projects to find the ones with no next actions:
		while (!c.isAfterLast()) {
			boolean noNextActions = (c.getInt(1) == 0);
			if (noNextActions) {
				long projectId = c.getLong(0);
				// Get first list action position:
				String stmt = String.format(Queries.GET_NEXT_ACTION_POSITION, projectId);
				// Finds the first list position among the project's actions; if there is none the
				// project is left unchanged.
				Cursor c2 = rawQuery(db, stmt);
				c2.moveToFirst();
				if (!c2.isAfterLast()) {
					// Get first action ID:
					stmt = String.format(Queries.GET_NEXT_ACTION_ID, projectId, c2
							.getInt(0));
					Cursor c3 = rawQuery(db, stmt);
					c3.moveToFirst();
					if (!c3.isAfterLast()) {
						// Make project next actions 'empty':
						stmt = String.format(Queries.CLEAR_NEXT_ACTION, projectId);
						execSQL(db, stmt);
						// Set first action as next action:
						stmt = String.format(Queries.SET_NEXT_ACTION, c3.getLong(0));
						execSQL(db, stmt);
					}
					c3.close();
				}
				c2.close();
			}
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Sets yesterday as the from date of every action whose from date is today.
	 */
	protected void changeDate(SQLiteDatabase db) {
		// Any task whose startDate equals today's ECLDate.nowInt() value is moved one day back;
		// for example, start dates of the 10th become the 9th.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		execSQL(db, SQLHelper.updateSetWhere("Task", "startDate=?", "startDate=?"), new Object[] {
				ECLDate.toStringInt(yesterday.getTime()), ECLDate.nowInt() });
	}

	protected void setLicensed(SQLiteDatabase db) {
		db.execSQL(LicenseVerifier.SET_LICENSED_QUERY);
	}

	protected void deleteWithStatus(SQLiteDatabase db, int actionStatusConst) {
		// Collects the ids of actions with the given status, then deletes them from ContextOfTask,
		// Entry, Task and Action.
		String stmnt = SQLHelper.selectFromWhere("Task._id", "Task,Action", "Task._id=Action._id and "
				+ "Task.status=" + actionStatusConst);
		Cursor c = db.rawQuery(stmnt, null);
		// Make list of IDs:
		String delete = "";
		c.moveToFirst();
		while (!c.isAfterLast()) {
			delete += "," + c.getInt(0);
			c.moveToNext();
		}
		c.close();
		if (delete != "") {
			// Deletes the first ','.
			delete = delete.substring(1);
			stmnt = "_id in (" + delete + ")";  
			db.delete("ContextOfTask", stmnt, null);
			db.delete("Entry", stmnt, null);
			db.delete("Task", stmnt, null);
			db.delete("Action", stmnt, null);
		}
	}
}
