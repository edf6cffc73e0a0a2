/*
 * Fills a newly created SQLite database with the fixed lookup rows the app needs and, depending on
 * a sample number, with demo contexts, categories, projects and actions. createDatabase stores the
 * database and context in fields, then runs createStandardItems followed by createSampleItems.
 * Every helper writes through mDb, so nothing works before those fields are set. Icon and entry
 * ids come from one shared counter, lastId, while status, focus and duration rows use fixed ids.
 * The ids returned by the generate methods are kept in fields so later inserts can refer to them,
 * which makes call order matter: icons come first because contexts and categories look up their
 * icon row by resource id.
 */
package com.dordador.sales.goals.full.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * An instance keeps the counter and the id fields from its last run and never resets them. A
 * second createDatabase call on the same instance therefore keeps numbering from where the
 * previous run stopped, not from 3.
 */
public class SampleDatabasesGenerator {
	/**
	 * Built from the runtime class, so a subclass logs under its own simple name instead of this
	 * class's name.
	 */
	protected final String TAG = getClass().getSimpleName();
	
	// ids 1 and 2 are reserved for the inbox category and the inbox project
	protected int lastId = 2;
	//Short names
	protected final String someday = "<someday>";
	protected final String none = "<none>";
	
	/**
	 * Set only by createDatabase and used by every insert and query helper. Calling a helper
	 * before it is set dereferences null and throws a NullPointerException.
	 */
	protected SQLiteDatabase mDb;
	/**
	 * Read only when the inbox category and inbox project take their names from string resources.
	 */
	protected Context mContext;
	
	// short names of ids from the latest database creation
	protected int ctxAtTheGym, ctxInTheOffice,ctxAtHome, ctxInTheGarage, ctxInTheCity,
		ctxInTheCar, ctxOnline, ctxShopping,  
		catHome, catFamily, catChildren, catBusiness, catLeisure, catHealth,
		catErrands, catCar, catProductivity, catVacation, catWorkout,
		inboxCat, inboxProj, dur15m, dur30m, dur1d, 
		dur1h, dur2h, dur3h, dur4h, dur5h, dur6h,
		focImmediate, focLater, focNext, focSoon, 
		prActive, prDropped, prFinished, prInactiveUntil, prInactive, 
		prCatActive, prCatInactive, 
		stNotStarted, stStarted, stDone, stCancelled, stWaitingFor;		
	

	/**
	 * Shifts dbId by one to pick the sample set: dbId 0 gives set 1, 1 gives set 2 and 2 gives set
	 * 3. Any other value adds the standard items only, because createSampleItems tests just for 1,
	 * 2 and 3. The tables must already exist.
	 */
	public void createDatabase(SQLiteDatabase db, int dbId, Context c) {
		mDb = db;
		mContext = c;
		
		// Standard items must come first. The sample methods read the status, focus, duration,
		// category and context id fields these steps fill in, and they look up icon rows that the
		// first step inserts.
		createStandardItems();
		// sample data sets are numbered from 1
		createSampleItems(dbId + 1);
	}

	/** You must have created required tables before calling this method */
	protected void createStandardItems() {
		// Icons go first because addContext and addCategory, called by the next two steps, query
		// the Icon table for the row matching a 32-pixel resource. A missing row makes that query
		// throw.
		generateIcons();
		// Fills the six default ctx fields used by every sample set. The gym and garage contexts
		// are added later, and only for sets 1 and 2.
		generateDefaultContexts();
		generateDefaultCategories();
		// Statuses, focuses and durations use explicit ids and do not touch lastId, so their order
		// relative to each other does not change any counter-based id.
		generateStatuses();
		generateFocuses();
		generateDurations();
		generateProjCatStatuses();
		generateProjStatuses();
		// The inbox rows take fixed ids from Consts instead of the counter. The inbox category is
		// looked up by the empty_32 icon, so it also depends on generateIcons having run.
		generateInbox();
		
		// Logged at verbose level only. The log does not check whether any insert succeeded.
		Log.v(TAG, "Standard data generated.");
	}
	
