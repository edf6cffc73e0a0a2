package com.dordador.sales.goals.full.database;

/**
 * Each statement is assembled once, when the class is initialized. "%1$s" and "%2$s" stay in the
 * text as positional placeholders.
 */
public class Queries {
	
	//Counts the number of items in a filtered list
	public static final String COUNT_TASK_IS_IN_LIST_QUERY = SQLHelper.selectFromWhere(SQLHelper.Keywords.COUNT, "Task", "isInList=1");
	/**
	 * The list statements below only ever set isInList to 1, never to 0, so a row flagged by an
	 * earlier filter stays counted unless the flag is cleared first. Project filters flag Entry
	 * rows and are counted here; action filters flag Task rows and use the query above.
	 */
	public static final String COUNT_ENTRY_IS_IN_LIST_QUERY = SQLHelper.selectFromWhere(SQLHelper.Keywords.COUNT, "Entry", "isInList=1");
	
	/**
	 *  QUERIES RELATED TO DISPLAYED LISTS
	 *  
	 *  Query to update the filter fields for actions simple list
	 */
	public static final String SIMPLE_ACTION_LIST_QUERY = SQLHelper.updateSetWhere("Task", "isInList=1",
			"_id in (" + SQLHelper.selectFromWhere("_id", "Action", null) + ")");
	
	// Startable actions of active projects in active categories (or of the inbox project); %1$s is
	// today's date, and the caller closes the sub-select
	public static final String CANDIDATE_LIST_QUERY = 
			SQLHelper.updateSetWhere("Task", "isInList=1",
					"_id in (" + SQLHelper.selectFromWhere("t._id",
							"Action a,Task t,Entry e,Project p,ProjectCat pc",
									"a._id=t._id and "
											+ "t._id=e._id and "
											+ "t.projectId=p._id and "
											+ "p.projectCatId=pc._id and "
										    + "t.status in (3,1) and "
											+ "(t.startDate<='%1$s' or t.startDate is null or t.startDate='<none>') and "
											+ "(p.status=1 or "
											+ "p._id=2) and "
											+ "pc.status=1"));
	public static final String INBOX_LIST_QUERY = 
			SQLHelper.updateSetWhere("Task", "isInList=1",
					"_id in (" + SQLHelper.selectFromWhere("_id", "Action", "inbox=1") + ")");
	/**
	 * Matches on Task.status alone, with no join to Action.
	 */
	public static final String WAITING_FOR_LIST_QUERY = SQLHelper.updateSetWhere("Task", "isInList=1", 
			"status=4");
	/**
	 * '<someday>' is a literal text value compared against startDate.
	 */
	public static final String SOMEDAY_MAYBE_LIST_QUERY = SQLHelper.updateSetWhere("Task", "isInList=1", 
			"startDate='<someday>'");
	/**
	 * Statuses 5 and 2 are excluded here and in both context lists alike.
	 */
	public static final String NEXT_ACTIONS_QUERY = SQLHelper.updateSetWhere("Task", "isInList=1",
						"_id in (" + SQLHelper.selectFromWhere("_id", "Action", "isNextActions=1") + ")"
				+ " and status<>5 and status<>2");
	// The project id is appended by the caller
	public static final String ACTIONS_OF_PROJECT_QUERY = SQLHelper.updateSetWhere("Task", "isInList=1", 
			"projectId=");
	// %1$s is the contact id
	public static final String ACTIONS_BY_CONTACT = 
			SQLHelper.updateSetWhere("Task", "isInList=1",
					"_id in (" + SQLHelper.selectFromWhere("actionId", 
							"Contact", "_id= %1$s") + ")");
	/**
	 * A project needs both the '<someday>' date and status 3; the flag is set on Entry, not Task.
	 */
	public static final String SOMEDAY_PROJECTS_QUERY = SQLHelper.updateSetWhere("Entry", "isInList=1",
						"_id in (" + SQLHelper.selectFromWhere("_id", "Project", 
								"inactiveBeforeDate='<someday>' and " + 
						"status=3") + ")");
	// Projects without any next action, the inbox project excluded
	public static final String STALLED_PROJECTS_QUERY = SQLHelper.updateSetWhere("Entry", "isInList=1",
								"_id in (" + 
									SQLHelper.selectFromWhere("_id", "(" + SQLHelper.selectFromWhere("p._id," +
												"(" + SQLHelper.selectFromWhere(SQLHelper.Keywords.COUNT,
														"Task t,Action a", 
												"t._id=a._id and " + 
												"t.projectId=p._id and " + 
												"a.isNextActions=1") + ")" + " ac", "Project p", 
									"p.status in (1,2,3)") + ")", 
									"ac=0 or ac is null") + ")" + " and _id<>2");
	/*
	 * ** QUERIES FOR CONTEXT ATTRIBUTE */
	// %1$s is the context id
	public static final String BY_CONTEXT_LIST_QUERY = SQLHelper.updateSetWhere("Task", "isInList=1",
			"_id in (" + SQLHelper.selectFromWhere("_id", "ContextOfTask", 
					"contextId= %1$s") + ")" 
					+ " and status<>5 and status<>2");
	/**
	 * Selects task ids with no row in ContextOfTask. If ContextOfTask._id ever holds a null, "not
	 * in" is never true and the list comes out empty.
	 */
	public static final String WITHOUT_CONTEXT_LIST_QUERY = SQLHelper.updateSetWhere("Task", "isInList=1",
					"_id not in (" + SQLHelper.selectFromWhere(SQLHelper.Keywords.DISTINCT + "_id", "ContextOfTask", null) + ")" +
							 " and status<>5 and status<>2");
	/*
	 * ** QUERIES REFERENCED TO REFOCUS LIST */
	public static final String REFOCUS_PROJECTS_QUERY = SQLHelper.updateSetWhere("Entry", "isInList=1", 
														"_id in (" + SQLHelper.selectFromWhere("p._id", "Project p,ProjectCat pc",
														"p.projectCatId=pc._id and p.status in (1,2) and pc.status=1 and p._id<>2") + ")"); 
	
