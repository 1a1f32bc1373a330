/*
 * Receives the settings subject that finished loading, to read its values.
 */
package piwi.tw.inappbilling.util.urlcontent;

public interface IGetSettingFinishedObserver{
	public void update(IGetSettingFinishedSubject subject);
}
