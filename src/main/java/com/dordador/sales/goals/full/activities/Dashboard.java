/*
 * Runs the main dashboard screen of a goals and actions app. It builds either a panel or a list
 * layout from preferences, hides the beams and buttons the settings switch off, and wires each
 * button to an intent that opens another screen. On creation it validates the stored database id,
 * reads the license state, runs the daily project activation and the repeat-actions query, and may
 * show the welcome or version dialogs. onResume refreshes the license flag, reruns the maintenance
 * queries and can open an action whose id came in the launch intent. The mDemoExpired flag is
 * shared by the button handlers and the icon setup: while it is set, gated buttons show the
 * license dialog and icons use lite drawables. Dialog answers come back through onResult, and
 * database or context picks come back through onActivityResult.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.LicenseVerifier;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.pickLists.SortingContextPicker;
import com.dordador.sales.goals.full.database.DatabaseBackup;
import com.dordador.sales.goals.full.database.DatabaseInfo;
import com.dordador.sales.goals.full.database.ExpirationHelper;
import com.dordador.sales.goals.full.dialogs.DashboardSettings;
import com.dordador.sales.goals.full.dialogs.JobWithProgressDlg;
import com.dordador.sales.goals.full.dialogs.RadioBtnDialog;
import com.dordador.sales.goals.full.dialogs.TextDialog;
import com.dordador.sales.goals.full.dialogs.VersionInfo;
import com.dordador.sales.goals.full.dialogs.WelcomeDlg;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.managers.HelpManager;
import com.dordador.sales.goals.full.managers.HelpRecord;
import com.dordador.sales.goals.full.types.ECLDate;
import com.dordador.sales.goals.full.widgets.WidgetUpdater;

import java.util.Date;

/**
 * Implements OnResultListener so dialogs built with this activity as listener report to onResult,
 * and JobCaller so the tidy-up job can call doJob and onJobFinished here.
 */
public class Dashboard extends Activity implements OnResultListener, JobWithProgressDlg.JobCaller
{
  /**
   * Menu item ids; only their distinctness matters, since onOptionsItemSelected switches on them.
   */
  private static final int MENU_CHANGE_DATABASE         = Menu.FIRST;
  private static final int MENU_TIDY_UP                 = Menu.FIRST + 1;
  private static final int MENU_ABOUT                   = Menu.FIRST + 2;
  private static final int MENU_HELP                    = Menu.FIRST + 3;
  private static final int MENU_BACKUP                  = Menu.FIRST + 4;
  private static final int MENU_RESTORE                 = Menu.FIRST + 5;
  private static final int MENU_SEARCH                  = Menu.FIRST + 6;
  private static final int MENU_VIEW_OPTIONS            = Menu.FIRST + 8;
  private static final int MENU_VERSION_INFO            = Menu.FIRST + 9;
  private static final int MENU_APP_SETTINGS            = Menu.FIRST + 10;

  /**
   * Created anew in verifyLicense, which runs from checkExpiration in onCreate; onResume and
   * onResult read its state, so it must exist before the first resume, and onDestroy closes it.
   */
  protected LicenseVerifier mLicenseVerifier;
  protected ExpirationHelper mExpHelper;

  /**
   * Key put into the saved-state bundle; if it is present when the activity is recreated,
   * showDialogs does not show the welcome dialog again.
   */
  protected static final String ORIENTATION_CHANGED = "OrientChanged";
  


  /**
   * Request code for the database picker; onActivityResult matches it to revalidate the stored id
   * and redraw the spinner.
   */
  private final int RFU_SELECT_DATABASE                   = 2;
  /**
   * Request code handed to SortingContextPicker; under this code onActivityResult treats a
   * non-zero result code as the chosen row id.
   */
  private final int RFU_SELECT_CONTEXT                    = 3;
  /**
   * Values for mRadioBtnDlgAction, which records which of the two radio dialogs is open so
   * onResult can route the shared callback.
   */
  protected final int RBD_ACTION_SOMEDAY                  = 1;
  protected final int RBD_ACTION_PROJECTS                 = 2;
  protected int mRadioBtnDlgAction;

  /**
   * Looked up again in updateDatabaseName after every setContentView, so it refers to the current
   * layout's spinner; assignListeners relies on it being set first.
   */
  private Spinner mDatabaseSpinner;

  protected AppPreferences mPrefs;
  
  protected boolean mDisableAnimation;

  /**
   * Loaded from resources in onCreate; its length bounds the valid database ids and sets how many
   * databases tidy-up visits.
   */
  private String[] mDatabaseNames;	

