/*
 * Shows to-do tasks stored behind a content provider in a list and lets the user add, edit,
 * complete, prioritise, date, delete and set reminders for them, with a side drawer that filters
 * the list by category. Every click handler first stores the tapped row's id in
 * mSelectedTodoItemID, and only then calls the shared helpers (updateTodo, updateTodoInt,
 * deleteTodo, cancelAlarm), which build the row URI from that field. So that store must always
 * come first. Each data change goes through the ContentResolver and is followed by
 * updateAllWidgets, which redraws any home-screen widgets. One date-time picker serves both the
 * add-task panel and existing rows, and the newEntryDateWasClicked flag tells the two apart.
 * Reminders are one-shot AlarmManager broadcasts keyed by the row id.
 */
package com.alvizo.klicktodoX;

import static com.alvizo.klicktodoX.TodoConstants.ALARM_NOT_SET;
import static com.alvizo.klicktodoX.TodoConstants.ALARM_SET;
import static com.alvizo.klicktodoX.TodoConstants.EDIT_TODO_ID;
import static com.alvizo.klicktodoX.TodoConstants.ID_DELETE;
import static com.alvizo.klicktodoX.TodoConstants.ID_EDIT;
import static com.alvizo.klicktodoX.TodoConstants.ID_HIGH_PRIORITY;
import static com.alvizo.klicktodoX.TodoConstants.ID_LOW_PRIORITY;
import static com.alvizo.klicktodoX.TodoConstants.ID_MEDIUM_PRIORITY;
import static com.alvizo.klicktodoX.TodoConstants.InitVariables;
import static com.alvizo.klicktodoX.TodoConstants.KTCategories;
import static com.alvizo.klicktodoX.TodoConstants.PRIORITY_HIGH;
import static com.alvizo.klicktodoX.TodoConstants.PRIORITY_LOW;
import static com.alvizo.klicktodoX.TodoConstants.PRIORITY_MEDIUM;
import static com.alvizo.klicktodoX.TodoConstants.SORT_ORDER;
import static com.alvizo.klicktodoX.TodoConstants.TASK_DONE;
import static com.alvizo.klicktodoX.TodoConstants.TASK_NOT_DONE;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * The fields below carry state from one UI callback to the next: the selected row, what the
 * add-task panel has chosen, and the drawer's category model.
 */
public class Main extends FragmentActivity {

    /**
     * List position of the last tapped or long-pressed row, written by both list listeners.
     */
    private int mTodoSelectedRow = 0;
    /**
     * Row id that every update, delete and alarm helper acts on. getDatefromDB treats a value of 0
     * or less as no row chosen.
     */
    private long mSelectedTodoItemID = 0;
    /**
     * Index into KTCategories.values() that the edit dialog uses to prefill its text in the drawer
     * case.
     */
    private int mDrawerSelectedRow = 0;
    /**
     * In the edit dialog's drawer branch, compared with the CAT0 entry and written into
     * mktCategories.
     */
    private String mCurrentLongClickCategory;
    private long mSelectedDrawerItemID = 0;
    private String mItemString = null;
    /**
     * Cursor behind the task list; selectCategoryItem replaces it when the category changes.
     */
    private Cursor mTodoCursor = null;
    private Cursor mCurrentCursor = null;
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private CustomDateTimePicker customDatePicker;
    private Boolean DatePicker_First = true;
    private TodoCursorAdapter mAdapter = null;
    private static ListView lv = null;
    /**
     * Base URI of the task table; single rows are addressed by appending the row id as a path
     * segment.
     */
    private Uri todoURI = TodoProviderMetaData.TodoTableMetaData.CONTENT_URI;
    /**
     * True while the add-task properties panel is visible; insertTodo also uses it to choose
     * between the panel's due time and its own default.
     */
    private boolean showTodoProperty = false;
    /**
     * Due time for the next new task, in epoch milliseconds held as a string. It stays empty until
     * the typed text first reaches two characters.
     */
    private String propTodo_Calendar = "";
    /**
     * Alarm flag for the next new task, either ALARM_SET or ALARM_NOT_SET. insertTodo and
     * insertFirstLaunchTodo copy it into the new row.
     */
    private String propTodo_Alarm = ALARM_NOT_SET;
    /**
     * Category shown in the list and given to new tasks. It starts as the CAT0 entry, which
     * selectCategoryItem treats as "show every task".
     */
    private String mCurrentCategory;
    private TodoActionItem gListActionItem;
    private Boolean newEntryDateWasClicked = false;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private CustomActionBarDrawerToggle mDrawerToggle;
    private NsMenuAdapter mDrawerAdapter;
    /**
     * One drawer model per category, in the same order as mktCategories. onPrepareOptionsMenu
     * updates the counters in place, so both must have the same length.
     */
    private NsMenuItemModel[] mItemArray;
    /**
     * Category names read from KTCategories by the keys CAT0, CAT1 and so on; rebuilt from scratch
     * by _initMenu.
     */
    List<String> mktCategories = new ArrayList<String>();
    private String mCurrentListType = "TodoList";


