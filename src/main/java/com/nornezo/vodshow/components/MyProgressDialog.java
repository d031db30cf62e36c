/*
 * Manages one shared progress dialog through static methods. display(context) goes through show,
 * which closes any current dialog and opens a new one. display(context, text) only opens a dialog
 * when none is showing. closeDialog dismisses the dialog and clears the shared reference, and
 * pressing back calls it too. Exceptions while showing are swallowed.
 */
package com.nornezo.vodshow.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import com.nornezo.vodshow.R;

public class MyProgressDialog extends ProgressDialog {

    /**
     * The only dialog instance. It keeps its context referenced until closeDialog clears it.
     */
    private static MyProgressDialog dialog = null;

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * A null context is ignored. Otherwise this replaces a dialog that is already showing.
     */
    public static void display(Context context) {
        if(context == null) return;
        String text = context.getString(R.string.player_loading_msg);
        show(context, text);
    }

    public static void display(Context context, String text) {
        try{
            // A dialog already showing is kept, and the new text is not applied to it.
            if(dialog == null || !dialog.isShowing()){
                dialog = null;
                dialog = new MyProgressDialog(context);
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                dialog.setMessage(text);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }

        }catch (Exception e){

        }
    }
    
    public static void show(Context context, String text) {
        try{
            // Closing first means the old dialog does not stay on screen with no reference left to
            // it.
            closeDialog();
            dialog = null;
            dialog = new MyProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.setMessage(text);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }catch (Exception e){

        }
    }
    
    /**
     * Returns false after closeDialog, or once the dialog has been dismissed in any way.
     */
    public static boolean isShow(){
    	if(dialog != null && dialog.isShowing()){
    		return true;
    	}
    	return false;
    }

    public static void closeDialog(){
    	try {
    		// dismiss can throw IllegalArgumentException if the view is already detached. The
    		// reference is cleared either way, also for a dialog that was cancelled.
    		if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
		} catch (IllegalArgumentException ex) {

		}
		dialog = null;
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }
}
