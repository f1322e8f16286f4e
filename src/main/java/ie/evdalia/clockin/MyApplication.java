/*
 * Sets up crash reporting with a custom report sender and keeps a static reference to the
 * application, reachable through getInstance.
 */
package ie.evdalia.clockin;

import android.app.Application;

import ie.evdalia.errorlog.CustomErrorSender;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", 
formUri = "http://www.backendofyourchoice.com/reportpath")

public class MyApplication extends Application 
{
	final public static String MY_PREFERENCES_MONIKER = "MY_PREFERENCES_MONIKER";
	private static Application mInstance;
	
	@Override
	public void onCreate()
	{
		ACRA.init(this);
		// getInstance returns null until this line has run.
		mInstance=this;
		CustomErrorSender customSender = new CustomErrorSender();
		ACRA.getErrorReporter().setReportSender(customSender);
		
		super.onCreate();
	}
	
	public static Application getInstance()
	{ 
	    return mInstance;
	}	
}
