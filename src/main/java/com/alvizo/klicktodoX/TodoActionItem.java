package com.alvizo.klicktodoX;

import android.content.Context;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class TodoActionItem
{
	  public QuickAction longClickQuickAction;
	  public QuickAction shortClickQuickAction;

	  
	  public void TodoActionItem(){
		  
	  }

	  public TodoActionItem(Context context) {
		    // The id, not the label, identifies each choice; for example, ID_EDIT is 1 and
		    // ID_DELETE is 5, while the priority items use 6, 7 and 8.
		    ActionItem editItem     = new ActionItem(TodoConstants.ID_EDIT, "Edit", context.getResources().getDrawable(R.drawable.edit));
		    ActionItem highPriority     = new ActionItem(TodoConstants.ID_HIGH_PRIORITY, "High", context.getResources().getDrawable(R.drawable.high_priority));
		    ActionItem mediumPriority     = new ActionItem(TodoConstants.ID_MEDIUM_PRIORITY, "Medium", context.getResources().getDrawable(R.drawable.medium_priority));
		    ActionItem lowPriority     = new ActionItem(TodoConstants.ID_LOW_PRIORITY, "Low", context.getResources().getDrawable(R.drawable.low_priority));
       	    
		    ActionItem deleteItem    = new ActionItem(TodoConstants.ID_DELETE, "Delete", context.getResources().getDrawable(R.drawable.delete));
		    
		    longClickQuickAction = new QuickAction(context, 0);
		    longClickQuickAction.addActionItem(editItem);
		    longClickQuickAction.addActionItem(deleteItem);
		    
		    // Priorities are added from lowest to highest. Their action ids 6 to 8 differ from the
		    // stored PRIORITY_LOW to PRIORITY_HIGH values 1 to 3, so a handler must map one to the
		    // other.
		    shortClickQuickAction = new QuickAction(context, 0);
		    shortClickQuickAction.addActionItem(lowPriority);
		    shortClickQuickAction.addActionItem(mediumPriority);
		    shortClickQuickAction.addActionItem(highPriority);
		  
	}

}
