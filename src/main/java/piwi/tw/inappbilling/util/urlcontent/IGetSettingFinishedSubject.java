/*
 * Subject side of the settings-loaded notification: keeps observers and calls their update.
 */
package piwi.tw.inappbilling.util.urlcontent;

public interface IGetSettingFinishedSubject{
	
	public void register(IGetSettingFinishedObserver o);
	
	public void unRegister(IGetSettingFinishedObserver o);
	
	public void notifyFinished();
}
