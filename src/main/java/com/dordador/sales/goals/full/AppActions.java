/*
 * Intent action strings used to name the screens, lists and broadcasts of the app. Every value
 * except UPDATE_WIDGET is built by appending a suffix to PREFIX.
 */
package com.dordador.sales.goals.full;

public class AppActions
{
	/**
	 * Shared namespace for the actions below; changing it changes every derived action string at
	 * once.
	 */
	protected static final String PREFIX="android.intent.action.ecx.";
	
	// Action lists
	public static final String INBOX = PREFIX+"INBOX";
	public static final String TODO = PREFIX+"TODO";
	public static final String NEXT_ACTIONS = PREFIX+"NEXT_ACTIONS";
	public static final String WAITING_FOR = PREFIX+"WAITING_FOR";
	public static final String SOMEDAY_MAYBE = PREFIX+"SOMEDAY_MAYBE";
	public static final String REPEAT_IN_ADVANCE = PREFIX+"REPEAT_IN_ADVANCE";
	public static final String BY_CONTEXT = PREFIX+"BY_CONTEXT";
	public static final String BY_CONTACT = PREFIX+"BY_CONTACT";
	public static final String REVIEW_PROJECTS = PREFIX+"REVIEW_PROJECTS";
	public static final String REVIEW_STALLED_PROJECTS = PREFIX+"REVIEW_STALLED_PROJECTS";
	/**
	 * The six refocus screens are told apart only by their trailing digit.
	 */
	public static final String REFOCUS_SCREEN_1 = PREFIX+"REFOCUS_SCREEN_1";
	public static final String REFOCUS_SCREEN_2 = PREFIX+"REFOCUS_SCREEN_2";
	public static final String REFOCUS_SCREEN_3 = PREFIX+"REFOCUS_SCREEN_3";
	public static final String REFOCUS_SCREEN_4 = PREFIX+"REFOCUS_SCREEN_4";
	public static final String REFOCUS_SCREEN_5 = PREFIX+"REFOCUS_SCREEN_5";
	public static final String REFOCUS_SCREEN_6 = PREFIX+"REFOCUS_SCREEN_6";
	public static final String MAP = PREFIX+"MAP";

	// Main lists
	public static final String CONTEXT_LIST = PREFIX+"CONTEXT_LIST";
	public static final String CATEGORY_LIST = PREFIX+"CATEGORY_LIST";
	public static final String ICON_LIST = PREFIX+"ICON_LIST";
	public static final String PROJECT_LIST = PREFIX+"PROJECT_LIST";

	public static final String ACTIONS_OF_PROJECT = PREFIX+"ACTIONS_OF_PROJECT";
	public static final String ACTION_LIST = PREFIX+"ACTION_LIST";
	public static final String WITHOUT_CONTEXT = PREFIX+"WITHOUT_CONTEXT";

	public static final String SOMEDAY_PROJECTS = PREFIX+"SOMEDAY_PROJECTS";
	public static final String SETTINGS = PREFIX+"SETTINGS";
	public static final String DURATION_SUMMARY = PREFIX+"DURATION_SUMMARY";
	public static final String DURATION_SUMMARY_ISONLIST = PREFIX+"DURATION_SUMMARY_ISONLIST";
	public static final String GOALS_IN_3_MINUTES = PREFIX+"GOALS_IN_3_MINUTES";
	public static final String IMAGE_HELP = PREFIX+"IMAGE_HELP";
	public static final String HTML_HELP = PREFIX+"HTML_HELP";
	public static final String SELECT_DATABASE = PREFIX+"SELECT_DATABASE";

	// About
	public static final String ABOUT = PREFIX + "ABOUT";  
	public static final String ABOUT_AUTHORS = PREFIX + "ABOUT_AUTHORS";  
	public static final String ABOUT_WHATSNEXT = PREFIX + "ABOUT_WHATSNEXT";  

	public static final String TEST = PREFIX + "TEST";
	public static final String UPDATE_ALL = PREFIX + "UPDATE_ALL";
	public static final String UPDATE_WIDGET = "android.intent.action.ecx.TODOLISTWIDGET_UPDATE";
}
