/*
 * Delivers the user's member number, nickname and profile image URL to the one registered
 * observer, unpacking them from a MyInfo object. Registration replaces any earlier observer and
 * must come before notify.
 */
package com.melviren.palmplesdk.api.notifier;

import com.melviren.palmplesdk.model.auth.MyInfo;

public class MyInfoNotifier {
    public interface MyInfoObserver {
        public void update(long memberNo, String nickName, String profileImgUrl);
    }

    private static MyInfoObserver observer = null;
    public static synchronized void addMyInfoObserver(MyInfoObserver myInfoObserver) {
        observer = myInfoObserver;
    }

    public static synchronized void notifyMyInfoObservers(MyInfo myInfo) {
        // A null MyInfo still reaches the observer, as member number -1 with a null nickname and
        // image URL.
        long memberNo = -1;
        String nickName = null;
        String profileImgUrl = null;
        if(null != myInfo) {
            memberNo = myInfo.getMemberNo();
            nickName = myInfo.getNickName();
            profileImgUrl = myInfo.getProfileImgUrl();
        }
        observer.update(memberNo, nickName, profileImgUrl);
    }
}
