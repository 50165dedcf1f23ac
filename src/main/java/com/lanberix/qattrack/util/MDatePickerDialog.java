/*
 * Date picker dialog for choosing only a year and a month. The day given to the base dialog is
 * fixed at 3. The title shows the year and the month numbered from 1, and it is rebuilt whenever
 * the date changes. show() finds the DatePicker in the window and hides its day spinner.
 */
package com.lanberix.qattrack.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 1,use MDatePickerDialog, initial param use instead of initial datePickerDialog
 *
 */
public class MDatePickerDialog extends DatePickerDialog {

	public MDatePickerDialog(Context context, OnDateSetListener callBack,      
        int year, int monthOfYear) {      
        super(context, callBack, year, monthOfYear, 3);      
        // monthOfYear counts from 0, as in DatePickerDialog, so the value 0 is shown as month 1.
        setTitle(year + "\u00c4\u00ea" + (monthOfYear + 1) + "\u00d4\u00c2");      
    }      
    
    public void onDateChanged(DatePicker view, int year, int month, int day) {      
        // Calling the base first keeps the dialog's own date handling. The title is then refreshed
        // with the new year and month.
        super.onDateChanged(view, year, month, day);      
        setTitle(year + "\u00c4\u00ea" + (month + 1) + "\u00d4\u00c2");      
    }      
    
    public void show() {      
        // The base show() must run first so that the window and its view tree exist before they
        // are searched.
        super.show();      
        DatePicker datePicker = findDatePicker((ViewGroup) getWindow().getDecorView());      
        if (datePicker != null) {      
            Class<?> datePickerClass = datePicker.getClass();
            // From API level 21 the spinners live in a delegate, and the day spinner is found by
            // its framework id "day". Levels 14 to 20 keep it in mDaySpinner, older ones in
            // mDayPicker. These are private fields. If one is missing, the exception is printed and
            // the day stays visible.
            int sdk_int = Integer.parseInt(Build.VERSION.SDK); 
            
            try {      
            	if(sdk_int>=Build.VERSION_CODES.LOLLIPOP)
            	{
            	    // Hides the day spinner and returns, so the field lookup below runs only
            	    // before API level 21.
            	    datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            	    return;
            	}
            	Field mDayField =null ;
            	
            	if(sdk_int>Build.VERSION_CODES.HONEYCOMB_MR2)
            	{
            	    mDayField = datePickerClass.getDeclaredField("mDaySpinner");
                }else{
                	
                	 mDayField = datePickerClass.getDeclaredField("mDayPicker");
                	
                }
            	

                mDayField.setAccessible(true);      
                // The field value is cast to LinearLayout. Setting GONE removes it from the
                // layout, so it takes no space next to the year and month pickers.
                LinearLayout mDayLinearLayout = (LinearLayout) mDayField.get(datePicker);      
                mDayLinearLayout.setVisibility(View.GONE);      
            } catch (SecurityException e) {      
                e.printStackTrace();      
            } catch (NoSuchFieldException e) {      
                e.printStackTrace();      
            } catch (IllegalArgumentException e) {      
                e.printStackTrace();      
            } catch (IllegalAccessException e) {      
                e.printStackTrace();      
            }      
        }      
    }      
          
    /**
     * Depth-first search of the view tree. It returns the first DatePicker found, or null when the
     * group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {      
        if (group != null) {      
            for (int i = 0, j = group.getChildCount(); i < j; i++) {      
                View child = group.getChildAt(i);      
                if (child instanceof DatePicker) {      
                    return (DatePicker) child;      
                } else if (child instanceof ViewGroup) {      
                    DatePicker result = findDatePicker((ViewGroup) child);      
                    if (result != null)      
                        return result;      
                }      
            }      
        }      
        return null;      
    }      
}
