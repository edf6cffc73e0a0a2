/*
 * Typed access to one private SharedPreferences file named "ecx.goals", which holds dashboard
 * layout, action list view options, calendar event display, welcome and demo flags, and the
 * preferred calendar. The file handle is kept in a static field that the first constructor opens
 * and all later instances reuse. Each getter supplies its own default when the key has never been
 * written. Each setter commits at once. Settings kept per view, beam, button or error code add
 * that number to a base key.
 */
package com.dordador.sales.goals.full;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordador.sales.goals.full.providers.extended.calendar.CalendarHelper;
import com.dordador.sales.goals.full.types.ByContextFilter;

public class AppPreferences
{
    /**
     * Static, so every instance shares the handle opened with the first context passed in; later
     * contexts are only kept in mContext, for the calendar lookup.
     */
    protected static SharedPreferences mPrefs = null;
	protected Context mContext;
    
	protected static final String DEMO_EXPIRED            = "demoExpired";
	protected static final String LICENSE_INFORMED        = "licenseInformed";
	protected static final String SHOW_VERSION_INFO       = "showVersionInfo";
	protected static final String PREFERRED_CALENDAR      = "preferredCalendar";
	protected static final String DASHBOARD_STYLE_LITE    = "dashboardStyleLite";
	protected static final String SHOW_WELCOME_SCREENS    = "showWelcomeScreens";
	protected static final String FILTER_ACTIONS          = "filterActions";
	protected static final String ACTION_LIST_ORDER       = "actionListOrder";
	protected static final String DASHBOARD_PANEL         = "dashboardPanel";
	protected static final String DASHBOARD_BEAM          = "dashboardBeam";
	protected static final String DASHBOARD_BUTTON        = "dashboardButton";
	protected static final String ACTIONS_MULTILINE       = "actionsMultiline";
	protected static final String ACTIONS_FONT_SIZE       = "actionsFontSize";
	protected static final String TODO_FILTER_FOCUS       = "tdfFocus";
	protected static final String TODO_FILTER_AND         = "tdfAnd";
	protected static final String TODO_FILTER_NEXT_ACTIONS= "tdfNextActions";
	protected static final String SHOW_EVENTS             = "showEvents";
	protected static final String SHOW_ALL_PAST_EVENTS    = "showAllPastEvents";
	protected static final String PAST_EVENTS_DAYS        = "pastEventsDays";
	protected static final String SHOW_ALL_FUTURE_EVENTS  = "showAllFutureEvents";
	protected static final String FUTURE_EVENTS_DAYS      = "futureEventsDays";
	protected static final String LINKS_CLICKABLE         = "linksClickable";
	
	/**
	 * The button values repeat across groups (BUTTON_NEXT_ACTIONS and BUTTON_WAITING_FOR are both
	 * 3), so such a number is distinct only when paired with a beam number, as
	 * getDashboardButtonVisible takes it.
	 */
	public static final int BUTTON_REFOCUS                = 2;
	
	public static final int BUTTON_TODO                   = 1;
	public static final int BUTTON_NEXT_ACTIONS           = 3;
	public static final int BUTTON_INBOX                  = 4;
	public static final int BUTTON_WAITING_FOR            = 3;
	
	public static final int BUTTON_PROJECTS               = 1;
	public static final int BUTTON_SOMEDAY_MAYBE          = 2;
	
	public static final int BUTTON_CONTEXTS               = 2;
	public static final int BUTTON_ACTIONS                = 1;
	public static final int BUTTON_BY_CONTEXT             = 2;
	public static final int BUTTON_PROJECTS_2             = 1;
	
	/**
	 * Beam numbers: BEAM_ACT 1, BEAM_PREPARE 2, BEAM_PLAN 3, BEAM_REVIEW 4.
	 */
	public static final int BEAM_ACT                      = 1;
	public static final int BEAM_REVIEW                   = 4;
	public static final int BEAM_PLAN                     = 3;
	public static final int BEAM_PREPARE                  = 2;

    
    public AppPreferences(Context context)
    {
    	// Opening only when null means one shared handle per loaded class, not one per instance.
    	if(mPrefs == null)
    		mPrefs = context.getSharedPreferences("ecx.goals", Context.MODE_PRIVATE);
    	mContext = context;
    }

