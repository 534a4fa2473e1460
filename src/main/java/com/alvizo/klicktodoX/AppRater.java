/*
 * Keeps a launch counter and a stop flag in the private "apprater" preferences; app_launched reads
 * and bumps them, and the dialog's buttons are the only other writers. A forced prompt goes
 * straight to the dialog, while an ordinary launch is first checked against the flag and then the
 * counter.
 */
package com.alvizo.klicktodoX;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app on its store page: at once when asked from the menu, otherwise
 * once enough launches have been counted, and never again after "No, thanks".
 */
public class AppRater {

	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * The counter is bumped and committed before the check, so a stored 0 reaches 5 and prompts on
	 * the fifth counted launch; closing the dialog with Back leaves the count at 5 or more, so
	 * each later launch prompts again.
	 */
	public static void app_launched(Context context, boolean promptNow) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// A forced prompt ignores the stop flag and leaves the counter untouched.
		if (promptNow) {
			showRateDialog(context, prefs);
			return;
		}
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle("Rate " + context.getString(R.string.app_name))
				.setMessage("If you enjoy using " + context.getString(R.string.app_name)
						+ ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Restarting from 0 means five more counted launches before the next
						// prompt.
						prefs.edit().putLong("launch_count", 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
