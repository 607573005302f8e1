/*
 * Builds a dialog from the dialog_custom layout with no window title, then fills its title,
 * message and single positive button from the builder's fields. Each setter resolves its string
 * resource at once, so the builder needs a live context. create reads the fields only once, so it
 * comes after all setters. A button click only calls the listener; the dialog stays open unless
 * that listener dismisses it.
 */
package com.mirivia.anime_tarot.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mirivia.anime_tarot.R;

/**
 * The app's dialog: a title, a message and one button.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveButtonText = context.getString(text);
			positiveButtonListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Declared final so the anonymous click listener can capture it.
			final CustomDialog dialog = new CustomDialog(context);
			// requestWindowFeature must run before setContentView, so it comes first here.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated with a null root because the dialog has no parent view yet. The layout
			// root's own layout params are therefore not applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			positive.setText(positiveButtonText);
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is passed as the DialogInterface, so the listener can dismiss it.
					// The listener is used without a null check, so setPositiveButton must come
					// before any click.
					positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
