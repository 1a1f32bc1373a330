/*
 * On a ContentSetting notification, starts loading the notice URL through a new NoticeText, using
 * the static main activity instance.
 */
package piwi.tw.inappbilling.util.urlcontent;

import piwi.tw.inappbilling.ingame.PiwiBillingMainActivity;
import piwi.tw.inappbilling.util.NoticeText;

public class NoticeLoad implements IGetSettingFinishedObserver {

	@Override
	public void update(IGetSettingFinishedSubject subject) {
		if (subject instanceof ContentSetting) {
			ContentSetting setting = (ContentSetting) subject;
			NoticeText nt = new NoticeText();
			nt.startLoad(PiwiBillingMainActivity.MAIN_ACTIVITY,
					setting.getNoticeUrl());
		}
	}
}