  /**
   * In-memory copy of the last project activation time; activateProjects fills it from preferences
   * only while it is null.
   */
  private Date mProjectsActivationDate = null;
  /**
   * Id of the last action opened from the launch intent, so the same id is not opened again on a
   * later resume.
   */
  protected int    mPrevNotificationId = 0;
  /**
   * True while the license state is LS_NL_LOCK; the button handlers and setBtnDrawable read it.
   */
  private boolean mDemoExpired = false;
  /**
   * True for the panel layout and false for the list layout; setBtnDrawable uses it to decide
   * where the icon goes.
   */
  private boolean mPanel = false;
  
  /** Called when the activity is first created. */
  @Override 
  public void onCreate ( Bundle savedInstanceState )
  {
    super.onCreate ( savedInstanceState );
    
    mDatabaseNames = getResources().getStringArray ( R.array.database_names );

    // Preferences must exist before applyLayout, which reads the panel setting and the beam
    // visibility.
    mPrefs = new AppPreferences(this);
    mPanel = mPrefs.getDashboardPanel();
    applyLayout();
    // Needs the content view to be set, because updateDatabaseName looks up the spinner; it must
    // also run before assignListeners, which uses that spinner.
    checkDatabaseId();
    // Creates the license verifier and sets mDemoExpired, which updateImages reads next to pick
    // lite or full icons.
    checkExpiration();

    updateImages();
    assignListeners();
    activateProjects(true);
    repeatActions();
    showDialogs(savedInstanceState );

    // A launch carrying showTodoList opens the to-do screen on top; showDialogs also skips the
    // welcome dialog for such a launch.
    if ( getIntent().hasExtra("showTodoList") ) 
    {
      Intent intent = new Intent("android.intent.action.ecx.TODO");
      startActivity( intent );
    }
    Log.v("goals", "SDK_INT = " + Build.VERSION.SDK_INT);
  }

  @Override
  public void onResume() 
  {
    super.onResume();
    // License state can change while the activity is away, so the flag is refreshed on each
    // resume; the icons follow it only when updateImages next runs.
    mDemoExpired = (mLicenseVerifier.getState() == LicenseVerifier.LS_NL_LOCK);
    // Forced, so projects are activated and the stored date is updated on every resume, whatever
    // the once-a-day check would say.
    activateProjects(true);
    repeatActions();
    Intent intent = getIntent();
    if ( intent.hasExtra( "actionId" ) )
    {
      int actionId = intent.getExtras().getInt( "actionId" );
      // Removing the extra and remembering the id stop a later resume from opening the same editor
      // again; e.g. id 12 opens ACTIONS_URI with 12 appended once, and id 12 is ignored afterwards
      // while mPrevNotificationId holds 12.
      if ( mPrevNotificationId != actionId )
      {
        intent.removeExtra( "actionId" );
        mPrevNotificationId = actionId;
        Intent i = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Consts.ACTIONS_URI, actionId));
        startActivity( i );
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu( Menu menu ) 
  {
    // Every item uses group 0 and order 0, so the menu shows the items in the order of these add
    // calls, not in the order of their ids.
    super.onCreateOptionsMenu( menu );
    menu.add( 0, MENU_SEARCH, 0, R.string.search )
    .setIcon(android.R.drawable.ic_search_category_default);
    menu.add( 0, MENU_HELP, 0, R.string.help )
    .setIcon(android.R.drawable.ic_menu_help);
    menu.add( 0, MENU_BACKUP, 0, R.string.backup_to_SD_card )
    .setIcon(R.drawable.sd_save);
    menu.add( 0, MENU_VIEW_OPTIONS, 0, R.string.menu_view_options )
    .setIcon(R.drawable.menu_settings);
    menu.add( 0, MENU_ABOUT, 0, R.string.about )
    .setIcon(R.drawable.menu_about);
    menu.add( 0, MENU_RESTORE, 0, R.string.restore_from_SD_card )
    .setIcon(R.drawable.sd_load);
    menu.add( 0, MENU_APP_SETTINGS, 0, R.string.app_settings )
    .setIcon(R.drawable.menu_settings);
    menu.add( 0, MENU_VERSION_INFO, 0, R.string.version_info )
    .setIcon(R.drawable.menu_about);
    menu.add( 0, MENU_CHANGE_DATABASE, 0, R.string.startup_change_database )
    .setIcon(R.drawable.menu_database);
    menu.add( 0, MENU_TIDY_UP, 0, R.string.tidy_up_databases )
    .setIcon(R.drawable.menu_database_tidy);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected( MenuItem item ) 
  {
    boolean result;
    switch ( item.getItemId() ) 
    {
    case MENU_CHANGE_DATABASE:
        // selectDatabase only starts the picker; the two queries below run at once, before any
        // choice returns, and use the database id current at that moment.
        selectDatabase();
        
        // Unforced, so the activation query runs only if the stored activation date is at least a
        // day old.
        activateProjects();
        repeatActions();       
        result = true;
        break;

    case MENU_TIDY_UP:
        tidyUpDatabase();
        result = true;
        break;

    case MENU_ABOUT:
      Intent intent = new Intent("android.intent.action.ecx.ABOUT");
      startActivity( intent );
      result = true;
      break;  	

    case MENU_HELP:
      HelpRecord helpRec = new HelpRecord(
          R.drawable.goals_logo_icon_32,
          getString( R.string.html_help_dashboard_title1 ),
          getString( R.string.html_help_dashboard_title2 ),
          "new_help_dashboard_main");
      HelpManager helpMan =  HelpManager.getInstance();
      helpMan.showHelpWindow(this, helpRec);
      result = true;
      break;

    case MENU_BACKUP:
      CharSequence backup_text = getText(R.string.backup_to_SD_card_question);
      // Fills the format placeholder in the question with the word action before the question is
      // shown.
      String backup_msg = String.format(backup_text.toString(), "action");
      new AlertDialog.Builder(this)
        .setIcon( R.drawable.dialog_info )
        .setTitle( R.string.app_name )
        .setMessage( backup_msg )
        .setPositiveButton( R.string.yes, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dlg, int btn)
          {
            // Runs only on the yes button; the no button just closes the dialog.
            DatabaseBackup backup = new DatabaseBackup(Dashboard.this);        
            backup.backupToSDCard();
          }
        } )
      .setNegativeButton( R.string.no, null )
      .show();

      result = true;
      break;

    case MENU_RESTORE:
      CharSequence restore_text = getText(R.string.restore_from_SD_card_question);
      String restore_msg = String.format(restore_text.toString(), "action");
      new AlertDialog.Builder(this)
        .setIcon( R.drawable.dialog_info )
        .setTitle( R.string.app_name )
        .setMessage( restore_msg )
        .setPositiveButton( R.string.yes, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dlg, int btn)
          {
            DatabaseBackup restore = new DatabaseBackup(Dashboard.this);        
            restore.restoreFromSDCard();
          }
        } )
      .setNegativeButton( R.string.no, null )
      .show();

