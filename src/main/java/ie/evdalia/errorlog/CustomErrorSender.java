/*
 * Handles each ACRA crash report by writing its text to the local error-log database, then posting
 * the same text to the error-log web service.
 */
package ie.evdalia.errorlog;

import ie.evdalia.clockin.MyApplication;

import java.util.Date;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CustomErrorSender implements ReportSender {

	@Override
    public void send(CrashReportData report) throws ReportSenderException {
    	
		SQLLiteStore.InsertErrorLog(MyApplication.getInstance(), report.toString());
		
    	ErrorDTO errorObject = new ErrorDTO(1, new Date().getTime(), report.toString());
    	
    	WebServiceErrorSync.SyncError(errorObject);
    }
}
