/*
 * Shows a startup dialog carrying update notes and, when due, the licence text, then hands control
 * back to the owning activity. Accepting records the shown parts in the app-wide preferences
 * manager and calls runApp(); cancelling finishes the activity; when no dialog is due, show() does
 * nothing and nothing here calls runApp().
 */
package uk.co.telvovan.doodlr.view.eula;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.view.activities.InitialiseApplicationActivity;

public class SimpleEula
{
	private InitialiseApplicationActivity mActivity;
	
	/**
	 * Constructor
	 */
	public SimpleEula(InitialiseApplicationActivity context)
	{
		mActivity = context;
	}
	
	/**
	 * 
	 * @return PackageInfo
	 */
	private PackageInfo getPackageInfo()
	{
		// Returns null, after printing the stack trace, when the package manager cannot find this
		// app's own package.
		PackageInfo pi = null;
		
		try
		{
			pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return pi;
	}
	
	public void show()
	{

		if (GreetingCardAppState.getInstance().getPreferencesManager()
				.needToShowStartupDialog() == true)
		{
			// App name, " v" and the version name, e.g. "X" and "1.2" give "X v1.2".
			String title = mActivity.getString(R.string.app_name) +
					" v" + GreetingCardAppState.getInstance()
						.getSoftwareVersionName();

			String message = "";
			
			if (GreetingCardAppState.getInstance().getPreferencesManager()
					.needToShowUpdates() == true)
			{
				message = mActivity.getString(R.string.updates);
			}

			// When the licence is due it replaces any message set above, keeping the update notes
			// first; with neither flag set the dialog body is empty.
			if (GreetingCardAppState.getInstance().getPreferencesManager()
					.needToShowEula() == true)
			{
				message = 
					mActivity.getString(R.string.updates)+
					"\n\n"+
					mActivity.getString(R.string.eula);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle(title)
				.setMessage(Html.fromHtml(message))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i)
							{
								// Only flags still pending are cleared, so each part is recorded
								// once.
								if (GreetingCardAppState.getInstance()
										.getPreferencesManager().needToShowEula()
										== true)
									{
										GreetingCardAppState.getInstance()
											.getPreferencesManager().
												markEulaAsShown();
									}
								
								if (GreetingCardAppState.getInstance()
										.getPreferencesManager().
											needToShowUpdates() == true)
									{
										GreetingCardAppState.getInstance()
											.getPreferencesManager().
											markUpdateAsShown();
									}
								

								dialogInterface.dismiss();
								
								// runApp() must run before the field is cleared, as this listener
								// reaches the activity only through mActivity.
								mActivity.runApp();
								mActivity = null;
							}
						} )
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								// Declining finishes the activity without marking either part as
								// shown.
								mActivity.finish();
							}
						});

				builder.create().show();
		}
	}
}
