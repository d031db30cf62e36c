/*
 * Builder collects a title, a message and two button labels with their listeners, and create()
 * turns them into a title-less UpdateDialog whose content is the inflated dialog_update layout.
 * Setters return the Builder for chaining and only store values, so only what is set before
 * create() shows up in that dialog. A click does not dismiss the dialog by itself; each listener
 * decides that.
 */
package com.nornezo.vodshow.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nornezo.vodshow.R;

/**
 * The new-version dialog: a title, a message and two buttons, built through Builder.
 */
public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		/**
		 * Each button hands the dialog and its DialogInterface.BUTTON_* to its listener.
		 */
		public UpdateDialog create() {
			UpdateDialog dialog = new UpdateDialog(mContext);
			// The no-title feature has to be requested before setContentView, since Android
			// rejects feature requests once content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated without a parent, because setContentView gives the dialog's window as its
			// parent.
			View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
			((TextView) layout.findViewById(R.id.update_title)).setText(mTitle);
			((TextView) layout.findViewById(R.id.update_message)).setText(mMessage);
			initButton(dialog, (Button) layout.findViewById(R.id.update_positive), mPositiveText,
					mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (Button) layout.findViewById(R.id.update_negative), mNegativeText,
					mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void initButton(final UpdateDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A label left unset is null, which the button shows as empty text.
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called directly, so each button needs one set before
					// create().
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