    /**
     * Drawer toggle that resets the action bar title and makes the menu be prepared again each
     * time the drawer opens or closes.
     */
    private class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

        public CustomActionBarDrawerToggle(Activity mActivity,
                DrawerLayout mDrawerLayout) {
            // The drawable is the toggle icon, and the two strings describe the open and close
            // actions.
            super(
                    mActivity,
                    mDrawerLayout,
                    R.drawable.ic_drawer,
                    R.string.drawer_open,
                    R.string.drawer_close
            );
        }

        @Override
        public void onDrawerClosed(View view)
        {
             setActionBarTitle();
            // triggers onPrepareOptionsMenu(), which refreshes the category counters
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            setActionBarTitle();
            mDrawerList.setItemChecked(0, true);
            // triggers onPrepareOptionsMenu(), which refreshes the category counters
            invalidateOptionsMenu();
        }
    }

    /**
     * Keeps the title in mTitle as well as showing it, so later code can read back the last title
     * set.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.main);
        
        // Runs before KTCategories is first read on the next line.
        InitVariables();
        mCurrentCategory= KTCategories.get("CAT0").toString();
        
        SharedPreferences settings = getSharedPreferences("PREFERENCE" , Context.MODE_PRIVATE);
        boolean firstrun = settings.getBoolean("firstrun", true);
        // On the first run, sample tasks are inserted once and help is shown. The firstrun flag is
        // only cleared when the help dialog's OK button is pressed.
        if (firstrun) {
            // The samples flag is committed right after the inserts. If help is dismissed without
            // OK, firstrun stays true, yet the next launch does not add the sample tasks a second
            // time.
            if (settings.getBoolean("samples", true)) {
                createTodoEntries();
                settings.edit().putBoolean("samples", false).commit();
            }
            createHelpDialog();
        }
        // Keeps the soft keyboard closed when the screen opens, even though the add-task field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Sets the shared sort order: open tasks before completed ones, then earliest due date
        // first, then highest priority first within the same date.
        SORT_ORDER = "completed ASC,date ASC,priority DESC";
        Typeface tf_prop_font = Typeface.createFromAsset(getAssets(),
                "fonts/MonospaceTypewriter.ttf");
        Typeface tf_labels    = Typeface.createFromAsset(getAssets(),"fonts/sd_heveticons.ttf");

        // Holds the two quick-action popups: the long-press one (edit, delete) and the tap one
        // (priority).
        gListActionItem = new TodoActionItem(this);
        
        getActionBar().setIcon(R.drawable.ic_launcher);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        
        // The drawer callbacks later overwrite the shown title through setActionBarTitle, which
        // uses a different word order.
        mTitle = mDrawerTitle = " checklist " + mCurrentCategory.toUpperCase();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                Gravity.END);
        
        
        // _initMenu assigns mDrawerList, so it must run before the listener is attached on the
        // next line.
        _initMenu();                       
        
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawerLayout);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        ((TextView) findViewById(R.id.addTodo_alarm_entry)).setTypeface(tf_prop_font);
        ((TextView) findViewById(R.id.addTodo_alarm_label)).setTypeface(tf_labels);
        ((TextView) findViewById(R.id.addTodo_date_entry)).setTypeface(tf_prop_font);
        ((TextView) findViewById(R.id.addTodo_date_entry_label)).setTypeface(tf_labels);
        Button addButton = (Button) findViewById(R.id.button1);
        addButton.setTypeface(tf_labels);
        // The first query has no filter, which matches the CAT0 "all tasks" view.
        // startManagingCursor ties the cursor's deactivate, requery and close to the activity
        // lifecycle.
        mTodoCursor = getContentResolver().query(todoURI, null, null, null, SORT_ORDER);
        startManagingCursor(mTodoCursor);

        // Columns and view ids pair up by index: data goes to data_entry, date to date_entry,
        // priority to priorityColor, completed to checkBox1 and alarm to alarm_entry.
        String[] columns = { "data",
                "date", "priority",
                "completed",
                "alarm", };
        int[] displayViewsIDs = { R.id.data_entry, R.id.date_entry,
                R.id.priorityColor, R.id.checkBox1, R.id.alarm_entry, };

        mAdapter = new TodoCursorAdapter(this, R.layout.todo_list_item,
                mTodoCursor, columns, displayViewsIDs);

        // Long-press popup: delete removes the selected row, and edit goes through showDialog,
        // which reaches onCreateDialog with EDIT_TODO_ID. Both act on the row the long-click
        // listener recorded.
        gListActionItem.longClickQuickAction
                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction quickAction, int pos,
                            int actionId) {
                        if (actionId == ID_DELETE) {
                            deleteTodo();
                        }
                        if (actionId == ID_EDIT) {
                            showDialog(EDIT_TODO_ID);
                        }
                    }
                });
        // Tap popup: each priority id writes its value into the selected row's priority column and
        // refreshes the widgets.
        gListActionItem.shortClickQuickAction
                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickAction quickAction, int pos,
                            int actionId) {
                        ActionItem actionItem = quickAction.getActionItem(pos);
                        if (actionId == ID_LOW_PRIORITY) {
                            updateTodoInt("priority", PRIORITY_LOW);
                        }
                        if (actionId == ID_MEDIUM_PRIORITY) {
                            updateTodoInt("priority",
                                    PRIORITY_MEDIUM);
                        }
                        if (actionId == ID_HIGH_PRIORITY) {
                            updateTodoInt("priority", PRIORITY_HIGH);
                        }
                        // The toast shows the tapped popup item's title, read by position a few
                        // lines above.
                        Toast.makeText(getApplicationContext(), "Priority set to " +
                                actionItem.getTitle(), Toast.LENGTH_SHORT).show();

                    }
                });
       
        lv = (ListView) findViewById(R.id.list_view);
        lv.setAdapter(mAdapter);
        lv.setItemsCanFocus(false);
        lv.setClickable(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position, id and text are recorded before the popup opens, because the popup's
                // callbacks read these fields rather than their own arguments.
                mTodoSelectedRow = position;
                mSelectedTodoItemID = id;
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                mItemString = c.getString(c
                        .getColumnIndex("data"));
                gListActionItem.shortClickQuickAction.show(view);

            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mTodoSelectedRow = position;
                mSelectedTodoItemID = id;
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                mItemString = c.getString(c
                        .getColumnIndex("data"));
                // Marks the task list as the edit target, so an edit chosen from this popup
                // changes the task's text.
                mCurrentListType = "TodoList";
                gListActionItem.longClickQuickAction.show(view);
                return true;
            }
        });

        final EditText textMessage = (EditText) findViewById(R.id.todoAddText);
        textMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The panel opens only when the text grows past one character: typing "a" keeps it
                // hidden, while "ab" shows it. Each opening resets the due time to now plus 31
                // minutes and the alarm to off.
                if (s.length() > 1 && showTodoProperty == false) {
                    showTodoProperty = true;
                    findViewById(R.id.showProperties).setVisibility(View.VISIBLE);
                    Calendar currentCal = Calendar.getInstance();
                    currentCal.setTimeInMillis(System.currentTimeMillis());
                    // Same 31-minute default that insertTodo uses when the panel never opened.
                    currentCal.add(Calendar.MINUTE, 31);
                    propTodo_Calendar = String.valueOf(currentCal.getTimeInMillis());

                    ((TextView) findViewById(R.id.addTodo_date_entry)).setText("Today , " + Utils.getFuzzyTime(currentCal));
                    propTodo_Alarm = ALARM_NOT_SET;
                    TextView propTxtAlarm = (TextView) findViewById(R.id.addTodo_alarm_entry);
                    propTxtAlarm.setText(ALARM_NOT_SET);
                    ((TextView) findViewById(R.id.addTodo_alarm_label)).setTextColor(getResources().getColor(R.color.default_gray));
                    ((TextView) findViewById(R.id.addTodo_date_entry_label)).setTextColor(getResources().getColor(R.color.green));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // onTextChanged runs before afterTextChanged. Clearing the text hides the panel
                // and resets the flag, so the next typing reopens it with fresh defaults.
                if (s.length() < 1 && showTodoProperty == true) {
                    showTodoProperty = false;
                    findViewById(R.id.showProperties).setVisibility(View.GONE);
                }
            }

        });

        // Widgets are redrawn on launch, which also picks up any sample tasks inserted above.
        updateAllWidgets();
         
        // On the first run help is shown instead of the rating prompt.
        if(firstrun == false){
        	AppRater.app_launched(this,false);
        }
        customDatePicker = new CustomDateTimePicker(this,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                            Date dateSelected, int year,
                            String monthFullName, String monthShortName,
                            int monthNumber, int date, String weekDayFullName,
                            String weekDayShortName, int hour24, int hour12,
                            int min, int sec, String AM_PM) {
                        // The same picker serves the add-task panel and existing rows, and this
                        // flag tells them apart. It is reset on a pick or a cancel, so the next pick
                        // edits a row again.
                        if (newEntryDateWasClicked) {
                            onDateSet(calendarSelected);
                            newEntryDateWasClicked = false;
                        } else {
                            // For an existing row the new date is saved, and its alarm flag and
                            // pending alarm are cleared, because that alarm was scheduled for the
                            // old time.
                            updateTodo("date",
                                    String.valueOf(calendarSelected.getTimeInMillis()));
                            updateTodo("alarm", ALARM_NOT_SET);
                            cancelAlarm();
                        }
                    }

                    @Override
                    public void onCancel() {
                        newEntryDateWasClicked = false;
                    }
                });
        // 12-hour display, starting at the current time until a row's date is loaded by
        // dateClickHandler.
        customDatePicker.set24HourFormat(false);
        customDatePicker.setDate(Calendar.getInstance());
        
    }

    /**
     * Builds the drawer adapter: a "Categories" header, then one item per category with its icon
     * and the count of all its tasks, completed ones included. onPrepareOptionsMenu later replaces
     * these counts with open-task counts. This method also assigns mDrawerList.
     */
    private void _initMenu() {
        mDrawerAdapter = new NsMenuAdapter(this);    
        // Add Header
        mDrawerAdapter.addHeader("Categories");
        // Prepare menu
        int counter = 0;
        int counter_icon = 0;
        mktCategories.clear();
        // Reads the keys CAT0 up to CAT(size-1), so the keys must run without gaps. A missing key
        // makes get return null, and toString then throws.
        for(int i=0;i<KTCategories.size();i++){
            
            String cat = "CAT"+i;
            mktCategories.add(KTCategories.get(cat).toString());
            Log.d("categories", KTCategories.get(cat).toString()+"\n");
        }

         // counter is still 0 here, so the title becomes the first category.
         mTitle=mktCategories.get(counter);

        // Icon resource names are matched to categories by index, so the array needs at least as
        // many entries as there are categories. getIdentifier returns 0 for a name it cannot find.
        String[] menuItemsIcon = getResources().getStringArray(R.array.ns_menu_items_icon);
        mItemArray = new NsMenuItemModel[mktCategories.size()];
        for(int j=0; j < mktCategories.size() ; j++, counter_icon++){
            String im_title= mktCategories.get(j);
            Log.d("mktCategories: ", im_title+"\n");
            int id_icon = getResources().getIdentifier(menuItemsIcon[counter_icon],"drawable", getPackageName());      
        	mItemArray[j] = new NsMenuItemModel(mktCategories.get(j), id_icon);
            // One query per category, closed right after counting so no cursor stays open.
            Cursor tempC = getContentResolver().query(todoURI, null,"category=?", new String[] { mktCategories.get(j) }, SORT_ORDER);
            int tasksCount = tempC.getCount();
            tempC.close();
        	mItemArray[j].counter=tasksCount;
        	mDrawerAdapter.addItem(mItemArray[j]);
        }  
        
        
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        if (mDrawerList != null) {
            mDrawerList.setAdapter(mDrawerAdapter); 
        }
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerList.setItemChecked(0, true);
        
        
    }    

    // Refreshes the open-task counters of the drawer categories
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);

        for(int j=0; j < mktCategories.size() ; j++){
            // Counts only rows whose completed value is '0'. A category with three tasks, one of
            // them done, shows 2.
            Cursor tempC = getContentResolver().query(todoURI, null, "category=? AND completed=" + "'0'", new String[] { mktCategories.get(j) }, SORT_ORDER);
            int tasksCount = tempC.getCount();
            tempC.close();
            mItemArray[j].counter=tasksCount;
        }
        mDrawerList.setItemChecked(0, true);
        return super.onPrepareOptionsMenu(menu);
    }

    // Shows the tasks of the category picked in the drawer (position 0 is the header)
    private void selectCategoryItem(int position) {
        // The adapter's position 0 is the header, so a tap at position 2 gives index 1. That index
        // is applied to KTCategories.values(), so the map's iteration order must match the CAT0,
        // CAT1 order the drawer was built in.
        position = position-1;
        Log.d("Position: ", position+"\n");
        mCurrentCategory = new ArrayList<>(KTCategories.values()).get(position);
        Log.d("SelectCat", mCurrentCategory);
        Cursor newC;

        // The CAT0 entry shows every task; any other category filters the list by the category
        // column.
        if(!mCurrentCategory.equals(KTCategories.get("CAT0").toString())) {
            newC = getContentResolver().query(todoURI, null, "category=?", new String[] { mCurrentCategory }, SORT_ORDER);
        } else {
            newC = getContentResolver().query(todoURI, null, null, null, SORT_ORDER);
        }
        // The old cursor is released from activity management before it is closed, so the activity
        // does not try to requery a closed cursor later.
        stopManagingCursor(mAdapter.getCursor());
        mAdapter.getCursor().close();
        mAdapter.changeCursor(newC);
        mTodoCursor=newC;
        startManagingCursor(mTodoCursor);
        mDrawerList.setItemChecked(position, true);
        setActionBarTitle();
        mDrawerLayout.closeDrawer(mDrawerList);


    }
    
    // The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectCategoryItem(position);
           
        }
    }


    private void updateAllWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(getApplicationContext());
        int[] appWidgetIds = appWidgetManager
                .getAppWidgetIds(new ComponentName(this, TodoWidgetProvider.class));
        if (appWidgetIds.length > 0) {
            new TodoWidgetProvider().onUpdate(this, appWidgetManager, appWidgetIds);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated from a resource kept under the layout folder.
        inflater.inflate(R.layout.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 boolean itemSelected = true;
    	 // The drawer toggle gets the first chance at the item. If it handles the home icon, true
    	 // is returned and the switch is skipped; otherwise the switch runs and super's result is
    	 // returned.
    	 if(!mDrawerToggle.onOptionsItemSelected(item)) {
        switch (item.getItemId()) {
        case R.id.deleteCompleted:
            // Removes every completed row across all categories, whichever category the list
            // shows.
            String where = "completed=1";
            deleteTodos(where);
            break;
        case R.id.settings:
        	Intent settingsIntent = new Intent(this, PreferencesActivity.class);
        	startActivityForResult(settingsIntent, 0);
        	break;
        case R.id.rateUs:
        	// Passing true asks for the rating prompt from the menu.
        	AppRater.app_launched(this, true);
        	break;
        case R.id.help:
            createHelpDialog();
            break;
            
        default:
            break;
        }
        itemSelected = super.onOptionsItemSelected(item);
    }
    	 return itemSelected;
    }
    

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case EDIT_TODO_ID:
            create_todoEdit_Dialog();
            break;
            
            default:
            break;
        }
        return null;
    }
    
    /**
     * Returns the selected row's stored due time in milliseconds. When the row is not found or the
     * id is 0 or less, it returns the current time instead: an id of 0 gives "now".
     */
    public String getDatefromDB(){

    	Uri todoIDUri = Uri.withAppendedPath(todoURI,
    			String.valueOf(mSelectedTodoItemID));
    	Cursor dateC = getContentResolver().query(todoIDUri, null, null, null, null);
    	dateC.moveToFirst(); 
        String longDate;
        if (dateC.getCount() > 0 && mSelectedTodoItemID > 0) {
            longDate = dateC.getString(dateC.getColumnIndex("date"));
        } else {
            longDate = String.valueOf(Calendar.getInstance()
                    .getTimeInMillis());
        }
        dateC.close();
      return longDate;
    }
    /**
     * Shows the help layout. Only its OK button clears firstrun; closing it any other way leaves
     * the flag set, so help appears again on the next launch.
     */
    public void createHelpDialog() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.todo_help, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout).setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    	SharedPreferences settings = getSharedPreferences("PREFERENCE" , Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("firstrun", false).commit();
                    }
                });
        alert.show();
    }

    /**
     * Called from the layout with the clicked view. Empty text is ignored. Clearing the field
     * afterwards fires the text watcher, but showTodoProperty is already false, so nothing else
     * happens.
     */
    public void addTodoHandler(View view) {
        EditText todoTxt = (EditText) findViewById(R.id.todoAddText);
        String newTodoTxt = todoTxt.getText().toString();
        if (newTodoTxt.length() > 0) {
            insertTodo(newTodoTxt);
            showTodoProperty = false;

            findViewById(R.id.showProperties).setVisibility(View.GONE);
            todoTxt.setText("");
        }
    }

    /**
     * Toggles a listed task's reminder. The row id comes from the alarm view's R.string.first tag,
     * and the row's date, text and alarm flag are read from the provider.
     */
    public void alarmClickHandler(View v) {
        View view = ((View) v.getParent());
        TextView txtAlarm = (TextView) view.findViewById(R.id.alarm_entry);
        TextView txtAlarmLabel = (TextView) view.findViewById(R.id.alarm_label);
        String longDate;
        String todoData;
        // The id must be stored before updateTodo and the alarm helpers run, since they read it
        // from the field.
        mSelectedTodoItemID = Long.parseLong((String) txtAlarm.getTag(R.string.first));
        Uri todoIDUri = Uri.withAppendedPath(todoURI,
                String.valueOf(mSelectedTodoItemID));
        Cursor alarmC = getContentResolver().query(todoIDUri, null, null, null,
                null);
        alarmC.moveToFirst();
        if (alarmC.getCount() > 0) { 
            longDate = alarmC.getString(alarmC.getColumnIndex("date"));
            todoData = alarmC
                    .getString(alarmC.getColumnIndex("data"));
            String alarmDB = alarmC.getString(alarmC
                    .getColumnIndex("alarm"));
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTimeInMillis(Long.parseLong(longDate));

            // The alarm is toggled only for a future due time. A task due at 10:00 toggles at
            // 9:50, but at 10:05 the toast shows and the flag is forced off without cancelling any
            // pending alarm.
            if (dateCalendar.getTimeInMillis() > System.currentTimeMillis()) {
                if (alarmDB.contains(ALARM_SET)) {
                    updateTodo("alarm", ALARM_NOT_SET);
                    txtAlarm.setText(ALARM_NOT_SET);
                    txtAlarm.setTag(R.string.second, ALARM_NOT_SET);
                    txtAlarmLabel.setTextColor(getResources().getColor(R.color.default_gray));
                    cancelTodoAlarm(mSelectedTodoItemID);
                } else if (alarmDB.contains(ALARM_NOT_SET)) {
                    updateTodo("alarm", ALARM_SET);
                    txtAlarm.setText(ALARM_SET);
                    txtAlarm.setTag(R.string.second, ALARM_SET);
                    txtAlarmLabel.setTextColor(getResources().getColor(R.color.lime_green));
                    setTodoAlarm(mSelectedTodoItemID, longDate, todoData);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "Can't set alarm back in time !", Toast.LENGTH_LONG)
                        .show();
                updateTodo("alarm", ALARM_NOT_SET);
                txtAlarm.setText(ALARM_NOT_SET);
                txtAlarmLabel.setTextColor(getResources().getColor(R.color.default_gray));
            }
        }
        alarmC.close();
    }

    /**
     * Toggles the alarm for the task being typed. It only changes propTodo_Alarm and the panel's
     * text; insertTodo schedules the real alarm. It needs propTodo_Calendar to hold a number,
     * which the text watcher sets when the panel opens.
     */
    public void propAlarmClickHandler(View v) {
        View view = ((View) v.getParent());
        TextView txtAlarm = (TextView) view.findViewById(R.id.addTodo_alarm_entry);
        TextView txtAlarmLabel = (TextView) view
                .findViewById(R.id.addTodo_alarm_label);

        Calendar pCal = Calendar.getInstance();
        pCal.setTimeInMillis(Long.parseLong(propTodo_Calendar));
        if (pCal.getTimeInMillis() < System.currentTimeMillis()) {
            propTodo_Alarm = ALARM_NOT_SET;
            txtAlarm.setText(ALARM_NOT_SET);
            txtAlarmLabel.setTextColor(getResources().getColor(R.color.default_gray));
            Toast.makeText(getApplicationContext(),
                    "Can't set alarm back in time !", Toast.LENGTH_LONG).show();
        } else if (txtAlarm.getText().toString().contains(ALARM_SET)) {
            propTodo_Alarm = ALARM_NOT_SET;
            txtAlarm.setText(ALARM_NOT_SET);
            txtAlarmLabel.setTextColor(getResources().getColor(R.color.default_gray));
        } else {
            propTodo_Alarm = ALARM_SET;
            txtAlarm.setText(ALARM_SET);
            txtAlarmLabel.setTextColor(getResources().getColor(R.color.green));
        }
    }

    public void setTodoAlarm(long requestCode, String longDate, String todoData) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TodoAlarmReceiver.class);
        intent.putExtra("ID", requestCode);
        intent.putExtra("todoData", todoData);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(Long.parseLong(longDate));
        // The row id, narrowed to int, is the request code, so each task gets its own pending
        // alarm. cancelTodoAlarm and cancelAlarm must build an intent for the same receiver with
        // the same code to match it. FLAG_UPDATE_CURRENT puts this intent's text into a pending
        // alarm that already exists for the row.
        PendingIntent pIntent = PendingIntent.getBroadcast(
                getApplicationContext(), (int) requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                dateCalendar.getTimeInMillis(), pIntent);
        Toast.makeText(getApplicationContext(), "Reminder set", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Cancels the pending alarm for the given row id and toasts. Intent matching ignores extras,
     * so this intent without extras still matches the one setTodoAlarm registered.
     */
    public void cancelTodoAlarm(long requestCode) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TodoAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(
                getApplicationContext(), (int) requestCode, intent, 0);
        alarmManager.cancel(pIntent);
        Toast.makeText(getApplicationContext(), "Reminder Cancelled!",
                Toast.LENGTH_SHORT).show();
    }
    
    // Dialog for editing a category name or the selected todo text
    public void create_todoEdit_Dialog(){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
         String temp;

        // In the drawer case the text is taken by index from KTCategories.values(); in the task
        // case it is the text recorded by the list listeners.
        if(mCurrentListType.equals("DrawerList")){
            temp = new ArrayList<>(KTCategories.values()).get(mDrawerSelectedRow);
            input.setText(temp);
        } else if( mCurrentListType.equals("TodoList")){
            input.setText(mItemString.toString());
        }
         
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Whitespace at both ends is trimmed, so "  buy milk " is saved as "buy
                        // milk".
                        String value = input.getText().toString().trim();
                          if (mCurrentListType.equals("DrawerList")){
                            // Nothing changes when the long-pressed category is the CAT0 entry.
                            if(!mCurrentLongClickCategory.equals(KTCategories
                                    .get("CAT0"))) {
                                mktCategories.set(mDrawerSelectedRow,
                                        mCurrentLongClickCategory);
                                _initMenu();
                            }
                        } else if (mCurrentListType.equals("TodoList")){
                                // Blank or whitespace-only text leaves the task unchanged.
                                // Changing the text also clears the alarm flag and its pending alarm.
                                if (value.length() > 0) {
                                updateTodo("data", value);
                                updateTodo("alarm", ALARM_NOT_SET);
                                cancelAlarm();
                            }
                        }
                    }
                });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }  
                });
        alert.show();
    }
    
    /**
     * Reads the box's new state after the click has toggled it. The row id comes from the
     * checkbox's untagged tag, found through the clicked view's parent.
     */
    public void checkClickHandler(View v) {
        View view = ((View) v.getParent());
        CheckBox chkBox = (CheckBox) view.findViewById(R.id.checkBox1);
        mSelectedTodoItemID = Long.parseLong((String) chkBox.getTag());
        Log.d("Checkbox ID :: ", (String) chkBox.getTag());

        if (chkBox.isChecked()) {
            // A finished task has its alarm flag cleared in the database and its alarm cancelled.
            updateTodoInt("completed", TASK_DONE);
            updateTodo("alarm", ALARM_NOT_SET);
            cancelAlarm();
        } else {
            // Unchecking only marks the task open again; no alarm is restored.
            updateTodoInt("completed", TASK_NOT_DONE);
        }
    }

    /**
     * Loads the row's stored due time into the picker before showing it. newEntryDateWasClicked
     * stays false, so the picker's onSet updates this row.
     */
    public void dateClickHandler(View v) {
        View view = ((View) v.getParent());
        TextView dateText = (TextView) view.findViewById(R.id.date_entry);
        mSelectedTodoItemID = Long.parseLong((String) dateText.getTag());
        customDatePicker.set24HourFormat(false);
        String dbdate = getDatefromDB();
        Calendar tempDate = Calendar.getInstance();
        tempDate.setTimeInMillis(Long.parseLong(dbdate));
        customDatePicker.setDate(tempDate);

        customDatePicker.showDialog();
    }

    /**
     * The picker shows whatever date it last held; onSet then sends the pick to onDateSet.
     */
    public void newEntryDateClickHandler(View v) {
        newEntryDateWasClicked = true;
        customDatePicker.set24HourFormat(false);
        customDatePicker.showDialog();
    }

    /**
     * The row id is the clicked view's own tag.
     */
    public void deleteClickHandler(View v) {
        mSelectedTodoItemID = Long.parseLong((String) v.getTag());
        deleteTodo();
    }

    /**
     * Stores the picked time for the next new task and updates the panel's label; the alarm flag
     * is left as it was. With now at Monday 14:00, picking Monday 13:00 gives "Overdue" in red,
     * Monday 15:00 gives "Today" in green, and any earlier day gives "Overdue". A later day shows
     * the "E , dd-MMM" and "hh:mmaa" forms in dark blue.
     */
    private void onDateSet(Calendar selectedDate) {

        Calendar currentCal1 = Calendar.getInstance();
        propTodo_Calendar = String.valueOf(selectedDate.getTimeInMillis());
        TextView txtTodoDate = (TextView) findViewById(R.id.addTodo_date_entry);
        TextView txtTodoDateLabel = (TextView) findViewById(R.id.addTodo_date_entry_label);

        String dateString = (String) DateFormat.format("E , dd-MMM",
                Long.parseLong(propTodo_Calendar));
        String timeString = (String) DateFormat.format("hh:mmaa",
                Long.parseLong(propTodo_Calendar));
        String fuzzyTime = Utils.getFuzzyTime(selectedDate);
        Log.d("TodoProvider:: dbTime ", timeString);

        if ((currentCal1.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR))
                && currentCal1.get(Calendar.DAY_OF_YEAR) == selectedDate
                        .get(Calendar.DAY_OF_YEAR)) {
            if (currentCal1.getTimeInMillis() > selectedDate.getTimeInMillis()) {
                txtTodoDate.setText("Overdue , " + fuzzyTime);
                txtTodoDateLabel.setTextColor(getResources().getColor(R.color.dark_red));
            } else {
                txtTodoDate.setText("Today , " + fuzzyTime);
                txtTodoDateLabel.setTextColor(getResources().getColor(R.color.green));
            }
        } else if (currentCal1.getTimeInMillis() > selectedDate.getTimeInMillis()) {
            txtTodoDate.setText("Overdue , " + fuzzyTime);
            txtTodoDateLabel.setTextColor(getResources().getColor(R.color.dark_red));
        } else {
            txtTodoDateLabel.setTextColor(getResources().getColor(R.color.dark_blue));
            txtTodoDate.setText(dateString + " , " + timeString);
        }
    }

    /**
     * Writes one text column of the selected row through its id URI, then redraws the widgets.
     */
    public void updateTodo(String column, String value) {
        Uri updateUri = Uri.withAppendedPath(todoURI,
                String.valueOf(mSelectedTodoItemID));
        Log.d("Ktodo:: ", "Update uri: " + updateUri);
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        getContentResolver().update(updateUri, cv, null, null);
        updateAllWidgets();
    }
    
    /**
     * Same single-column write as updateTodo, but without redrawing the widgets.
     */
    public void updateCategory(String column, String value) {
        Uri updateUri = Uri.withAppendedPath(todoURI,
                String.valueOf(mSelectedTodoItemID));
        Log.d("Ktodo:: ", "Update uri: " + updateUri);
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        getContentResolver().update(updateUri, cv, null, null);
    }

    /**
     * Integer version of updateTodo, used for priority and completed.
     */
    public void updateTodoInt(String column, int value) {
        Uri updateUri = Uri.withAppendedPath(todoURI,
                String.valueOf(mSelectedTodoItemID));
        Log.d("Ktodo:: ", "Update uri: " + updateUri);
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        getContentResolver().update(updateUri, cv, null, null);
        updateAllWidgets();
    }

    /**
     * Adds a typed task with low priority, not done, in the current category, carrying the panel's
     * alarm flag.
     */
    public void insertTodo(String todoData) {

        ContentValues cv = new ContentValues();
        cv.put("data", todoData);

        Calendar newCal = Calendar.getInstance();
        newCal.setTimeInMillis(System.currentTimeMillis());
        newCal.add(Calendar.MINUTE, 31);

        // "date" holds the due time chosen in the properties panel, or now plus 31 minutes when
        // the panel has not opened for this text. "time" is always set to now plus 31 minutes.
        cv.put("date", showTodoProperty ? propTodo_Calendar : String.valueOf(newCal.getTimeInMillis()));
        cv.put("time",
                String.valueOf(newCal.getTimeInMillis()));
        cv.put("priority", PRIORITY_LOW);
        cv.put("completed", TASK_NOT_DONE);
        cv.put("alarm", propTodo_Alarm);
        cv.put("category", mCurrentCategory);
        // The returned URI ends in the new row id, which becomes the alarm's request code below.
        Uri newUri = getContentResolver().insert(todoURI, cv);
        Log.d("Inserted uri : ", newUri.toString());
        // An alarm switched on in the panel is registered for the new row.
        if (ALARM_SET.equals(propTodo_Alarm)) {
            setTodoAlarm(ContentUris.parseId(newUri), cv.getAsString("date"), todoData);
        }
        updateAllWidgets();

    }

    /**
     * Inserts a sample task with a given due time and priority. It runs from onCreate after
     * mCurrentCategory is set and before any alarm is toggled, so samples land in the CAT0 entry
     * with the alarm off.
     */
    public void insertFirstLaunchTodo(String todoData, int Priority, String dateValue) {

        ContentValues cv = new ContentValues();
        cv.put("data", todoData);

        Calendar newCal = Calendar.getInstance();
        newCal.setTimeInMillis(System.currentTimeMillis());
        newCal.add(Calendar.MINUTE, 15);

        cv.put("date", dateValue);
        cv.put("time",
                String.valueOf(newCal.getTimeInMillis()));
        cv.put("priority", Priority);
        cv.put("completed", TASK_NOT_DONE);
        cv.put("alarm", propTodo_Alarm);
        cv.put("category", mCurrentCategory);

        Log.d("Inserted uri : ",
                getContentResolver().insert(todoURI, cv).toString());
        updateAllWidgets();
    }

    /**
     * Runs the where clause as given, with no arguments, for both the query and the delete.
     */
    public void deleteTodos(String where) {

        // The alarms of the rows about to be deleted are cancelled; the selected row is restored.
        long selectedID = mSelectedTodoItemID;
        Cursor deleteC = getContentResolver().query(todoURI, null, where, null, null);
        while (deleteC.moveToNext()) {
            mSelectedTodoItemID = deleteC.getLong(deleteC.getColumnIndex("_id"));
            cancelAlarm();
        }
        deleteC.close();
        mSelectedTodoItemID = selectedID;
        int deletedTodo = getContentResolver().delete(todoURI, where, null);
        if(deletedTodo > 0){
        	Toast.makeText(this, "Deleted Completed Tasks!", Toast.LENGTH_SHORT).show();
        }
        Log.d("deletedTodo : ", String.valueOf(deletedTodo));
        updateAllWidgets();
    }

    /**
     * Deletes the selected row, redraws the widgets, then cancels its alarm. All three use
     * mSelectedTodoItemID.
     */
    public void deleteTodo() {
        Uri deleteUri = Uri.withAppendedPath(todoURI,
                String.valueOf(mSelectedTodoItemID));
        Log.d("deletedTodo : ",
                String.valueOf(getContentResolver().delete(deleteUri, null, null)));
        updateAllWidgets();
        cancelAlarm();
    }

    /**
     * Cancels the selected row's pending alarm without a toast, matching on the receiver class and
     * the row id as request code.
     */
    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TodoAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this,
                (int) mSelectedTodoItemID, intent, 0);
        alarmManager.cancel(pIntent);
    }
    
    /**
     * Shows the current category in capitals followed by "checklist".
     */
    private void setActionBarTitle() {
        getActionBar().setTitle(
                mCurrentCategory.toUpperCase() + " checklist ");
    }
    
    /**
     * Offsets are in milliseconds. The first sample is 4,000,000 ms (about 67 minutes) in the
     * past, so it shows as overdue. The others fall 4,500,000 to 6,500,000 ms ahead, from 75 to
     * about 108 minutes, so the list shows them in this order.
     */
    private void createTodoEntries() {
        Calendar tempCal = Calendar.getInstance();

        insertFirstLaunchTodo("1. Swipe from left edge of screen to open categories !",
                PRIORITY_HIGH,
                String.valueOf(tempCal.getTimeInMillis() - 4000000));
        insertFirstLaunchTodo("2. Tap on the alarm icon to toggle Alarm", PRIORITY_MEDIUM,
                String.valueOf(tempCal.getTimeInMillis() + 4500000));
        insertFirstLaunchTodo("3. Tap on the date string below to set Date/Time", PRIORITY_LOW,
                String.valueOf(tempCal.getTimeInMillis() + 5000000));
        insertFirstLaunchTodo("Tap on task to set Priority \n" +
                "(Red/Orange/Green) of task denoted by vertical bar on left", PRIORITY_LOW,
                String.valueOf(tempCal.getTimeInMillis() + 5500000));
        insertFirstLaunchTodo("The clock icon below shows due date \n" +
                "Overdue - Red \n" +
                "Today - Green \n" +
                "Someday - Purple", PRIORITY_HIGH, String.valueOf(tempCal.getTimeInMillis() + 6000000));
        insertFirstLaunchTodo("Use checkbox to mark task as done", PRIORITY_HIGH,
                String.valueOf(tempCal.getTimeInMillis() + 6500000));
        }
    
}