	/**
	 * QUERIES RELATED TO AUTO SELECTING THE NEXT ACTION
	 */
	public static final String AUTO_SELECT_NEXT_QUERY = SQLHelper.selectFromWhere("p._id," + "(" + 
									SQLHelper.selectFromWhere(SQLHelper.Keywords.COUNT, "Action a,Task t", 
											"t.projectId=p._id and " +
											"t._id=a._id and " +
											"a.isNextActions=1 and " +
											"t.status in (3,1,4)") +
								")", "Project p", 
								"autoSelectNext=1 and " +
								"sortActions=3 and " + 
								"status in (1,2,3)");
	// %1$s is the project id
	public static final String CLEAR_NEXT_ACTION = SQLHelper.updateSetWhere("Action", "isNextActions=0", 
			"_id in (" + SQLHelper.selectFromWhere("_id", "Task", "projectId=%1$s") + ")");
	/**
	 * MIN opens the parenthesis and "position)" closes it, giving "select  min(position) from
	 * Entry e,Task t where ...". With no matching task the single result row holds null.
	 */
	public static final String GET_NEXT_ACTION_POSITION =  SQLHelper.selectFromWhere(SQLHelper.Keywords.MIN + "position)", 
			"Entry e,Task t", 
			"e._id=t._id and " + 
			"t.projectId=%1$s and " + 
			"t.status in (3,1,4)");
	// %1$s is the project id, %2$s the position
	public static final String GET_NEXT_ACTION_ID = SQLHelper.selectFromWhere("e._id",
													"Entry e,Task t", "e._id=t._id and t.projectId=%1$s and " 
													+ "e.position=%2$s");
	/**
	 * %1$s is the action id. Other next actions of the same project stay set; CLEAR_NEXT_ACTION
	 * clears them per project.
	 */
	public static final String SET_NEXT_ACTION = SQLHelper.updateSetWhere("Action", "isNextActions=1", "_id=%1$s");
}
