/*
 * Lets the user choose the sort order, due date or from date, and whether actions are filtered.
 * The caller passes the current values in and, after an OK result, reads the choices back through
 * getOrder and getFilterActions. The sort controls can be hidden, but their radios are still
 * initialized, so getOrder still returns a valid constant.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.interfaces.OnResultListener;

public class ViewOptions extends Dialog implements View.OnClickListener
{    
    /**
     * These are the only two values getOrder returns and the values the constructor recognizes for
     * order.
     */
    public static final int SORT_BY_DUE_DATE = 1;
    public static final int SORT_BY_FROM_DATE = 2;
    
    /**
     * Package-private, unlike the other fields, and optional: a null listener is simply not
     * called.
     */
    OnResultListener mCallBack = null;

// Controls
    protected RadioButton mRadioFromDate;
    protected RadioButton mRadioDueDate;
    protected RadioButton mRadioNo;
    protected RadioButton mRadioYes;

    public ViewOptions(Context context, OnResultListener callBack, int order, boolean filterActions, boolean hideOrderControls) 
    { 
        super(context, android.R.style.Theme_Dialog);
        mCallBack = callBack;

        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.view_options);
        
        // Assign title
        setTitle(R.string.menu_view_options);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, 
                                               R.drawable.dialog_question);

        // Setup controls
        Button okBtn = ((Button)findViewById(R.id.button_ok));
        Button cancelBtn = ((Button)findViewById(R.id.button_cancel));

        // Register event handlers
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        
        // Get a reference to the radio buttons
        mRadioFromDate = (RadioButton)findViewById(R.id.view_options_radio_button_from);
        mRadioDueDate = (RadioButton)findViewById(R.id.view_options_radio_button_due);
        mRadioNo = (RadioButton)findViewById(R.id.view_options_radio_button_no);
        mRadioYes = (RadioButton)findViewById(R.id.view_options_radio_button_yes);
        // Hidden views are GONE, so they take no space in the layout, and their checked state
        // still holds.
        if(hideOrderControls)
        {
          // Hide the ORDER controls (Sort by: From date; Due date)
          findViewById(R.id.view_options_sort_by_text_view).setVisibility(View.GONE);
          mRadioFromDate.setVisibility(View.GONE);
          mRadioDueDate.setVisibility(View.GONE);
        }
        
        // Init radio buttons
        if(order == SORT_BY_FROM_DATE)
            mRadioFromDate.setChecked(true);
        else
          mRadioDueDate.setChecked(true); 

        // The "No" radio stands for filtering: filterActions true checks No, and getFilterActions
        // returns true when No is checked.
        if(filterActions)
            mRadioNo.setChecked(true);
        else
          mRadioYes.setChecked(true);
    }

// event handlers
    /**
     *  Called when user clicks one of the buttons.
     */
    public void onClick(View v)
    {
        // Only OK notifies, with result 0; Cancel closes without a callback, so the caller keeps
        // its old settings.
        if(  (v.getId() == R.id.button_ok) && (mCallBack != null) )
            mCallBack.onResult(this, 0);
                    
        dismiss();
    }

// getters
    /**
     * Gets the sort order.
     * @return Either SORT_BY_FROM_DATE or SORT_BY_DUE_DATE
     */
    public int getOrder()
    {
        // The two sort radios are read as a pair: anything but "from date" checked reports
        // SORT_BY_DUE_DATE.
        if(mRadioFromDate.isChecked())
            return SORT_BY_FROM_DATE;
        else
            return SORT_BY_DUE_DATE;
    }

    /**
     * Gets if actions should be filtered.
     * @return true or false
     */
    public boolean getFilterActions()
    {
        return mRadioNo.isChecked();
    }
}
