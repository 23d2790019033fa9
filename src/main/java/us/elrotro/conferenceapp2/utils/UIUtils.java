/*
 * Shows alert dialogs and one tracked progress dialog. The OK dialogs and the content-removed
 * dialog are built on the activity returned by the main activity's static getter, while the custom
 * and progress dialogs use a context from the caller. Two static fields hold the progress dialog
 * currently shown. Every progress show method first dismisses and clears both fields, so at most
 * one tracked progress dialog exists at a time, and closeProgressDialog removes it.
 */
package us.elrotro.conferenceapp2.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomProgressBar;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.menu.MenuManager;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceappdemo.R;

public class UIUtils {

	/**
	 * Both progress fields are dismissed and set to null before any new progress dialog is
	 * created, and again by closeProgressDialog.
	 */
	private static CustomProgressBar oldVersionProgressDialog = null;
	private static ProgressDialog newVersionProgressDialog = null;

	/**
	 * The OK button has no listener, so tapping it only closes the dialog; because the dialog is
	 * cancelable, back also dismisses it.
	 */
	public static void showOkDialogWithText(String msg) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MainFragmentActivity.getActivity());
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(true);
		alertDialog.setNeutralButton(R.string.dialog_ok, null);
		final AlertDialog dialog = alertDialog.create();
		dialog.show();

	}

	/**
	 * Same dialog as above, except the listener runs when OK is tapped; it does not run on a
	 * back-button cancel.
	 */
	public static void showOkDialogWithText(String msg, DialogInterface.OnClickListener dialogClickListener) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MainFragmentActivity.getActivity());
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(true);
		alertDialog.setNeutralButton(R.string.dialog_ok, dialogClickListener);
		final AlertDialog dialog = alertDialog.create();
		dialog.show();

	}

	/**
	 * Not cancelable, so only OK closes it. OK reloads the menu rows before asking for the default
	 * row, so the default is picked from the fresh rows. If there is no default row, no module is
	 * launched.
	 */
	public static void showContentDeletedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.getActivity());
		builder.setMessage(R.string.configuration_content_has_been_removed);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						MenuManager.getInstance().reloadMenuRows();
						MenuModel defModule = MenuModel.getDefaultMenuRow();
						if (defModule != null) {
							ModuleManager.getInstance().launchModuleAndFindSelection(defModule.getAction());
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * buttonText1 and buttonText2 are string resource ids. Title and message are set only when
	 * non-null, so passing null leaves that part out.
	 */
	public static void showCustomDialog(Context context, String title,
			String msg, int buttonText1, int buttonText2,
			DialogInterface.OnClickListener dialogClickListener1,
			DialogInterface.OnClickListener dialogClickListener2, boolean cancelable) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null)
			builder.setTitle(title);
		if (msg != null)
			builder.setMessage(msg);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(buttonText1, dialogClickListener1);
		builder.setNegativeButton(buttonText2, dialogClickListener2);
		final AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Three-button form: the buttons map in order to the positive, neutral and negative slots.
	 */
	public static void showCustomDialog(Context context, String title,
			String msg, int buttonText1, int buttonText2, int buttonText3,
			DialogInterface.OnClickListener dialogClickListener1,
			DialogInterface.OnClickListener dialogClickListener2,
			DialogInterface.OnClickListener dialogClickListener3, boolean cancelable) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null)
			builder.setTitle(title);
		if (msg != null)
			builder.setMessage(msg);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(buttonText1, dialogClickListener1);
		builder.setNeutralButton(buttonText2, dialogClickListener2);
		builder.setNegativeButton(buttonText3, dialogClickListener3);
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Unlike the other show methods, this one dismisses inline without catching exceptions. When
	 * context is null it creates nothing and leaves both fields null.
	 */
	public static void showProgressDialog(Context context) {

		if(oldVersionProgressDialog != null)
			oldVersionProgressDialog.dismiss();
		oldVersionProgressDialog = null;
		
		if(newVersionProgressDialog != null)
			newVersionProgressDialog.dismiss();
		newVersionProgressDialog = null;

		if (context != null) {
			newVersionProgressDialog = new ProgressDialog(context);
			newVersionProgressDialog.setMessage("");
			newVersionProgressDialog.show();
		}
	}

	/**
	 * Any current dialog is closed through closeProgressDialog first. Context is not null-checked
	 * here, unlike the single-argument overload.
	 */
	public static void showProgressDialog(Context context, String word) {
		
		closeProgressDialog();
		
		newVersionProgressDialog = new ProgressDialog(context);
		newVersionProgressDialog.setMessage(word);
		newVersionProgressDialog.show();
	}

	/**
	 * Back can cancel this dialog and then cancelLis runs. The field still refers to the dialog
	 * until closeProgressDialog is called.
	 */
	public static void showProgressCancelableDialog(Context context,
			String word, DialogInterface.OnCancelListener cancelLis) {
		
		closeProgressDialog();
		
		newVersionProgressDialog = new ProgressDialog(context);
		newVersionProgressDialog.setMessage(word);
		newVersionProgressDialog.setCancelable(true);
		newVersionProgressDialog.setOnCancelListener(cancelLis);
		newVersionProgressDialog.show();
	}

	/**
	 * Exceptions thrown while dismissing are caught and ignored, so callers may call this whether
	 * or not a dialog is showing.
	 */
	public static void closeProgressDialog() {
		try {
			
			if(oldVersionProgressDialog != null)
				oldVersionProgressDialog.dismiss();
			oldVersionProgressDialog = null;
			
			if(newVersionProgressDialog != null)
				newVersionProgressDialog.dismiss();
			newVersionProgressDialog = null;
			
		} catch (Exception e) {
		}
	}
}