	/** You must have created required tables before calling this method */
	protected void createSampleItems(int sampleVersion) {
		
		// Sets 1 and 2 add two contexts on top of the six defaults. Set 3 keeps only the defaults.
		if (sampleVersion == 1 || sampleVersion == 2) {
			ctxAtTheGym = addContext("At the Gym", R.drawable.smile_32_mp);
			ctxInTheGarage = addContext("In the garage", R.drawable.garage_32_mp);
		}
		
		// Set 2 adds eight category rows where only Home and Business get prCatActive; set 3 adds
		// the same eight names, all with prCatActive. These calls overwrite the cat fields set by
		// generateDefaultCategories, so projects created afterwards refer to the newer rows.
		if (sampleVersion == 2 || sampleVersion == 3) {
			if (sampleVersion == 2) {
				catHome = addCategory("Home", R.drawable.home_32_mp, prCatActive);
				catFamily = addCategory("Family", R.drawable.context_family_32_mp,
					prCatInactive);
				catChildren = addCategory("Children", R.drawable.context_children_32_mp,
					prCatInactive);
				catBusiness = addCategory("Business", R.drawable.context_work_32_mp,
					prCatActive);
				catLeisure = addCategory("Leisure", R.drawable.leisure_32_mp,
					prCatInactive);
				catHealth = addCategory("Health", R.drawable.rcross_32_mp,
					prCatInactive);
				catErrands = addCategory("Errands", R.drawable.errands_32_mp,
					prCatInactive);
				catCar = addCategory("Car", R.drawable.car_32_mp,
					prCatInactive);
			}
			
			if (sampleVersion == 3) {
				catHome = addCategory("Home", R.drawable.home_32_mp, prCatActive);
				catFamily = addCategory("Family", R.drawable.context_family_32_mp,
					prCatActive);
				catChildren = addCategory("Children", R.drawable.context_children_32_mp,
					prCatActive);
				catBusiness = addCategory("Business", R.drawable.context_work_32_mp,
					prCatActive);
				catLeisure = addCategory("Leisure", R.drawable.leisure_32_mp,
					prCatActive);
				catHealth = addCategory("Health", R.drawable.rcross_32_mp,
					prCatActive);
				catErrands = addCategory("Errands", R.drawable.errands_32_mp,
					prCatActive);
				catCar = addCategory("Car", R.drawable.car_32_mp,
					prCatActive);
			}
		}
		
		// Workout, Productivity and Vacation exist only in sets 1 and 2. The set-1 projects depend
		// on catProductivity and catVacation, and set 2 uses catWorkout and catProductivity.
		if (sampleVersion == 1 || sampleVersion == 2) {
			catWorkout = addCategory("Workout", R.drawable.gym_32_mp, prCatInactive);
			catProductivity = addCategory("Productivity", R.drawable.context_work_32_mp,
				prCatActive);
			catVacation = addCategory("Vacation", R.drawable.vacation_32_gf,
				prCatInactive);
		}
		
		// Set 2 builds a realistic demo. Each addProject result goes into pr, which the following
		// addAction calls pass as projectId. ac is captured only when contexts are attached. The
		// last two int arguments of addAction are the next-action flag and the inbox flag.
		if (sampleVersion == 2) {
			int pr = addProject("Housekeeping", catHome, prActive, "<none>", "<none>",
				"<none>", "Take care of the house", "<none>");
			// A project is created before its actions, so pr always holds the id of an existing
			// project when the action rows are written.
			int ac = addAction("Mow the lawn", pr, stNotStarted, dur30m, focNext,
				"<none>", "2009-09-13", null, 0, 0);
			// assignContext needs the action id, which is why addAction's return value is captured
			// before each call.
			assignContext(ac, ctxAtHome);
			ac = addAction("Clean the windows", pr, stStarted, dur2h, focNext,
				"<none>", "<none>", null, 0, 1);
			assignContext(ac, ctxAtHome);

			pr = addProject("Grandma's birthday", catFamily, prInactive, "<none>",
				"2009-09-20", "<none>", "Obvious!", "<none>");
			// nextAction 1 marks this as the project's next action. In set 2, each project that
			// has one flags exactly one action this way.
			addAction("Saturday or Sunday?", pr, stNotStarted, dur15m, focNext,
				"<none>", "<none>", null, 1, 0);
			ac = addAction("Find a restaurant", pr, stDone, dur30m, focNext,
				"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxOnline);
			addAction("Invite guests", pr, stNotStarted, dur30m, focNext,
				"<none>", "<none>", null, 0, 0);

			pr = addProject("Pick school for Jimmy", catHome, prInactive, "<none>",
				"<none>", "<none>", "Choose the best one", "<none>");
			ac = addAction("Find schools in the area", pr, stNotStarted, dur3h, focNext,
				"<none>", "<none>", null, 1, 0);
			assignContext(ac, ctxOnline);
			addAction("Prepare a list of schools", pr, stNotStarted, dur30m, focNext,
				"<none>", "<none>", null, 0, 0);
			addAction("Make appointments to visit each school", pr, stStarted, dur1h,
				focNext, "<none>", "<none>", null, 0, 0);
			addAction("Assemble documents", pr, stNotStarted, dur1h, focNext,
				"<none>", "<none>", null, 0, 1);
			addAction("Apply and enroll", pr, stNotStarted, dur1h, focNext,
				"<none>", "<none>", null, 0, 0);
			
			// prInactiveUntil combined with the someday marker postpones the project without an
			// end date. Learn snowboarding below instead gets a concrete date in the same slot.
			pr = addProject("Get a fun board game", catFamily, prInactiveUntil, someday, "<none>",
					"<none>", "Find an interesting alternative for watching TV",
					"<none>");
			ac = addAction("See what's in stores", pr, stNotStarted, dur1h, focNext,
				"<none>", "<none>", null, 1, 0);
			// Two assignContext calls on one action insert two ContextOfTask rows under the same
			// _id.
			assignContext(ac, ctxInTheCity);
			assignContext(ac, ctxShopping);
			addAction("Read about popular games", pr, stNotStarted, dur30m, focNext,
				"<none>", "<none>", null, 0, 1);
			addAction("Find a board game community", pr, stNotStarted, dur30m,
				focNext, "<none>", "<none>", null, 0, 0);
			
			// The deadline argument is a plain text date, so it goes into Project.deadlineDate
			// exactly as written.
			pr = addProject("Upgrade equimpment", catBusiness, prInactive, "<none>",
				"2009-10-31", "<none>", "Better working conditions for the staff",
				"<none>");
			addAction("Find products", pr, stNotStarted, dur3h, focNext,
				"<none>", "<none>", null, 1, 0);
			ac = addAction("Read reviews", pr, stNotStarted, dur1h, focNext,
				"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheOffice);
			addAction("Find best prices", pr, stStarted, dur1h, focNext,
				"<none>", "<none>", null, 0, 0);
			addAction("Order equipment", pr, stNotStarted, dur30m, focNext,
				"<none>", "<none>", null, 0, 0);
			addAction("Make the payment", pr, stNotStarted, dur15m, focNext,
				"2009-09-15", "<none>", null, 0, 0);
			// Both fromDate and deadlineDate are set here. They are stored as text in
			// Task.startDate and Task.deadlineDate.
			addAction("Accept delivery", pr, stNotStarted, dur1h, focNext,
				"2009-09-01", "2009-09-30", null, 0, 0);
			ac = addAction("Install equipment", pr, stNotStarted, dur1d, focNext,
				"2009-10-01", "2009-10-31", null, 0, 0);
			assignContext(ac, ctxInTheOffice);
			
			pr = addProject("Consider new sales opportunities", catBusiness, prActive,
				"<none>", "<none>", "<none>", "Stable income", "<none>");
			addAction("Do market research", pr, stStarted, dur1d, focNext,
				"<none>", "<none>", null, 1, 0);
			ac = addAction("Hold staff meeting", pr, stNotStarted, dur3h, focNext,
				"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheOffice);
			ac = addAction("Discuss with accountant", pr, stDone, dur1h, focNext,
				"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheOffice);
			
			pr = addProject("Initiate new sales project", catBusiness, prInactiveUntil,
				someday, "<none>", "<none>", "Increase sales", "<none>");
			ac = addAction("Hold kick off meeting", pr, stNotStarted, dur2h, focNext,
				"<none>", "<none>", null, 1, 0);
			assignContext(ac, ctxInTheOffice);
			// One of the few sample actions using stCancelled, so a cancelled action exists in the
			// data set.
			addAction("Hire new salesman", pr, stCancelled, dur2h, focNext,
				"<none>", "<none>", null, 0, 0);
			addAction("Get agreement on scope", pr, stNotStarted, dur2h, focNext,
				"<none>", "<none>", null, 0, 0);
			addAction("Gather requirements", pr, stNotStarted, dur2h, focNext,
				"<none>", "<none>", null, 0, 0);
			addAction("Determine goals", pr, stNotStarted, dur2h, focNext,
				"<none>", "<none>", null, 0, 0);
			// stWaitingFor rows such as this one give the waiting-for state some sample content.
			addAction("Draft plan", pr, stWaitingFor, dur3h, focNext,
				"<none>", "<none>", null, 0, 0);
			
			pr = addProject("Organize trip", catLeisure, prInactive, "<none>", "<none>",
					"<none>", "Rest and relaxation with the family", "<none>");
			ac = addAction("Buy tickets", pr, stWaitingFor, dur30m, focNext, "<none>",
					"<none>", null, 0, 0);
			assignContext(ac, ctxOnline);
			assignContext(ac, ctxInTheCity);
			ac = addAction("Plan the route", pr, stStarted, dur1h, focNext,
					"<none>", "<none>", null, 1, 0);
			assignContext(ac, ctxAtHome);
			addAction("Book hotel rooms", pr, stNotStarted, dur30m, focNext,
					"<none>", "<none>", null, 0, 0);
			ac = addAction("Pack bags", pr, stNotStarted, dur1h, focNext,
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxAtHome);
			
			// A project inactive until a concrete date: the date string lands in
			// Project.inactiveBeforeDate.
			pr = addProject("Learn snowboarding", catWorkout, prInactiveUntil, "2009-12-01",
					"<none>", "<none>", "Check whether it is even better than skiing", 
					"<none>");
			ac = addAction("Buy a snowboard", pr, stNotStarted, dur2h, focNext,
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			assignContext(ac, ctxShopping);
			addAction("Get snowboarding gear", pr, stNotStarted, dur1h, focNext,
					"<none>", "<none>", null, 0, 1);
			addAction("Read snowboarding tips", pr, stStarted, dur3h, focNext,
					"<none>", "<none>", null, 1, 0);
			addAction("Find snowboarding destinations", pr, stWaitingFor, dur2h, focNext,
					"<none>", "<none>", null, 0, 0);
			
			pr = addProject("Errands", catErrands, prInactive, "<none>", "<none>",
					"<none>", "Accomplish all the small things one can't live without",
					"<none>");
			// Actions can be postponed too: someday passed as fromDate ends up in Task.startDate.
			ac = addAction("Go to the library", pr, stNotStarted, dur1h, focNext, 
					someday, "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			ac = addAction("Go to the movie theater", pr, stNotStarted, dur1h, focNext, 
					someday, "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			ac = addAction("Pick up the mail at the post office", pr, stNotStarted, dur30m, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			ac = addAction("Grocery shopping", pr, stNotStarted, dur1h, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			assignContext(ac, ctxShopping);
			ac = addAction("Take clothes to dry cleaning", pr, stNotStarted, dur30m, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			ac = addAction("Buy gardening supplies", pr, stNotStarted, dur2h, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			assignContext(ac, ctxShopping);
			ac = addAction("Pay insurance", pr, stNotStarted, dur30m, focNext, 
					"<none>", "2009-10-20", null, 0, 0);
			assignContext(ac, ctxAtHome);
			ac = addAction("Call Jane", pr, stNotStarted, dur15m, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxAtHome);
			ac = addAction("Find sunglasses", pr, stNotStarted, dur15m, focNext, 
					"<none>", "<none>", null, 0, 0);
			// Three contexts on one action produce three ContextOfTask rows with the same _id.
			assignContext(ac, ctxAtHome);
			assignContext(ac, ctxInTheCar);
			assignContext(ac, ctxInTheGarage);
			
			pr = addProject("Change the tires", catCar, prInactive, "<none>", "<none>",
					"<none>", "Safe driving",
					"<none>");
			addAction("Call the mechanic", pr, stNotStarted, dur15m, focNext, 
					"<none>", "2009-09-10", null, 1, 0);
			ac = addAction("Leave the car", pr, stNotStarted, dur1h, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			ac = addAction("Pick up the car", pr, stNotStarted, dur1h, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			
			pr = addProject("Sell old car", catCar, prInactive, "<none>", "<none>",
					"<none>", "Be able to buy a new one",
					"<none>");
			addAction("Read advertisements", pr, stNotStarted, dur30m, focNext, 
					"<none>", "<none>", null, 1, 0);
			addAction("Determine good price", pr, stNotStarted, dur2h, focNext, 
					"<none>", "<none>", null, 0, 0);
			
			// A project whose name matches its category. The two are separate rows with separate
			// counter ids.
			pr = addProject("Car", catCar, prInactive, "<none>", "<none>",
				"<none>", "Car maintenance",
				"<none>");
			ac = addAction("Wash the car", pr, stNotStarted, dur30m, focNext, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxInTheCity);
			addAction("Renew parking permit", pr, stNotStarted, dur15m, focNext, 
					"<none>", "<none>", null, 0, 0);
			
			pr = addProject("Choose fast reading course", catProductivity, prInactive, "<none>", "<none>",
					"<none>", "Read more books",
					"<none>");
			addAction("Investigate course offers", pr, stNotStarted, dur1h, focNext, 
					"<none>", "<none>", null, 0, 0);
			ac = addAction("Talk to course graduates", pr, stNotStarted, dur2h, focNext, 
					"<none>", "<none>", null, 1, 0);
			assignContext(ac, ctxAtTheGym);
			addAction("Compare course prices", pr, stWaitingFor, dur30m, focNext, 
					"<none>", "<none>", null, 0, 0);
			
			pr = addProject("Paint the living room", catHome, prInactive, "<none>", "<none>",
					"<none>", "Live in a more comfortable environment",
					"<none>");
			addAction("Get color samples", pr, stNotStarted, dur30m, focNext, 
					"<none>", "<none>", null, 1, 0);
			addAction("Choose a wall paint color", pr, stNotStarted, dur1h, focNext, 
					"<none>", "<none>", null, 0, 0);
			addAction("Buy paint", pr, stWaitingFor, dur30m, focNext, 
					"<none>", "<none>", null, 0, 0);
			addAction("Get a painter", pr, stNotStarted, dur1h, focNext, 
					"<none>", "<none>", null, 0, 0);
			
			pr = addProject("Build new summer house", catFamily, prInactiveUntil, someday, "<none>",
					"<none>", "Live more comfortably",
					"<none>");
			// The last set-2 project mixes focus levels, so set 2 uses focImmediate, focNext and
			// focLater. focSoon appears only in set 1.
			addAction("Investigate house offers", pr, stNotStarted, dur5h, focNext, 
					"<none>", "<none>", null, 1, 0);
			addAction("Talk to the architect", pr, stNotStarted, dur1h, focImmediate, 
					"<none>", "<none>", null, 0, 0);
			ac = addAction("Agree on location", pr, stNotStarted, dur6h, focLater, 
					"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxAtHome);
		}
		
		// Set 1 is a single active tour project. Its numbered actions carry instructions in their
		// notes; all are not started, 15 minutes long, with focus next and both flags at 0. They
		// are inserted in step order, so their ids rise with the step number.
		if (sampleVersion == 1) {
			int pr = addProject("Learn about GOALS", catProductivity, prActive,
					"<none>", "<none>", "<none>", "Get organized", "<none>");
			// The note argument goes into Entry.note. The sample actions elsewhere pass null
			// there, which ContentValues stores as SQL NULL.
			addAction("0. Before you start using GOALS", pr, stNotStarted,
					dur15m, focNext, "<none>", "<none>",
					"To finish the Guided Tour and start adding your own actions and " +
					"other data, switch to your Main Database. " +
					"To do so, go back to the dashboard and change the database " +
					"at the bottom. To see a sample database, select the Extra " +
					"Database, use this database to browse some real life " +
					"examples of actions and projects and to try new things without " +
					"altering your primary database. The Extra Database can also be " +
					"used as your spare database if you wish. To go back to this Guided " +
					"Tour, choose the Guided Tour database.", 0 , 0);
			addAction("1. See the More tab", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"GOALS is a personal task manager. The tasks you perform are " +
					"called actions. Main data about each action is collected in the " +
					"Action tab. You don't need to fill all this data. In many " +
					"cases the default value is fine. In this guided tour, please " +
					"choose the numbered actions in the action list one by one and " +
					"perform operations as described in the note of each action. " +
					"Now, return to the action list (press the Back key), choose " +
					"action number 2 and go to its More tab.", 0, 0);
			addAction("2. Get visual help", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"In most of the screens, there is a button with a question mark. " +
					"Press it anytime you need help. Try it out in the actions list. " +
					"You'll see that GOALS enables you to " +
					"store a lot of information about your actions. Enter only the " +
					"information that you need for a particular action. " +
					"To see the help screen, go back to the actions " +
					"list (Back) and press the question mark button. Then " +
					"leave the help screen (Back) and go to action number 3."
					, 0, 0);
			addAction("3. The dashboard", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"The dashboard is the central screen of GOALS. It enables you to " +
					"start any operation. To learn more about the dashboard, " +
					"go back to the dashboard (press Back, Back) and long press (hold " +
					"down) any of the dashboard buttons. When you're done, go to " +
					"Prepare->Actions in the dashboard and go to action number 4."
					, 0, 0);
			// Some step names contain a tab after the number. They are stored exactly as written,
			// tab included.
			addAction("4.	Get textual help", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"When you need some more detailed help, use the Help option from " +
					"the menu. It is available in most of the screens. To try it " +
					"out: return to the action list (Back), go to the menu and choose " +
					"Help. Finally, leave " +
					"the help (Back) and go to action number 5."
					, 0, 0);
			addAction("5. General help", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"General help is available from the dashboard. To have a look " +
					"at it, go to the dashboard (Back, Back), press menu and then " +
					"choose Help. Finally, leave the help (Back) and go to action " +
					"number 6."
					, 0, 0);
			// The arrow text is part of the stored action name, not formatting.
			addAction("<---- 6. Mark as done", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"The minimum information about each action consists of an action name " +
					"and an action status. Find them in the Action tab and change the " +
					"status to see the possible values. The ones you're likely to use " +
					"more frequently are Not Started and Done. " +
					"Return to the action list (Back) and change the status of this action " +
					"directly on the list. Mark this action as done. Do the same for the " +
					"prevoius actions. In the future, you may mark actions as done " +
					"after completing the tutorial steps. " +
					"Go to action number 7 now."
					, 0, 0);
			addAction("7. Restoring the defaults", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"The default value of an action status is Not Started. You may " +
					"restore it anytime by a long press (press and hold down for a few " +
					"seconds). This is the case both in the action tab and in the action list. " +
					"Try it out. It may come in handy, since the default " +
					"value is restored in the same way everywhere else in GOALS. " +
					"Finally, " +
					"go to action number 8."
					, 0, 0);
			addAction("8. Change focus ----->", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Focus in GOALS is equivalent to priority in other task managers. " +
					"The highest focus level is Immediate, the lowest is Later. You may " +
					"change the focus level both " +
					"in the Action tab and in the Action List. Try it out. " +
					"Finally, go to action number 9."
					, 0, 0);
			addAction("9. My to-do list", pr, stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"The to-do list shows you only a subset of actions which are " +
					"in your current interest. They are sorted by " +
					"focus level (from the highest to the lowest). Actions " +
					"with a focus level of later (gray stripe) are excluded from the list. " +
					"Actions with status set do done, cancelled or waiting for are also " +
					"excluded. Finally actions which belong to inactive projects " +
					"or categories are excluded as well. Thanks to this your to-do " +
					"list should never be cluttered with unimportant actions. " +
					"All actions are always available in the Prepare->Actions list " +
					"which serves as an archive. Change the focus on this and some other " +
					"not completed actions, return to the dashboard and choose " +
					"Act->To-Do List to see the results. " +
					"Finally, return to the action list and go to action number 10."
					, 0, 0);			
			addAction("10.	--- COMPLETING THE BASICS ---", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"You are now familiar with the basics of GOALS. Proceed with this tour " +
					"to learn more by going to action number 11."
					, 0, 0);							
			addAction("11.	How long will it take?", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"In the action tab, you may set the approximate duration of an action. " +
					"The default value is 15 minutes. Duration will help you estimate, " +
					"how long a set of actions will take. GOALS displays a duration summary " +
					"for each list of actions. To see how it works, return to the action " +
					"list (Back), press the menu key and choose Duration Summary. Change " +
					"the duration and focus of this or other actions and see the summary " +
					"changing. Do the same in the to-do list. You should also see " +
					"a difference,when you set some actions to Done. Finally, go to action " +
					"number 12."
					, 0, 0);
			addAction("12.	When to start it?", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"The from date is the date to start focusing on the action. In other " +
					"words, you don't need to be preoccupied with the action before the " +
					"from date. Hence, before the from date, your to-do list will " +
					"not contain the action. Try it out with this action. " +
					"Go to the Action tab, set the from date to some future date " +
					"and notice that the action is not in the to-do list. " +
					"Then, go back to the action and set the from date back to None (Hint: use " +
					"the drop down menu at the top of the date dialog). Notice that " +
					"the action reappeared in the to-do list. Finally, go to action " +
					"number 13."
					, 0, 0);							
			addAction("13. Avoiding overdues", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"The due date is the action's deadline. When you set it, " +
					"GOALS will help you meet the deadline. In any list of actions, " +
					"you'll see the number of days left to complete the action " +
					"(unless the list being sorted by from date). For overdue actions, " +
					"the number will be negative and will be displayed in red. " +
					"To try it out, set the due date of this action to some future " +
					"date, then to the current date (today) and lastly to a past date " +
					"and see the results in the action list. " +
					"Because the actions are sorted by due date, you will find this action " +
					"at the top of the list. (This is because actions with due date set " +
					"appear above actions with no due date." + 
					")" +
					"Finally, go to action number 14."
					, 0, 0);	
			addAction("14.	Projects", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Projects are optional in GOALS. It is, however, highly recommended " +
					"that you use them. When you have more than one action to perform " +
					"in order to reach some goal, define a project. To see the project " +
					"list, go to Plan->Projects. Investigate the project " +
					"\u201cLearn about GOALS\u201d, the project you are currently working " +
					"on. Finally, go to action number 15."
					, 0, 0);	
			addAction("15.	Project categories", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Projects fall into various categories. Some categories are " +
					"predefined. In the dashboard, go to Plan->Projects and choose " +
					"Categories of Projects from the menu to see the list of all " +
					"the categories that have been defined. " +
					"Return to the projects (Back), and " +
					"notice that the listed project " +
					"\u201cLearn about GOALS\u201d " +
					"belongs to the category \u201cProductivity\u201d. " +
					"Finally, go to action number 16."
					, 0, 0);	
			addAction("16.	Active or inactive? ", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"You can set any project or category to either active or inactive. " +
					"To do this, go to the project list " +
					"(category list) and change the status by pressing the traffic " +
					"light button. Finally, go to action number 17."
					, 0, 0);			
			addAction("17.	Exclude and include actions", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Actions are included in your to-do list only if both the project " +
					"and the category are set to active. Hence, to exclude an action " +
					"from the to-do list, it is sufficient to set either the project " +
					"or the category to inactive. This makes your to-do list really " +
					"flexible when you deal with multiple projects. To learn more " +
					"about excluding (filtering) and including " +
					"actions, go to the to-do list " +
					"and choose the question mark. Finally, go to action number 18."
					, 0, 0);						
			addAction("18.	--- FULL MODE OFFERS MORE ---", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Congratulations! You are now familiar to GOALS lite mode, which " +
					"employs three dashboard-buttons: Plan->Projects, Prepare->Actions " +
					"and Act->To Do List. To proceed " +
					"with the full mode, which employs all dashboard buttons, " +
					"go to action number 19."
					, 0, 0);			
			// Step 19's inbox review relies on the set-1 actions below that pass 1 as the inbox
			// flag.
			addAction("19. All data complete?", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"All new actions fall into the inbox. Review the inbox to see " +
					"whether all data in these actions is complete and correct. " +
					"If so, clean up the inbox. " +
					"Choose Review->Inbox from the dashboard, see its contents " +
					"(provided here as an example), choose Clean Up Inbox and confirm " +
					"this operation. Notice that the inbox is now empty. Finally, return to action " +
					"number 20."
					, 0, 0);					
			addAction("20.	The contexts", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"It may be convenient to perform an action in a context. Some " + 
					"contexts are predefined. To see them, go to Plan->Contexts " +
					"in the dashboard. Finally, go to action number 21."
					, 0, 0);								
			addAction("21. Buy theatre tickets", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"You can buy theatre tickets either when you are in the city " +
					"or when you are online. Hence add both contexts to this action. " +
					"To do this, go to the contexts tab and use the + button. " +
					"Finally, go to action number 22."
					, 0, 0);							
			addAction("22.	Using contexts", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"When you are in a particular context, go to Act->By Context and choose " +
					"a context to see the actions you can perform. Try it out with " +
					"the contexts In the City and Online. Finally, " +
					"go to action number 23."
					, 0, 0);	
			addAction("23.	Hiding done and cancelled actions", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Did it work well? It is possible that the contexts City and " +
					"Online did NOT lead you to the action named Buy Theatre Tickets. " +
					"In such a case the possible reason is that you marked this " +
					"action as Done. All the lists of the Act group of the dashboard do not " +
					"show the actions with status Done and Cancelled. For good reason. " +
					"You don't need to perform them anymore! Try it out. Change the status " +
					"of Buy Theatre Tickets and see the change in Act->By Context. " +
					"Finally, go to action number 24."
					, 0, 0);										
			addAction("24. Contexts on the map", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"You may attach locatins to appropriate contexts. To see how it works, " +
					"go to Plan->Contexts, choose a context and set its location using " +
					"the From Map button. It will work provided you have Internet access. " +
					"Finally, go to action number 25."
					, 0, 0);															
			addAction("25. Using maps", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"You may select a context from the map and see your current location " +
					"together with contexts having locations." +
					"To see it, go to Act->By Context and choose Select From Map from " +
					"the menu when the list of contexts is displayed. " +
					"Finally, go to action number 26."
					, 0, 0);									
			// Steps 26 and 27 name the two projects created after the tour and the Productivity
			// and Vacation categories. Renaming any of those addProject or addCategory calls means
			// updating these notes too.
			addAction("26.	Change!", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Oops! A change has occurred. The to-do list is not up-to-date " +
					"anymore. What's more, your priorities are different now. " +
					"What should you do? GOALS provides the Refocus Wizard to deal with such " +
					"situations. Assume that the projects \u201cOrganize cruise\u201d " +
					"and \u201cTry out sticky notes\u201d are now important and " +
					"\u201cLearn about GOALS\u201d can wait for a while. " +
					"Proceed now to action number 27."
					, 0, 0);												
			addAction("27.	Refocus on change", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Go to Prepare->Refocus to start the Refocus Wizard. In step 2, " + 
					" be sure to set both \u201cProductivity\u201d and \u201cVacation\u201d " + 
					"to Active. In step 3, set \u201cLearn about GOALS\u201d to Inactive " +
					"and both \u201cOrganize cruise\u201d and \u201cTry out sicky notes\u201d " +
					"to Active. After completing the wizard, the resulting to-do list will " +
					"contain actions of active projects only. " +
					"Finally, go to action number 28."
					, 0, 0);										
			addAction("28.	Experiment with the Wizard", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Run the wizard several times, make different choices and see the results. " +
					"As a rule: When the to-do list becomes empty, run the wizard again " +
					"and make more categories and projects active. Finally " + 
					"go to action number 29."
					, 0, 0);														
			addAction("29.	--- MORE OF FULL MODE ---", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"GOALS provides more than you\u2019ve seen so far. Proceed with this tour for a brief " +
					"overview. To do so, go to action number 30."
					, 0, 0);																			
			addAction("30.	Let others do it", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Delegate actions to other people. Such actions fall into the " +
					"Waiting For list and are not shown in the to-do list. To see it, " +
					"set the status of this action to Waiting For and call the abovementioned lists " +
					"from the dashboard. Finally, go to action number 31."
					, 0, 0);										
			addAction("31.	Reviewing projects", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"To have control over your projects, review them regularly. " + 
					"Go to Review->Projects in the dashboard and choose \u201cAll\u201d. " +
					"Choose a project to see its actions. In the actions list, access " +
					"project properties from the menu. Finally, " +
					"go to action number 32."
					, 0, 0);															
			addAction("32.	Next actions of projects", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"In order to be able to proceed with a project anytime, the project " +
					"should have a next action. This is the action to push the project forward. " +
					"In other words, this action should be executed prior to other actions of the project. " +
					"Go to Review->Projects in the dashboard and choose the project " + 
					"\u201cTry out sticky notes\u201d. In the action list, mark an action " +
					"as next action. Finally, " +
					"return to action number 33."
					, 0, 0);				
			
			addAction("33.	Resuming projects", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Next actions of all projects are available in the Next Action List. " +
					"It is the proper place to resume your projects. " +
					"Go to Act->Next Actions in the dashboard and see the next " +
					"actions set so far. Finally, go to action number 34."
					, 0, 0);							
			addAction("34.	Someday? Maybe!", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"There are some activities you may perform someday in the future. " +
					"Set them to Someday/Maybe. " +
					"In the project list, set a project to Inactive Until and set the " + 
					"corresponding date to Someday in the date dialog. " +
					"Similarly, set the from date of an action to Someday/Maybe. " +
					"Then choose Review->Someday/Maybe from the dashboard. " +
					"Choose Projects. See the projects you've just set " +
					"to Someday.  Similarly, go to Someday/Maybe actions and see your action. " +
					"Finally, go to action number 35."
					, 0, 0);											
			addAction("35.	Contacts", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"GOALS enables you to attach contacts to any action. To see it, " +
					"go to the Contacts tab of this action, press the button " +
					"and choose a contact from your contact list " +
					"(assuming for w while that the contact is related to this action). " + 
					"From now on, you'll be able to call or send messages to the contact from within " +
					"the action. Finally, go to action number 36."
					, 0, 0);													
			addAction("36.	Completing the project", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"Congratulations! By completing this guided tour, you've learned so much about " +
					"GOALS that you are more than welcome to enter your real data and use GOALS in your life. " +
					"You can now set the status of the project \u201cLearn about GOALS\u201d " +
					"to Finished and record the project's end date. " +
					"Don\u2019t omit action number 37, however."
					, 0, 0);							
			addAction("37.	--- What's next? ---", pr, 
					stNotStarted, dur15m, focNext,
					"<none>", "<none>", 
					"At the bottom of the dashboard, you may now switch to Extra Database " + 
					"to investigate its sample data, or to your Main Database to start " +
					"filling it with your real data. Use visual or textual help " +
					"whenever needed. Plan your contexts and projects, define actions " + 
					"and act. Review your data. Refocus whenever you need to. Go for " +
					"your far-reaching goals. Become more productive with GOALS. " +
					"Get Organized And Live Successfully. Good luck!"
					, 0, 0);														
			
			// Both extra projects start with prInactive, matching the tour notes that ask the user
			// to switch them to Active.
			pr = addProject("Try out sticky notes", catProductivity, prInactive, "<none>",
				"<none>", "<none>", "Don't miss important things", "<none>");			
			// Waiting-for and in the inbox at once: the status and the inbox flag are independent
			// columns.
			addAction("Buy sticky paper", pr, stWaitingFor, dur15m, focNext, 
				"<none>", "<none>", null, 0, 1);
			int ac = addAction("Tell Jane about sticky notes", pr, stNotStarted, dur15m, focNext, 
				"<none>", "<none>", null, 0, 0);
			assignContext(ac, ctxAtHome);
			addAction("Decide whether to use sticky notes", pr, stNotStarted, dur15m, focNext, 
				"<none>", "<none>", null, 0, 0);
			
			pr = addProject("Organize cruise", catVacation, prInactive, "<none>",
				"<none>", "<none>", "Realize Catherine's dream", "<none>");			
			addAction("Consider cruise offers", pr, stStarted, dur2h, focNext, 
				"<none>", "<none>", null, 0, 0);
			addAction("Choose best time period", pr, stNotStarted, dur1h, focNext, 
				"<none>", "<none>", null, 0, 1);
			// The only non-tour action with focSoon and a note, and it sets both the next-action
			// and inbox flags.
			ac = addAction("Ask Joe to replace me in the office", pr, stNotStarted, dur15m, focSoon, 
				"<none>", "<none>", "This requires some diplomatic skills. Mary may be helpful", 1, 1);
			assignContext(ac, ctxInTheOffice);
			addAction("Book cruise", pr, stNotStarted, dur30m, focNext, 
				"<none>", "<none>", null, 0, 0);
		}
		// Reached for any sample number, including ones that matched no branch and added nothing.
		Log.v(TAG, "Sample data generated.");
	}
	
	/**
	 * Pre-increment then return: with lastId at 2 the first call gives 3 and the next gives 4. One
	 * counter serves Icon rows and Entry rows alike.
	 */
	protected int getNewId() {
		lastId++;
		return lastId;
	}
	
	/**
	 * Numbers resource ids by insertion position, starting at 1: an empty pool gives 1, a pool of
	 * 5 gives 6. Re-adding a resId already present replaces its value with size+1 without growing
	 * the map. That entry can then share its number with the next new one.
	 */
	protected void addIcon(HashMap<Integer, Integer> pool, int resId) {
		int c = pool.size();
		pool.put(resId, ++c);
	}
	
		//NOTE: order of adding icons defines their sort order
		protected HashMap<Integer, Integer> getIconPool() {
			// Sort numbers come from call order only; the blank lines group the icons visually but
			// do not affect numbering. person gets 1, group 2, and the last flag gets the final
			// pool size.
			HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

			addIcon(result, R.drawable.person_16_mp);
			addIcon(result, R.drawable.group_16_mp);
			addIcon(result, R.drawable.smile_16_mp);
			addIcon(result, R.drawable.sad_16_mp);
			addIcon(result, R.drawable.heart_16_mp);
			addIcon(result, R.drawable.eye_16_mp);
			addIcon(result, R.drawable.carriage_16_gf);
			addIcon(result, R.drawable.context_children_16_mp);
			addIcon(result, R.drawable.context_family_16_mp);

			addIcon(result, R.drawable.car_16_mp);
			addIcon(result, R.drawable.airplane_16_mp);
			addIcon(result, R.drawable.beetle_16_gf);
			addIcon(result, R.drawable.bicycle_16_gf);
			addIcon(result, R.drawable.bus_16_mp);
			addIcon(result, R.drawable.doubledecker_16_gf);
			addIcon(result, R.drawable.loco_16_gf);
			addIcon(result, R.drawable.monstertruck_16_gf);
			addIcon(result, R.drawable.truck_16_gf);
			addIcon(result, R.drawable.jumbo_16_gf);

			addIcon(result, R.drawable.gym_16_mp);
			addIcon(result, R.drawable.garage_16_mp);
			addIcon(result, R.drawable.phone_16_mp);
			addIcon(result, R.drawable.alarm_16_mp);
			addIcon(result, R.drawable.cutlery_16_gf);
			addIcon(result, R.drawable.key_16_mp);
			addIcon(result, R.drawable.lennonglasses_16_gf);
			addIcon(result, R.drawable.letter_16_mp);
			addIcon(result, R.drawable.lock_16_mp);
			addIcon(result, R.drawable.mobile_16_mp);

			addIcon(result, R.drawable.movie_16_mp);
			addIcon(result, R.drawable.pc_16_gf);
			addIcon(result, R.drawable.tea_16_mp);
			addIcon(result, R.drawable.tv_16_mp);
			addIcon(result, R.drawable.tvset_16_gf);
			addIcon(result, R.drawable.unlock_16_mp);
			addIcon(result, R.drawable.context_work_16_mp);

			addIcon(result, R.drawable.city_16_mp);
			addIcon(result, R.drawable.home_16_mp);
			addIcon(result, R.drawable.context_house_16_mp);
			addIcon(result, R.drawable.star_16_mp);
			addIcon(result, R.drawable.shopping_16_mp);
			addIcon(result, R.drawable.dolar_16_mp);
			addIcon(result, R.drawable.errands_16_mp);
			addIcon(result, R.drawable.leisure_16_mp);
			addIcon(result, R.drawable.mercator_16_gf);
			addIcon(result, R.drawable.rcross_16_mp);
			addIcon(result, R.drawable.sports_16_mp);
			addIcon(result, R.drawable.transmitter_16_gf);
			addIcon(result, R.drawable.vacation_16_gf);

			addIcon(result, R.drawable.nail_polish_red_16_gf);
			addIcon(result, R.drawable.nail_polish_violet_16_gf);
			addIcon(result, R.drawable.nail_polish_brown_16_gf);
			addIcon(result, R.drawable.nail_polish_yellow_16_gf);
			addIcon(result, R.drawable.nail_polish_green_16_gf);
			addIcon(result, R.drawable.tshirtblue_16_gf);
			addIcon(result, R.drawable.tshirtgreen_16_gf);
			addIcon(result, R.drawable.tshirtpink_16_gf);
			addIcon(result, R.drawable.tshirtred_16_gf);
			addIcon(result, R.drawable.tshirtwhite_16_gf);
			addIcon(result, R.drawable.tshirtyellow_16_gf);

			addIcon(result, R.drawable.rb_flag_16_mp);
			addIcon(result, R.drawable.rg_flag_16_mp);
			addIcon(result, R.drawable.rp_flag_16_mp);
			addIcon(result, R.drawable.rr_flag_16_mp);
			addIcon(result, R.drawable.ry_flag_16_mp);
			addIcon(result, R.drawable.tb_flag_16_mp);
			addIcon(result, R.drawable.tg_flag_16_mp);
			addIcon(result, R.drawable.tp_flag_16_mp);
			addIcon(result, R.drawable.tr_flag_16_mp);
			addIcon(result, R.drawable.ty_flag_16_mp);
			// The pool maps 16-pixel resource ids to sort positions. generateIcons looks icons up
			// in it by their 16 resource.
			return result;
		}
	
	
	/** You must have created required tables before calling this method */
	protected void generateIcons() {
		// One Calendar is reused for every random order, reset to the current time before each
		// use.
		Calendar cal = Calendar.getInstance();
		// Built once per run, so every drawable is checked against the same sort numbers.
		HashMap<Integer, Integer> iconPool = getIconPool();
		
		// Reflection over every public field of R.drawable; getFields returns them in no
		// guaranteed order. Each field draws an id before any check, so skipped fields still
		// consume counter values and Icon ids have gaps.
		Field[] allDrawables = R.drawable.class.getFields();
		String nameToCheck;
		for (int i = 0; i<allDrawables.length; i++) {
			int id = getNewId();
			Field f = allDrawables[i];
			// Only names containing 16 are candidates. The 32 partner is found by replacing every
			// 16 with 32, so home_16_mp becomes home_32_mp.
			if (!f.getName().contains("16")) {
				continue;
			}
			nameToCheck = f.getName();
			String nameToCheck32 = nameToCheck.replace("16", "32");
			Field pairedField = null;
			// getField throws NoSuchFieldException when there is no partner. The empty catch
			// leaves pairedField null, which the next check skips.
			try {
				pairedField = R.drawable.class.getField(nameToCheck32);
			} catch (Exception e1) {}
			// only drawables having both a 16 and a 32 variant become icons
			if (null == pairedField || "empty32".equals(nameToCheck32)) {
				continue;
			}
			// Two icons are pinned to ids 1 and 2, below the counter's first value of 3, so they
			// cannot clash with counter ids in the Icon table. The counter id already drawn for
			// them goes unused.
			if ("ty_flag_16_mp".equals(nameToCheck)) id = 1;
			if ("star_16_mp".equals(nameToCheck)) id = 2;
			// Stays 0 unless the icon is in the pool or gets the random negative value below.
			long sortOrder = 0;
			try {
				// getInt(null) reads the static int resource id, which is the key the pool uses.
				int resId16 = R.drawable.class.getField(nameToCheck).getInt(null);
				if (iconPool.containsKey(resId16))
					sortOrder = (long)iconPool.get(resId16);
				// Pool icons get a positive order and every other icon except the two named ones
				// gets a negative one; those two keep 0. addIcon stores the absolute value and
				// sets visible only for a positive order, so only pool icons are marked visible.
				if (0 == sortOrder)
					if ( !"project_status_inactive_16_mp".equals(nameToCheck) 
							&& !"clean_up_inbox_16_mp".equals(nameToCheck)) {
						// icons outside the pool get a random negative order and stay hidden
						Date d = new Date();
						cal.setTime(d);
						// Math.random()*27+1 lies in [1, 28), and rounding gives 1 to 28. Calendar
						// is lenient by default, so a month beyond 11 rolls into a later year:
						// month 14 is March of next year. The negated epoch milliseconds become
						// the order.
						int r1to28 = (int)Math.round(Math.random()*27+1);
						cal.set(Calendar.MONTH, r1to28);
						sortOrder = -cal.getTime().getTime();
					}
				// Inserted with the name pair found above; the 32 name is known to exist at this
				// point.
				addIcon(id, nameToCheck, nameToCheck32, sortOrder);
			} catch (Exception e) {
				// Reflection failures are logged and the loop moves on to the next drawable.
				Log.v(TAG, e.getStackTrace().toString());
			}
		}
	}

	/** You must have created required tables before calling this method */
	protected void generateDefaultContexts() {			
			// Each context needs an Icon row whose resourceId32 matches the given resource,
			// otherwise getIconId throws. The returned ids fill the ctx fields read by the sample
			// actions.
			ctxInTheOffice = addContext("In the office", R.drawable.pc_32_gf);
			ctxAtHome = addContext("At home", R.drawable.home_32_mp);
			ctxInTheCity = addContext("In the city", R.drawable.city_32_mp);
			ctxInTheCar = addContext("In the car", R.drawable.car_32_mp);
			ctxOnline = addContext("Online", R.drawable.transmitter_32_gf);
			ctxShopping = addContext("Shopping", R.drawable.shopping_32_mp);
	}

	/** You must have created required tables before calling this method */
	protected void generateDefaultCategories() {
		// Each category gets an Entry row and a ProjectCat row under a new counter id. The third
		// argument is stored unchanged in ProjectCat.status.
		catHome = addCategory("Home", R.drawable.home_32_mp, prCatActive);
		catFamily = addCategory("Family", R.drawable.context_family_32_mp, prCatInactive);
		catChildren = addCategory("Children", R.drawable.context_children_32_mp, prCatInactive);
		catBusiness = addCategory("Business", R.drawable.context_work_32_mp, prCatActive);
		catLeisure = addCategory("Leisure", R.drawable.leisure_32_mp, prCatInactive);
		catHealth = addCategory("Health", R.drawable.rcross_32_mp, prCatInactive);
		catErrands = addCategory("Errands", R.drawable.errands_32_mp, prCatInactive);
		catCar = addCategory("Car", R.drawable.car_32_mp, prCatInactive);
	}
	
	/** You must have created required tables before calling this method */
	protected void generateStatuses() {
		// Action statuses use explicit ids 1 to 5 rather than the counter. The returned id is the
		// same number, and the sample actions pass it as statusId.
		stNotStarted = addActionStatus(1, "action_status_stopped_16_mp", "emptybox_32_mp");
		stDone = addActionStatus(2, "status_done_16_mp", "status_done_32_mp");
		stStarted = addActionStatus(3, "action_status_started_16_mp", "action_status_started_32_mp");
		stWaitingFor = addActionStatus(4, "action_status_waiting_for_16_mp", "waitingfor_32_mp");
		stCancelled = addActionStatus(5, "status_cancelled_16_mp", "status_cancelled_32_mp");
	}	

	/** You must have created required tables before calling this method */
	protected void generateFocuses() {
		// The id and the rank differ: sortOrder1 ranks later 1, next 2, soon 3, immediate 4, while
		// the ids are next 1, soon 2, immediate 3, later 4. Code ordering by focus must use
		// sortOrder1, not the id.
		focSoon = addFocus(2, "focus_soon_16_mp", "focus_soon_32_mp", 3);
		focNext = addFocus(1, "focus_next_16_mp", "focus_next_32_mp", 2);
		focImmediate = addFocus(3, "focus_immediate_16_mp", "focus_immediate_32_mp", 4);
		focLater = addFocus(4, "focus_later_16_mp", "focus_later_32_mp", 1);
	}
	
	/** You must have created required tables before calling this method */
	protected void generateDurations() {
		// Ids 1 to 9 go with rising minute values; the last is 480 minutes, 8 × 60. Actions store
		// the id, so the minutes are read from this table.
		dur15m = addDuration(1, "duration_15min_16_mp", "duration_15min_32_mp", 15);
		dur30m = addDuration(2, "duration_hh_16_mp", "duration_hh_32_mp", 30);
		dur1h = addDuration(3, "duration_h1_16_mp", "duration_h1_32_mp", 60);
		dur2h = addDuration(4, "duration_h2_16_mp", "duration_h2_32_mp", 120);
		dur3h = addDuration(5, "duration_h3_16_mp", "duration_h3_32_mp", 180);
		dur4h = addDuration(6, "duration_h4_16_mp", "duration_h4_32_mp", 240);
		dur5h = addDuration(7, "duration_h5_16_mp", "duration_h5_32_mp", 300);
		dur6h = addDuration(8, "duration_h6_16_mp", "duration_h6_32_mp", 360);
		dur1d = addDuration(9, "duration_day_16_mp", "duration_day_32_mp", 480);
	}
	
	/** You must have created required tables before calling this method */
	public void generateProjCatStatuses() {
		// Category statuses reuse the project status icon names but live in their own table,
		// ProjCatStatusIcon, with id 1 for active and 2 for inactive.
		prCatActive = addProjectCatStatus(1, "project_status_active_16_mp", "project_status_active_32_mp");
		prCatInactive = addProjectCatStatus(2, "project_status_inactive_16_mp", "project_status_inactive_32_mp");
	}
	
	/** You must have created required tables before calling this method */
	public void generateProjStatuses() {
		// Ids are fixed and inserted out of order: 1, 5, 4, 2, 3. The done and cancelled icons are
		// the same names the action statuses use.
		prActive = addProjectStatus(1, "project_status_active_16_mp", "project_status_active_32_mp");
		prDropped = addProjectStatus(5, "status_cancelled_16_mp", "status_cancelled_32_mp");
		prFinished = addProjectStatus(4, "status_done_16_mp", "status_done_32_mp");
		prInactive = addProjectStatus(2, "project_status_inactive_16_mp", "project_status_inactive_32_mp");
		prInactiveUntil = addProjectStatus(3, "project_status_inactive_before_16_mp", 
			"project_status_inactive_before_32_mp");
	}
	
	/** You must have created required tables before calling this method */
	protected void generateInbox() {
		// The category is inserted before the project, so the project's stored category id points
		// to a row that already exists.
		inboxCat = addInboxCategory();
		inboxProj = addInboxProject();
	}
	
	/*
	 * HELPER METHODS
	 */

	protected void addIcon(int id, String name16, 
		String name32, long sortOrder) {
		
		// A null name leaves its resource id at 0. A failed lookup is logged and the row is still
		// inserted with whatever ids were found.
		int res16 = 0, res32 = 0;
		try {
			if (name16 != null)
				res16 = R.drawable.class.getField(name16).getInt(null);
			if (name32 != null)
				res32 = R.drawable.class.getField(name32).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
		
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		// Every icon row written by this class has resourceType 0.
		values.put("resourceType", 0);
		values.put("resourceId16", res16);
		values.put("rIdName16", name16);
		values.put("resourceId32", res32);
		values.put("rIdName32", name32);
		// Hidden icons' negative orders are stored as positive values, so the sign no longer shows
		// visibility; the visible column carries that instead.
		values.put("sortOrder", Math.abs(sortOrder));
		// visible is left unset, not written as 0, for orders of 0 or below, so those rows get the
		// column's default.
		if (sortOrder > 0)
			values.put("visible", 1);
		
		// Icon ids are passed in explicitly, either pinned or from the counter, and insert's
		// result is not checked.
		mDb.insert("Icon", null, values);
	}	
	
	//NOTE: this method does not check whether there is exactly one item corresponding to res32
	/** You must have created required tables before calling this method */
	protected int getIconId(int res32) {
		// Builds a SELECT of _id from Icon on resourceId32 through SQLHelper and reads the first
		// row. If no row matches, moveToFirst returns false and getInt throws. With several
		// matches, whichever row comes first wins.
		Cursor cursor = mDb.rawQuery(SQLHelper.selectFromWhere("_id", "Icon",
			"resourceId32=" + res32), null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		
		// Closed before returning so each lookup releases its cursor.
		cursor.close();
		return result;
	}

	/** You must have created required tables before calling this method */
	protected int addContext(String name, int res32) {
		// Two rows share one counter id: Entry holds the name and Context holds the icon link.
		int id, iconId;
		id = getNewId();
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("name", name);
		mDb.insert("Entry", null, values);
		// Cleared so the Context row gets only _id and iconId and does not inherit the name
		// column.
		values.clear();
		
		values.put("_id", id);
		iconId = getIconId(res32);
		values.put("iconId", iconId);

		// The id is returned whatever insert reports, so callers always receive the counter value.
		mDb.insert("Context", null, values);
		return id;
	}
	
	/** You must have created required tables before calling this method */
	protected int addActionStatus(int id, String name16, String name32) {
		// Unlike addIcon, both names are used without a null check. A null or unknown name throws
		// inside the try, is logged, and leaves the ids at 0 while the row is still inserted.
		int res16 = 0, res32 = 0;
		try {
			res16 = R.drawable.class.getField(name16).getInt(null);
			res32 = R.drawable.class.getField(name32).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
		
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("resourceType", 0);
		values.put("resourceId16", res16);
		values.put("rIdName16", name16);
		values.put("resourceId32", res32);
		values.put("rIdName32", name32);
		
		// The explicit id is both stored and returned, so callers can use the return value or the
		// constant interchangeably.
		mDb.insert("ActionStatusIcon", null, values);
		return id;		
	}
	
	/** You must have created required tables before calling this method */
	protected int addFocus(int id, String name16, String name32, int sortOrder) {
		// Same lookup pattern as addActionStatus, plus a rank column.
		int res16 = 0, res32 = 0;
		try {
			res16 = R.drawable.class.getField(name16).getInt(null);
			res32 = R.drawable.class.getField(name32).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
		
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("resourceType", 0);
		values.put("resourceId16", res16);
		values.put("rIdName16", name16);
		values.put("resourceId32", res32);
		values.put("rIdName32", name32);
		
		// sortOrder1 holds the rank, separate from _id. For focSoon the id is 2 and the rank is 3.
		values.put("sortOrder1", sortOrder);
		
		mDb.insert("FocusIcon", null, values);
		return id;						
	}
	
	/** You must have created required tables before calling this method */
	protected int addDuration(int id, String name16, String name32, int valueInMinutes) {
		// Same lookup pattern; the length goes in valueInMinutes and the explicit id is what
		// actions store.
		int res16 = 0, res32 = 0;
		try {
			res16 = R.drawable.class.getField(name16).getInt(null);
			res32 = R.drawable.class.getField(name32).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
		
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("resourceType", 0);
		values.put("resourceId16", res16);
		values.put("rIdName16", name16);
		values.put("resourceId32", res32);
		values.put("rIdName32", name32);
		
		values.put("valueInMinutes", valueInMinutes);
		
		mDb.insert("Duration", null, values);
		return id;								
	}

	/** You must have created database tables before calling this method */
	protected int addProjectCatStatus(int id, String name16, String name32) {
		// Same pattern as the other status helpers, writing to ProjCatStatusIcon.
		int res16 = 0, res32 = 0;
		try {
			res16 = R.drawable.class.getField(name16).getInt(null);
			res32 = R.drawable.class.getField(name32).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
		
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("resourceType", 0);
		values.put("resourceId16", res16);
		values.put("rIdName16", name16);
		values.put("resourceId32", res32);
		values.put("rIdName32", name32);
		
		mDb.insert("ProjCatStatusIcon", null, values);
		return id;			
	}

	/** You must have created database tables before calling this method */
	protected int addProjectStatus(int id, String name16, String name32) {
		// Same pattern, writing to ProjectStatusIcon; the ids come from generateProjStatuses.
		int res16 = 0, res32 = 0;
		try {
			res16 = R.drawable.class.getField(name16).getInt(null);
			res32 = R.drawable.class.getField(name32).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
		
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("resourceType", 0);
		values.put("resourceId16", res16);
		values.put("rIdName16", name16);
		values.put("resourceId32", res32);
		values.put("rIdName32", name32);
		
		mDb.insert("ProjectStatusIcon", null, values);
		return id;									
	}	
	
	/** You must have created required tables before calling this method */
	protected int addCategory(String name, int iconRes32Id, int status) {
		// Category rows link their icon through getIconId, so an Icon row with the given 32
		// resource must exist.
		int id, iconId;
		id = getNewId();
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("name", name);
		mDb.insert("Entry", null, values);
		values.clear();

		values.put("_id", id);
		iconId = getIconId(iconRes32Id);
		values.put("iconId", iconId);
		// Written exactly as passed; no check that it names an existing ProjCatStatusIcon row.
		values.put("status", status);

		mDb.insert("ProjectCat", null, values);
		return id;		
	}
	
	/** You must have created required tables before calling this method */
	protected int addProject(String name, int projectCatId, int projectStatusId, 
			String inactiveBeforeDate, String deadlineDate, String complDate, 
			String outcome, String nextReviewDate) {
		int id = getNewId();
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("name", name);
		// The Entry row comes first and carries only the name. The Project row reuses the id for
		// the remaining fields.
		mDb.insert("Entry", null, values);
		values.clear();
		
		values.put("_id", id);
		
		values.put("projectCatId", projectCatId);
		values.put("status", projectStatusId);
		values.put("inactiveBeforeDate", inactiveBeforeDate);
		values.put("deadlineDate", deadlineDate);
		values.put("complDate", complDate);
		values.put("outcome", outcome);
		values.put("nextReviewDate", nextReviewDate);

		mDb.insert("Project", null, values);
		return id;
	}
	
	/** You must have created required tables before calling this method */
	protected int addAction(String name, int projectId, int statusId, int durationId,
			int focusId, String fromDate, String deadlineDate, String note, int nextAction, int inbox) {
		// Writes three rows sharing one new id: Entry with name and note, Task with scheduling,
		// Action with the two flags. The values object is cleared between inserts so no column
		// carries into the next table.
		int id = getNewId();
		ContentValues values = new ContentValues();
		
		values.put("_id", id);
		values.put("name", name);
		values.put("note", note);
		mDb.insert("Entry", null, values);
		values.clear();
		
		values.put("_id", id);
		
		values.put("projectId", projectId);
		values.put("status", statusId);
		// The column named durationHours receives the Duration row id, not hours: dur30m stores 2
		// and dur1d stores 9.
		values.put("durationHours", durationId);
		values.put("focusId", focusId);
		// fromDate is written to the column startDate.
		values.put("startDate", fromDate);
		values.put("deadlineDate", deadlineDate);
		
		mDb.insert("Task", null, values);
		values.clear();
		
		values.put("_id", id);
		// The flags are stored as passed; every caller here uses 0 or 1.
		values.put("isNextActions", nextAction);
		values.put("inbox", inbox);
		
		mDb.insert("Action", null, values);

		return id;
	}	
	
	/** You must have created required tables before calling this method */
	protected void assignContext(int actionId, int contextId) {
		// One ContextOfTask row per call, keyed by the action id in _id. Calling it again for the
		// same action, as the samples do, inserts another row with that _id.
		ContentValues values = new ContentValues();
		values.put("_id", actionId);
		values.put("contextId", contextId);
		
		mDb.insert("ContextOfTask", null, values);
	}

	/** You must have created required tables and generated the icons 
	 * before you call this method */
	protected int addInboxCategory() {
		ContentValues values = new ContentValues();
		
		// Fixed inbox id from Consts rather than the counter, with a name from string resources,
		// so this needs mContext.
		values.put("_id", Consts.INBOX_CATEGORY_ID);
		values.put("name", mContext.getString(R.string.no_category));
		mDb.insert("Entry", null, values);
		values.clear();
		
		values.put("_id", Consts.INBOX_CATEGORY_ID);
		// Needs an Icon row whose resourceId32 is empty_32, inserted earlier by generateIcons, or
		// getIconId throws.
		values.put("iconId", getIconId(R.drawable.empty_32));
		// The status comes from Consts, not from prCatActive, so it does not depend on
		// generateProjCatStatuses having run.
		values.put("status", Consts.PROJECT_CAT_STATUS_ACTIVE);
		mDb.insert("ProjectCat", null, values);
		return Consts.INBOX_CATEGORY_ID;
	}
	
	/** You must have created required tables before calling this method */
	protected int addInboxProject() {
		ContentValues values = new ContentValues();
		
		// Fixed inbox project id from Consts, also named from string resources through mContext.
		values.put("_id", Consts.INBOX_PROJECT_ID);
		values.put("name", mContext.getString(R.string.no_project));
		mDb.insert("Entry", null, values);
		values.clear();
		
		values.put("_id", Consts.INBOX_PROJECT_ID);
		// Points at the inbox category, which must already be inserted; generateInbox calls the
		// two methods in that order.
		values.put("projectCatId", Consts.INBOX_CATEGORY_ID);
		// The status comes from Consts, independent of the prActive field.
		values.put("status", Consts.PROJECT_STATUS_ACTIVE);
		mDb.insert("Project", null, values);
		return Consts.INBOX_PROJECT_ID;
	}
}