      result = true;
      break;

    case MENU_SEARCH:
      // Makes typed keys start a local search, then opens the search UI right away.
      setDefaultKeyMode ( DEFAULT_KEYS_SEARCH_LOCAL );  
      onSearchRequested ();
      result = true;
      break;

    case MENU_VIEW_OPTIONS:
    {
      DashboardSettings settingsDlg = new DashboardSettings(this);
      // The settings dialog can change the layout type or the visibility settings, so the whole
      // layout is rebuilt when the dialog closes.
      settingsDlg.setOnDismissListener( new DialogInterface.OnDismissListener()
      {
        public void onDismiss(DialogInterface dialog)
        {
          reloadLayout();
        }
      });
      settingsDlg.show();
      result = true;
    }
    break;

    case MENU_VERSION_INFO:
    {
      VersionInfo versioInfoDlg = new VersionInfo(this);
      versioInfoDlg.show();
      result = true;
      break;
    }

    case MENU_APP_SETTINGS:
    {
      startActivity (new Intent (this, AppSettings.class));

      result = true;
      break;
    }

    default:
      // Ids not handled here go to the framework's default handling.
      result = super.onOptionsItemSelected( item );
      break;
    }
    return result;
  } 



  protected void checkDatabaseId ()
  {
    // Falls back to the default id when the stored id lies outside 0 to names.length-1 or no
    // database is marked selected; e.g. with four names, an id of 4 or -1 is replaced.
    int databaseId = DatabaseInfo.getDatabaseId ();
    boolean databaseSelected = DatabaseInfo.getDatabaseSelected ();
    if ( ( databaseId < 0 ) || ( databaseId >= mDatabaseNames.length ) || !databaseSelected )
    {
      DatabaseInfo.setDatabaseId( DatabaseInfo.mDefaultDatabaseId, this );
    }
    updateDatabaseName ();
  }

  protected void updateDatabaseName ()
  {
    // Looked up fresh because setContentView may have replaced the whole layout.
    mDatabaseSpinner = (Spinner)findViewById( R.id.dashboard_spinner_database );

    // The spinner lists the databases in reverse order
    int selectedId = mDatabaseSpinner.getCount() - DatabaseInfo.getDatabaseId() - 1;
    // E.g. with four entries, database id 0 selects position 3 and id 3 selects position 0.
    mDatabaseSpinner.setSelection( selectedId );

  }

  protected void selectDatabase ()
  {
    Intent intent = new Intent("android.intent.action.ecx.SELECT_DATABASE");
    // The result arrives in onActivityResult, which revalidates the id and redraws the spinner.
    startActivityForResult ( intent, RFU_SELECT_DATABASE ); 
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent intent )
  {
    super.onActivityResult ( requestCode, resultCode, intent );
    if ( requestCode == RFU_SELECT_DATABASE )
    {
      checkDatabaseId ();
    }
    else if ( requestCode == RFU_SELECT_CONTEXT )
    {
      // The result code carries the picked row id, so 0, which also equals RESULT_CANCELED, means
      // nothing was picked.
      if ( resultCode != 0 )
      {
        // The returned data URI tells a contact pick from a context pick: ASSIGNED_CONTACTS_URI
        // opens the by-contact list, and anything else, including a null intent, opens the
        // by-context list; e.g. result code 7 from a context pick opens BY_CONTEXT_URI with 7
        // appended.
        if ( ( intent != null ) && Consts.ASSIGNED_CONTACTS_URI.equals( intent.getData() ) )
        {
          Uri uri = ContentUris.withAppendedId( Consts.BY_CONTACT_URI, resultCode );
          Intent i = new Intent("android.intent.action.ecx.BY_CONTACT", uri);
          startActivity( i );
        }
        else
        {
          Uri uri = ContentUris.withAppendedId( Consts.BY_CONTEXT_URI, resultCode );
          Intent i = new Intent("android.intent.action.ecx.BY_CONTEXT", uri);
          startActivity( i );
        }
      }
    }
  }

  protected void notImplemented ()
  {
    new AlertDialog.Builder(this)
    .setIcon( R.drawable.dialog_info )
    .setTitle( R.string.app_name )
    .setMessage( R.string.not_implemented )
    .setPositiveButton( R.string.ok, null )
    .show();
  }
  
  protected void unableToVerifyLicense()
  {
    // This activity is the dialog's listener, so results from it reach onResult with a TextDialog
    // sender, which calls checkMarket; the button is relabelled check now.
    TextDialog dlg = new TextDialog(this, R.string.app_name, R.string.unable_to_verify, this, 0);
    dlg.getOkBtn().setText( R.string.check_now );
    dlg.show();
  }
  /**
   * Each gated button calls this while mDemoExpired is set; it only shows the license dialog
   * again.
   */
  protected void getFullVersion()
  {
    unableToVerifyLicense();
  }


  protected void tidyUpDatabase ()
  {
    // This activity is passed as the JobCaller: doJob does the work and onJobFinished shows the
    // toast.
    JobWithProgressDlg job = new JobWithProgressDlg( 0, this, this, R.string.working, R.string.tidying_up );
    job.runJob();
  }
  
  @Override
  public void doJob( JobWithProgressDlg job )
  {
    int databaseIdx;

    // Visits each database id from 0 to names.length-1 and issues one tidy-up query for each.
    for ( databaseIdx = 0; databaseIdx < mDatabaseNames.length; databaseIdx++ )
    {
      String messageText = getString( R.string.tidying_up );
      messageText += "\n" + getResources().getString( R.string.database );
      // The displayed name is read from the opposite end of the array: with three names, index 0
      // shows the third name and index 2 shows the first.
      messageText += ": " + mDatabaseNames[mDatabaseNames.length - databaseIdx - 1];
      job.sendMessage( JobWithProgressDlg.MSG_CHANGE_MESSAGE_TEXT, messageText );
       
      Uri uri = ContentUris.withAppendedId( Consts.TIDY_UP_DATABASE_URI, databaseIdx );
      // The query works as a command; the returned cursor is not read.
      getContentResolver().query ( uri, null, null, null, null );
    }
  }

  @Override
  public void onJobFinished( JobWithProgressDlg job )
  {
    Toast.makeText( this, R.string.finished, Toast.LENGTH_SHORT ).show();
  }
 
  


  protected void activateProjects ()
  {
    activateProjects ( false );    
  }
  
  /**
   * Runs the activate-projects query at most once a day unless forced, and records the time under
   * a preference key that ends in the database id, such as projectsActivationDate0.
   */
  protected void activateProjects ( boolean force )
  {
    int databaseId = DatabaseInfo.getDatabaseId();
    boolean activate = force;
    Date now = new Date();      
    if ( activate == false )
    {
      // The stored date is read only while nothing is cached in memory; once a date is cached, it
      // is used whatever the current database id.
      if ( mProjectsActivationDate == null )
      {
        SharedPreferences prefs = getSharedPreferences( "ecx.goals", MODE_PRIVATE );
        String date = prefs.getString( "projectsActivationDate" + databaseId, "" );
        if ( date.length() != 0 )
        {
          // An empty string means no activation has been recorded yet, which leaves the date null
          // and forces activation below.
          mProjectsActivationDate = ECLDate.parseInt( date ).getDate();
        }
      }
      // Activate at most once a day unless forced
      if ( ( mProjectsActivationDate != null ) && ( ECLDate.subtractDays ( now, mProjectsActivationDate ) < 1 ) )
      {
        activate = false;
      }
      else
      {
        activate = true;
      }
    }
    if ( activate == true )
    {
      getContentResolver().query ( Consts.ACTIVATE_PROJECTS_URI, null, null, null, null );
      SharedPreferences prefs = getSharedPreferences( "ecx.goals", MODE_PRIVATE );
      SharedPreferences.Editor editor = prefs.edit();
      // The cache and the preference get the same time, so the next unforced call within a day
      // skips the query.
      mProjectsActivationDate = now;
      editor.putString ( "projectsActivationDate" + databaseId, ECLDate.toStringInt( mProjectsActivationDate ) );

      
      // commit writes synchronously, so the date is stored before the method returns.
      editor.commit();
    }
    
  }
  
  /**
   * Shared callback for dialogs and other senders that have this activity as listener; the
   * sender's type decides the branch, and the int result is not used.
   */
  public void onResult( Object sender, int result )
  {
    if ( sender instanceof RadioBtnDialog )
    {
      RadioBtnDialog dialog = (RadioBtnDialog)sender;
      // mRadioBtnDlgAction was set just before the dialog was shown and says which of the two
      // radio dialogs answered.
      if ( mRadioBtnDlgAction == RBD_ACTION_SOMEDAY )
      {
        // Someday dialog: the second option, actions, opens someday-maybe actions; otherwise the
        // someday projects list opens.
        if ( dialog.option2Selected() )
        {
          Intent i = new Intent("android.intent.action.ecx.SOMEDAY_MAYBE");
          startActivity( i );
        }
        else
        {
          Intent i = new Intent("android.intent.action.ecx.SOMEDAY_PROJECTS");
          startActivity( i );
        }
      }
      else
      {
        // Project review dialog: the first option lists all projects; otherwise only stalled
        // projects are listed.
        if ( dialog.option1Selected() )
        {
          startActivity(new Intent("android.intent.action.ecx.REVIEW_PROJECTS"));
        }
        else
        {
          startActivity(new Intent("android.intent.action.ecx.REVIEW_STALLED_PROJECTS"));
        }
      }
   }
    else if (sender instanceof TextDialog)
    {
      mLicenseVerifier.checkMarket(this);
    }
    else
    {
      // Any other sender rechecks the license state: a lock shows the license dialog again,
      // otherwise the flag is cleared and the full icons are restored.
      if (mLicenseVerifier.getState() == LicenseVerifier.LS_NL_LOCK)
      {
        unableToVerifyLicense();
      }
      else
      {
        mDemoExpired = false;
        updateImages();
      }
    }
  }
  
  
  public void repeatActions ()
  {
    // The query works as a command; it runs on create, on resume and when the database is changed
    // from the menu.
    getContentResolver().query(Consts.REPEAT_ACTIONS_URI, null, null, null, null);
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Put before the call to super so the flag travels with the saved state; showDialogs only
    // checks that the key exists.
    outState.putBoolean(ORIENTATION_CHANGED, true);

    super.onSaveInstanceState( outState );
  }

  @Override
   public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    // Back or home refreshes the home-screen widget, and the key then goes on to the default
    // handling, so back still behaves as usual.
    if ( ( keyCode == KeyEvent.KEYCODE_BACK ) || ( keyCode == KeyEvent.KEYCODE_HOME ) )
    {
      WidgetUpdater.updateWidget( this );
    }
    return super.onKeyDown( keyCode, event );
  }

  public ECLDate getExpirationDate ()
  {
    return mExpHelper.getExpirationDate();
  }

  /**
   * Chooses the lite drawable while mDemoExpired is set, else the full one; the panel layout puts
   * it above the text, and the list layout puts it on the left with an arrow on the right.
   */
  protected void setBtnDrawable(Button btn, int drawableLite, int drawableFull)
  {
    int drawable;
    if (mDemoExpired)
    {
      drawable = drawableLite;
    }
    else
    {
      drawable = drawableFull;
    }
    if (mPanel)
    {
      btn.setCompoundDrawablesWithIntrinsicBounds(0,drawable,0,0);
    }
    else
    {
      btn.setCompoundDrawablesWithIntrinsicBounds(drawable,0,R.drawable.list_right_arrow,0);
    }
  }

  /**
   * Covers exactly the eight buttons gated by mDemoExpired; the projects, actions and today
   * buttons are not touched here.
   */
  protected void updateImages()
  {
    Button btnContexts     = (Button)findViewById(R.id.dashboard_button_contexts);
    Button btnRefocus      = (Button)findViewById(R.id.dashboard_button_refocus);
    Button btnByContext    = (Button)findViewById(R.id.dashboard_button_by_context);
    Button btnNextActions  = (Button)findViewById(R.id.dashboard_button_next_actions);
    Button btnInbox        = (Button)findViewById(R.id.dashboard_button_inbox);
    Button btnWaitingFor   = (Button)findViewById(R.id.dashboard_button_waiting_for);
    Button btnProjects2    = (Button)findViewById(R.id.dashboard_button_projects2);
    Button btnSomeday      = (Button)findViewById(R.id.dashboard_button_someday);

    setBtnDrawable(btnContexts,R.drawable.context_32_lite,R.drawable.context_32_mp);
    setBtnDrawable(btnRefocus,R.drawable.focus_32_lite,R.drawable.focus_32_mp);
    setBtnDrawable(btnByContext,R.drawable.context_32_lite,R.drawable.context_32_mp);
    setBtnDrawable(btnNextActions,R.drawable.nextaction_32_lite,R.drawable.nextaction_32_mp);
    setBtnDrawable(btnInbox,R.drawable.inbox_32_lite,R.drawable.inbox_32_mp);
    setBtnDrawable(btnWaitingFor,R.drawable.waitingfor_32_lite,R.drawable.waitingfor_32_mp);
    setBtnDrawable(btnProjects2,R.drawable.projects_32_lite,R.drawable.projects_32_mp);
    setBtnDrawable(btnSomeday,R.drawable.someday_32_lite,R.drawable.someday_32_mp);
  }

  /**
   * With lite set, hides the eight gated buttons as INVISIBLE, which keeps their space, and blanks
   * the four beam titles; with lite clear, only the titles are restored and button visibility
   * stays as it is.
   */
  protected void showOrHidePanelButtons(boolean lite)
  {
    if (lite)
    {
      ((Button)findViewById(R.id.dashboard_button_contexts)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.dashboard_button_refocus)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.dashboard_button_by_context)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.dashboard_button_next_actions)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.dashboard_button_inbox)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.dashboard_button_waiting_for)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.dashboard_button_projects2)).setVisibility(View.INVISIBLE);
      ((Button)findViewById(R.id.dashboard_button_someday)).setVisibility(View.INVISIBLE);
    }
    ((TextView)findViewById(R.id.dashboard_text_plan)).setText(lite?"":getString(R.string.dashboard_plan));
    ((TextView)findViewById(R.id.dashboard_text_refresh)).setText(lite?"":getString(R.string.dashboard_refresh));
    ((TextView)findViewById(R.id.dashboard_text_act)).setText(lite?"":getString(R.string.dashboard_act));
    ((TextView)findViewById(R.id.dashboard_text_review)).setText(lite?"":getString(R.string.dashboard_review));
  }

  protected void applyLayout()
  {
    // Reads the preference directly; onCreate sets mPanel from the same preference just before
    // calling this method.
    if (mPrefs.getDashboardPanel())
    {
      setContentView(R.layout.dashboard);
    }
    else
    {
      setContentView(R.layout.dashboard_list);
    }
    setTitle( getString(R.string.app_name) + " - " + getString(R.string.dashboard) );
    // Has to follow setContentView, since it looks up views in the new layout.
    showBeamsAndButtons();
  }

  /**
   * Hides the beams and buttons that the dashboard settings switch off. A hidden beam hides its
   * title and all its buttons.
   */
  protected void showBeamsAndButtons()
  {
    showBeam(AppPreferences.BEAM_PLAN, R.id.dashboard_text_plan, new int[][] {
        {AppPreferences.BUTTON_PROJECTS, R.id.dashboard_button_projects},
        {AppPreferences.BUTTON_CONTEXTS, R.id.dashboard_button_contexts}});
    showBeam(AppPreferences.BEAM_PREPARE, R.id.dashboard_text_refresh, new int[][] {
        {AppPreferences.BUTTON_ACTIONS, R.id.dashboard_button_actions},
        {AppPreferences.BUTTON_REFOCUS, R.id.dashboard_button_refocus}});
    showBeam(AppPreferences.BEAM_ACT, R.id.dashboard_text_act, new int[][] {
        {AppPreferences.BUTTON_TODO, R.id.dashboard_button_today},
        {AppPreferences.BUTTON_BY_CONTEXT, R.id.dashboard_button_by_context},
        {AppPreferences.BUTTON_NEXT_ACTIONS, R.id.dashboard_button_next_actions}});
    showBeam(AppPreferences.BEAM_REVIEW, R.id.dashboard_text_review, new int[][] {
        {AppPreferences.BUTTON_PROJECTS_2, R.id.dashboard_button_projects2},
        {AppPreferences.BUTTON_SOMEDAY_MAYBE, R.id.dashboard_button_someday},
        {AppPreferences.BUTTON_WAITING_FOR, R.id.dashboard_button_waiting_for},
        {AppPreferences.BUTTON_INBOX, R.id.dashboard_button_inbox}});
  }

  /**
   * Each row of buttons holds a button number within the beam and the button's view id.
   */
  protected void showBeam(int beamNo, int titleId, int[][] buttons)
  {
    boolean beamVisible = mPrefs.getDashboardBeamVisible(beamNo);
    // GONE takes the view out of the layout, so a hidden beam or button leaves no gap.
    findViewById(titleId).setVisibility(beamVisible ? View.VISIBLE : View.GONE);
    for (int[] button : buttons)
    {
      // A button shows only when both its beam and its own setting are on.
      boolean visible = beamVisible && mPrefs.getDashboardButtonVisible(beamNo, button[0]);
      findViewById(button[1]).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * setContentView replaces every view, so the spinner reference, listeners and icons must be set
   * up again; updateDatabaseName runs before assignListeners because assignListeners uses
   * mDatabaseSpinner.
   */
  protected void reloadLayout()
  {
    mPanel = mPrefs.getDashboardPanel();
    if (mPanel)
    {
      setContentView(R.layout.dashboard);
    }
    else
    {
      setContentView(R.layout.dashboard_list);
    }
    showBeamsAndButtons();
    updateDatabaseName();
    assignListeners();
    updateImages();
  }

  protected void assignListeners()
  {
    // Each button is registered with the help manager under its own number, from 1 to 11.
    HelpManager helpMan =  HelpManager.getInstance();
    
    Button btnContexts = (Button)findViewById( R.id.dashboard_button_contexts );
    btnContexts.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        if (mDemoExpired)
        {
          getFullVersion();
        }
        else
        {
          startActivity(new Intent("android.intent.action.ecx.CONTEXT_LIST"));
        }
      }
    });
    helpMan.registerView(btnContexts, 1);

    Button btnProjects = (Button)findViewById( R.id.dashboard_button_projects );
    btnProjects.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        startActivity(new Intent("android.intent.action.ecx.PROJECT_LIST"));
      }
    });
    helpMan.registerView(btnProjects, 2);

    Button btnActions = (Button)findViewById( R.id.dashboard_button_actions );
    btnActions.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        startActivity(new Intent("android.intent.action.ecx.ACTION_LIST"));
      }
    });
    helpMan.registerView(btnActions, 3);

    Button btnRefocus = (Button)findViewById( R.id.dashboard_button_refocus );
    btnRefocus.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        if (mDemoExpired)
        {
          getFullVersion();
        }
        else
        {
          // Refocus forces project activation before it opens its first screen.
          activateProjects(true);
          startActivity(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_1"));
        }
      }
    });
    helpMan.registerView(btnRefocus, 4);

    Button btnByContext = (Button)findViewById( R.id.dashboard_button_by_context );
    btnByContext.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        if (mDemoExpired)
        {
          getFullVersion();
        }
        else
        {
          SortingContextPicker cp = new SortingContextPicker (Dashboard.this);
          // RFU_SELECT_CONTEXT lets onActivityResult recognise this pick when it returns.
          cp.getResult(RFU_SELECT_CONTEXT);
        }
      }
    });
    helpMan.registerView(btnByContext, 5);

    Button btnToday = (Button)findViewById( R.id.dashboard_button_today );
    btnToday.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        startActivity(new Intent("android.intent.action.ecx.TODO"));
      }
    });

    helpMan.registerView(btnToday, 6);

    Button btnNextActions = (Button)findViewById( R.id.dashboard_button_next_actions );
    btnNextActions.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
      	if (mDemoExpired)
      	{
      	  getFullVersion();
      	}
      	else
      	{
          // Next actions and project review both refresh automatic next actions before they open.
          updateAutoNextActions();
          startActivity(new Intent("android.intent.action.ecx.NEXT_ACTIONS"));
        }
      }
    });
    helpMan.registerView(btnNextActions, 7);

    Button btnInbox = (Button)findViewById( R.id.dashboard_button_inbox );
    btnInbox.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        if (mDemoExpired)
        {
          getFullVersion();
        }
        else
        {
          startActivity(new Intent("android.intent.action.ecx.INBOX"));
        }
      }
    });
    helpMan.registerView(btnInbox, 8);

    Button btnWaitingFor = (Button)findViewById( R.id.dashboard_button_waiting_for );
    btnWaitingFor.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        if (mDemoExpired)
        {
          getFullVersion();
        }
        else
        {
          startActivity(new Intent("android.intent.action.ecx.WAITING_FOR"));
        }
      }
    });
    helpMan.registerView(btnWaitingFor, 9);

    Button btnProjects2 = (Button)findViewById( R.id.dashboard_button_projects2 );
    btnProjects2.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        if (mDemoExpired)
        {
          getFullVersion();
        }
        else
        {
           updateAutoNextActions();
          RadioBtnDialog dlg = new RadioBtnDialog (Dashboard.this, Dashboard.this,
          R.string.review_projects_dialog_title,
          R.string.all_projects,
          R.string.stalled_projects,
          R.string.projects, false, -1);
          // Set before show so that onResult routes the answer to the project review branch.
          mRadioBtnDlgAction = RBD_ACTION_PROJECTS;
          dlg.show();
        }
      }
    });
    helpMan.registerView(btnProjects2, 10);

    Button btnSomeday = (Button)findViewById( R.id.dashboard_button_someday );
    btnSomeday.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        if (mDemoExpired)
        {
          getFullVersion();
        }
        else
        {
          RadioBtnDialog dlg = new RadioBtnDialog (Dashboard.this, Dashboard.this,
          R.string.projects_actions_dialog_title,
          R.string.projects,
          R.string.actions,
          R.string.someday_maybe, false, -1);
          mRadioBtnDlgAction = RBD_ACTION_SOMEDAY;
          dlg.show();
        }
      }
    });
    helpMan.registerView(btnSomeday, 11);

    mDatabaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
      {
        // Reverses the position back to a database id, matching updateDatabaseName; e.g. with four
        // entries, position 0 gives id 3. The id is saved and also passed as the projection of a
        // query that notifies the provider.
        int selectedId = adapterView.getCount() - position - 1;
        DatabaseInfo.setDatabaseId( selectedId, Dashboard.this );
        getContentResolver().query(Consts.DATABASE_ID_CHANGED_URI, new String[]{""+selectedId}, null, null, null);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView)
      {
      }
    });

  }

  protected void showDialogs(Bundle savedInstanceState )
  {
    // Recreation is detected by the key from onSaveInstanceState; the welcome dialog is skipped
    // then, and also when the launch asks for the to-do list.
    boolean orientChanged =  (savedInstanceState != null && savedInstanceState.containsKey(ORIENTATION_CHANGED));
    if ((mPrefs.getShowWelcomeScreens()) && !orientChanged && !getIntent().hasExtra("showTodoList"))
    {
      WelcomeDlg dlg = new WelcomeDlg(this);
      dlg.show();
    }
    if (mPrefs.getShowVersionInfo())
    {
      VersionInfo dlg = new VersionInfo(this);
      dlg.show();
      // Cleared after one showing, so the version dialog appears once until the preference is set
      // again.
      mPrefs.setShowVersionInfo(false);
    }
  }
  
  protected void checkExpiration()
  {
    // Must run first, because it creates the verifier whose state is read next.
    verifyLicense();
    mDemoExpired = (mLicenseVerifier.getState() == LicenseVerifier.LS_NL_LOCK);
    if (mDemoExpired)
    {
      // Informed flag 1 covers the lock message and flag 0 the connect-to-internet message, so
      // each message is shown once.
      if (!mPrefs.getLicenseInformed(1))
      {
        unableToVerifyLicense();
        mPrefs.setLicenseInformed(1,true);
      }
    }
    else if (mLicenseVerifier.getState() == LicenseVerifier.LS_NL_INFORM)
    {
      boolean alreadyShown = mPrefs.getLicenseInformed(0);
      if (!alreadyShown)
      {
        new AlertDialog.Builder(this)
        .setIcon( R.drawable.dialog_info )
        .setTitle( R.string.app_name )
        .setMessage( R.string.connect_to_the_internet )
        .setPositiveButton( R.string.ok, null )
        .show();
        mPrefs.setLicenseInformed(0,true);
      }
    }
  }

  
  protected void updateAutoNextActions()
  {
    getContentResolver().query(Consts.UPDATE_AUTO_NEXT_ACTION_URI, null, null, null, null);
  }
  
  protected void verifyLicense()
  {
    mLicenseVerifier = new LicenseVerifier(this);
    mLicenseVerifier.checkLicense();
  }

  @Override
  protected void onDestroy()
  {
    // The null check covers a destroy before verifyLicense has run, and clearing the field means
    // the verifier is closed only once.
    if (mLicenseVerifier != null)
    {
      mLicenseVerifier.close();
      mLicenseVerifier = null;
    }
    super.onDestroy();
  }
}
