/*
 * Lets a controller push clock-in state to a screen: type, start and elapsed time, memo, clocked
 * on or off.
 */
package ie.evdalia.view.activetracking;

import ie.evdalia.view.common.ICommonView;

import java.util.Date;

public interface IActiveTrackingView extends ICommonView
{
	void SetActivityTypeId(int activityTypeId);
	void SetTime(Date startDate, long elapsedMilliseconds);
	void SetMemo(String memo);
	void OnServiceIsStarted();
	void OnServiceIsStopped();
}
