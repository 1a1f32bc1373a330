/*
 * Forwards a game notice to the one observer the host app has registered, flattening the message
 * into five separate arguments. Both synchronized methods share the static observer field as a
 * single slot. Each registration replaces the previous observer, and notify calls it directly, so
 * an observer must be registered before any notify call.
 */
package com.melviren.palmplesdk.api.notifier;

import com.melviren.palmplesdk.model.auth.GameNoticeMessage;

public class GameNoticeNotifier {
    public interface GameNoticeObserver {
        public void update(int noticeCode, long noticeSeqNo, String noticeMessage, int noticeCount, int noticeTerm);
    }

    private static GameNoticeObserver observer = null;
    public static synchronized void addGameNoticeObserver(GameNoticeObserver gameNoticeObserver) {
        observer = gameNoticeObserver;
    }

    public static synchronized void notifyGameNoticeObservers(GameNoticeMessage gameNoticeMessage) {
        // A null message still reaches the observer, as code, sequence number and count of -1,
        // null text, and a term of 0.
        int noticeCode = -1;
        long noticeSeqNo = -1;
        String noticeMessage = null;
        int noticeCount = -1;
        int noticeTerm = 0;
        if(null != gameNoticeMessage) {
            noticeCode = gameNoticeMessage.getNoticeCode();
            noticeSeqNo = gameNoticeMessage.getNoticeSeqNo();
            noticeMessage = gameNoticeMessage.getNoticeMessage();
            noticeCount = gameNoticeMessage.getNoticeCount();
            noticeTerm = gameNoticeMessage.getNoticeTerm();
        }
        observer.update(noticeCode, noticeSeqNo, noticeMessage, noticeCount, noticeTerm);
    }
}