    /**
     * The view id is appended to the key, so view 3 reads "filterActions3". It is false until set.
     */
    public boolean getFilterActions(int viewId)
    {
    	return mPrefs.getBoolean(FILTER_ACTIONS+viewId, false);
    }
    
    public int getActionListOrder(int viewId)
    {
    	// Defaults to order 1 when the view has no stored order.
    	return mPrefs.getInt(ACTION_LIST_ORDER+viewId, 1);
    }
    
	/**
	 * Writes filter and order in one commit, so a reader never sees only one of the pair changed.
	 */
	public void setActionListViewOptions(int viewId, boolean filter, int order)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(FILTER_ACTIONS+viewId, filter);
	    editor.putInt(ACTION_LIST_ORDER+viewId, order);
	    // commit() writes synchronously, and its success flag is discarded here and in every
	    // setter below.
	    editor.commit();
	}
	
	public void setActionListFiltering(int viewId, boolean filter)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(FILTER_ACTIONS+viewId, filter);
	    editor.commit();
	}
	
	public void setActionListOrder(int viewId, int order)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putInt(ACTION_LIST_ORDER+viewId, order);
	    editor.commit();
	}

    public boolean getDashboardStyleLite()
    {
    	return mPrefs.getBoolean(DASHBOARD_STYLE_LITE, true);
    }
    
	public void setDashboardStyleLite(boolean lite)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(DASHBOARD_STYLE_LITE, lite);
	    editor.commit();
	}
    
    public boolean getDistanceInMiles()
    {
    	// This key is a literal with no constant or setter in this class; it reads true until
    	// something else writes it.
    	return mPrefs.getBoolean("distance_in_miles", true);
    }

	/**
	 * Stores all five calendar event settings in a single commit; the getters below default to off
	 * and to 0 days.
	 */
	public void SetShowCalendarEvents(boolean show, boolean showAllPastEvents
			, int pastEventsDays, boolean showAllFutureEvents, int futureEventsDays)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(SHOW_EVENTS, show);
	    editor.putBoolean(SHOW_ALL_PAST_EVENTS, showAllPastEvents);
	    editor.putInt(PAST_EVENTS_DAYS, pastEventsDays);
	    editor.putBoolean(SHOW_ALL_FUTURE_EVENTS, showAllFutureEvents);
	    editor.putInt(FUTURE_EVENTS_DAYS, futureEventsDays);
	    editor.commit();
	}
	
	public boolean getShowEvents()
	{
		return mPrefs.getBoolean(SHOW_EVENTS, false);
	}
	
	public boolean getShowAllPastEvents()
	{
		return mPrefs.getBoolean(SHOW_ALL_PAST_EVENTS, false);
	}
	
	public int getPastEventsDays()
	{
		return mPrefs.getInt(PAST_EVENTS_DAYS, 0);
	}
	
	public boolean getShowAllFutureEvents()
	{
		return mPrefs.getBoolean(SHOW_ALL_FUTURE_EVENTS, false);
	}
	
	public int getFutureEventsDays()
	{
		return mPrefs.getInt(FUTURE_EVENTS_DAYS, 0);
	}
	
    public boolean getShowWelcomeScreens()
    {
    	return mPrefs.getBoolean(SHOW_WELCOME_SCREENS, true);
    }
    
	public void setShowWelcomeScreens(boolean value)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(SHOW_WELCOME_SCREENS, value);
	    editor.commit();
	}
	
    public boolean getDemoExpired()
    {
    	return mPrefs.getBoolean(DEMO_EXPIRED, false);
    }
    
	public void setDemoExpired(boolean value)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(DEMO_EXPIRED, value);
	    editor.commit();
	}
	
    public boolean getShowVersionInfo()
    {
    	return mPrefs.getBoolean(SHOW_VERSION_INFO, false);
    }
    
	public void setShowVersionInfo(boolean value)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(SHOW_VERSION_INFO, value);
	    editor.commit();
	}
	
    public boolean getDashboardPanel()
    {
    	return mPrefs.getBoolean(DASHBOARD_PANEL, true);
    }
    
	public void setDashboardPanel(boolean panel)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(DASHBOARD_PANEL, panel);
	    editor.commit();
	}

    public boolean getDashboardBeamVisible(int beamNo)
    {
    	// The beam number is appended to the key, for example "dashboardBeam2"; beams are visible
    	// until hidden.
    	return mPrefs.getBoolean(DASHBOARD_BEAM+beamNo, true);
    }
    
	public void setDashboardBeamVisible(int beamNo, boolean isVisible)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(DASHBOARD_BEAM+beamNo, isVisible);
	    editor.commit();
	}

    public boolean getDashboardButtonVisible(int beamNo, int buttonNo)
    {
    	// The underscore keeps keys from colliding: beam 1 button 12 gives "dashboardButton1_12",
    	// while beam 11 button 2 gives "dashboardButton11_2".
    	return mPrefs.getBoolean(DASHBOARD_BUTTON+beamNo+"_"+buttonNo, true);
    }
    
	public void setDashboardButtonVisible(int beamNo, int buttonNo, boolean isVisible)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(DASHBOARD_BUTTON+beamNo+"_"+buttonNo, isVisible);
	    editor.commit();
	}
	
	public void setActionsMultiline(boolean isMultiline)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(ACTIONS_MULTILINE, isMultiline);
	    editor.commit();
	}
	
	public boolean getActionsMultiline()
	{
    	return mPrefs.getBoolean(ACTIONS_MULTILINE, false);
	}
	
	public void setActionsFontSize(int size)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putInt(ACTIONS_FONT_SIZE, size);
	    editor.commit();
	}
	
	public int getActionsFontSize()
	{
    	// Font size defaults to 18 when never set.
    	return mPrefs.getInt(ACTIONS_FONT_SIZE, 18);
	}
	
	/**
	 * Builds a fresh filter from three keys, defaulting to focus -1, AND matching on, and
	 * next-actions-only off.
	 */
	public ByContextFilter getByContextFilter()
	{
		ByContextFilter result = new ByContextFilter();
		result.mFocus = mPrefs.getInt(TODO_FILTER_FOCUS, -1);
		result.mAnd = mPrefs.getBoolean(TODO_FILTER_AND, true);
		result.mNextActions = mPrefs.getBoolean(TODO_FILTER_NEXT_ACTIONS, false);
		return result;		
	}
	
	/**
	 * fr must not be null, since its fields are read directly; all three values are committed
	 * together.
	 */
	public void setByContextFilter(ByContextFilter fr)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putInt(TODO_FILTER_FOCUS, fr.mFocus);
	    editor.putBoolean(TODO_FILTER_AND, fr.mAnd);
	    editor.putBoolean(TODO_FILTER_NEXT_ACTIONS, fr.mNextActions);
	    editor.commit();
	}

	/**
	 * The code is appended to the key, so err 0 uses "licenseInformed0".
	 */
	public void setLicenseInformed(int err, boolean informed)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putBoolean(LICENSE_INFORMED+err, informed);
	    editor.commit();
	}

    public boolean getLicenseInformed(int err)
    {
    	return mPrefs.getBoolean(LICENSE_INFORMED+err, false);
    }
    
	public void setPreferredCalendar(long value)
	{
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putLong(PREFERRED_CALENDAR, value);
	    editor.commit();
	}
	
    public long getPreferredCalendar()
    {
    	// -1 means no calendar has been stored.
    	long result = mPrefs.getLong(PREFERRED_CALENDAR, -1);
    	// Falls back when none is stored or the stored calendar is no longer available; the
    	// fallback is not written back, so the lookup repeats on each call.
    	if(result == -1 || !CalendarHelper.isCalendarAvailable(mContext, result))
    		result = CalendarHelper.firstAvailableCalendar(mContext);
    	return result;
    }
}
