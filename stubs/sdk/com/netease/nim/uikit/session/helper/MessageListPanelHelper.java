// Stand-in for the NetEase IM UI kit's MessageListPanelHelper (the IM service can't be had here): tells
// open chat screens that a session's local history was cleared.
package com.netease.nim.uikit.session.helper;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelHelper {

    public interface LocalMessageObserver {
        void onClearMessages(String account);
    }

    private static final MessageListPanelHelper INSTANCE = new MessageListPanelHelper();

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(LocalMessageObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** Calls onClearMessages(account) on each registered observer, on the caller's thread. */
    public void notifyClearMessages(String account) {
        List<LocalMessageObserver> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observers);
        }
        for (LocalMessageObserver o : snapshot) {
            o.onClearMessages(account);
        }
    }
}
