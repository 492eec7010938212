/** Stand-in for the Tencent IM SDK entry point: login state and message listeners of the one in-process client. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    /** Identifiers whose next login fails with 6208, as if another device had taken the account. */
    private static final Set<String> KICKED = new HashSet<>();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook standing for "the account logged in on another device": ends the session of
     * identifier if it is the logged-in one, and makes its next login fail with 6208.
     */
    public static void kickOffline(String identifier) {
        synchronized (KICKED) {
            KICKED.add(identifier);
        }
        if (INSTANCE.loginUser.equals(identifier)) {
            INSTANCE.loginUser = "";
        }
    }

    /** Test hook standing for a new start of the app's process: nobody logged in, no listeners. */
    public static void newProcess() {
        INSTANCE.loginUser = "";
        INSTANCE.listeners.clear();
    }

    /** Logs identifier in (replacing any current user); the signature only has to be non-empty. */
    public void login(String identifier, String sig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || sig == null || sig.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_INVALID_PARAMS, "identifier and sig must not be empty");
            return;
        }
        synchronized (KICKED) {
            if (KICKED.remove(identifier)) {
                ImStore.fail(cb, ImStore.ERR_KICKED, "kicked offline");
                return;
            }
        }
        // Only emptiness is checked here, so any non-empty sig logs in; the real SDK checks the
        // identifier and sig against the IM server, where a wrong sig fails.
        loginUser = identifier;
        ImStore.succeed(cb);
    }

    public void logout(TIMCallBack cb) {
        if (loginUser.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_NOT_LOGGED_IN, ImStore.MSG_NOT_LOGGED_IN);
            return;
        }
        loginUser = "";
        ImStore.succeed(cb);
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** Hands new messages to the listeners on the main thread, in order, until one consumes them. */
    void deliver(List<TIMMessage> msgs) {
        final List<TIMMessage> batch = new ArrayList<>(msgs);
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(new ArrayList<>(batch))) {
                        break;
                    }
                }
            }
        });
    }
}
