/*
 * Holds one error report for upload: an id, a log time in milliseconds since the epoch and the
 * report text, all set by the constructor and readable through getters.
 */
package ie.evdalia.errorlog;

public class ErrorDTO {
	
	public long getId() {
		return mId;
	}
	public void setId(long mId) {
		this.mId = mId;
	}
	
	public String getReport() {
		return mReport;
	}
	public void setReport(String mReport) {
		this.mReport = mReport;
	}
	
	public long getLogDate() {
		return mLogDate;
	}
	public void setLogDate(long mLogDate) {
		this.mLogDate = mLogDate;
	}
	private long mId;
	private long mLogDate;
	private String mReport;
	
	public ErrorDTO(long id, long logDate, String report) {
		mId = id;
		mLogDate = logDate;
		mReport = report;
	}
}
