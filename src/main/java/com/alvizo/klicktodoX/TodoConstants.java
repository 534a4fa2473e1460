/*
 * Shared constants: popup and dialog ids, date-bucket labels, list type tags, priority, done and
 * alarm values, and the provider sort order. KTCategories stays empty until InitVariables fills
 * it.
 */
package com.alvizo.klicktodoX;

import java.util.LinkedHashMap;

/**
 * The TodoConstants class includes variables and constants used by Ktodo.
 */
public class TodoConstants {
	
	final static int ID_EDIT = 1, ID_DATE = 2, ID_ALARM = 3, ID_RANK = 4, ID_DELETE = 5, ID_LOW_PRIORITY = 6, ID_MEDIUM_PRIORITY = 7;
	final static int ID_HIGH_PRIORITY = 8;
	final static int TIME_PICKER_ID = 21, DATE_PICKER_ID = 20;
	final static String TODAY = "Today";
	final static String TOMORROW = "Tomorrow";
	final static String WEEK = "Week";
	final static String SOMEDAY = "Someday";
	final static String OVERDUE= "Overdue";
	final static String TitleQuote = " checklist ";
	final static String TYPE_TODOLIST = "TodoList";
	final static String TYPE_DRAWERLIST = "DrawerList";
	final static String ALLTASKS = "alltasks";
	final static int DELETE_TODO_ID = 23;
	final static int EDIT_TODO_ID = 22;
	final static int PROP_DATE_PICKER_ID = 24;
	

	static int PRIORITY_LOW = 1;
	static int PRIORITY_MEDIUM = 2;
	static int PRIORITY_HIGH = 3;
	static int TASK_DONE = 1;
	static int TASK_NOT_DONE = 0;
	static String ALARM_SET = "ON";
	static String ALARM_NOT_SET = "OFF";
	public static LinkedHashMap<String,String> KTCategories = new LinkedHashMap<String,String>();

	/**
	 * Provider queries sort by date ascending, so the earliest tasks come first.
	 */
	static String SORT_ORDER = "date ASC";
	public String textToEdit = "";

	TodoConstants() {
	}
	
	/**
	 * Calling this again rewrites the same six keys, so the map keeps its size and first insertion
	 * order.
	 */
	public static void InitVariables()
	{
		KTCategories.put("CAT0", "ALL Tasks");
		KTCategories.put("CAT1", "Home");
		KTCategories.put("CAT2", "Work");
		KTCategories.put("CAT3", "Project");
		KTCategories.put("CAT4", "Shopping");
		KTCategories.put("CAT5", "Games");
		
	}
}
