/**
 * Not a Tencent IM SDK class: the static in-memory message store shared by every client of the
 * in-process stand-in, the service's after-send callback to the app's backend, and the
 * main-thread callback helpers the stand-in classes use.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImStore {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final String MSG_NOT_LOGGED_IN = "not logged in";
    public static final int ERR_INVALID_PARAMS = 6017;
    public static final int ERR_KICKED = 6208;

    /** owner -> peer -> messages of that conversation, oldest first (one shared object per message). */
    private static final Map<String, Map<String, List<TIMMessage>>> BOXES = new HashMap<>();
    /** owner + '\n' + peer -> seq of the newest message the owner has read there. */
    private static final Map<String, Long> READ = new HashMap<>();
    private static long lastSeq;

    private ImStore() {
    }

    /** Test hook: an empty IM service, as for a new set of accounts. */
    public static synchronized void clear() {
        BOXES.clear();
        READ.clear();
    }

    /** Stamps msg as sent from -> to and files it in both users' conversations. */
    static synchronized void store(String from, String to, TIMMessage msg) {
        // seq stays 0 until the first store, so passing the same message object again, as in a
        // resend, neither stamps it again nor files it twice, and sends no second callback.
        if (msg.seq != 0) {
            return; // resending a stored message keeps its one copy
        }
        msg.sender = from;
        msg.receiver = to;
        msg.seq = ++lastSeq;
        msg.time = System.currentTimeMillis() / 1000;
        box(from, to, true).add(msg);
        // A message to oneself is filed once and sends no after-send callback. Otherwise the one
        // object goes into both users' boxes, so a later change to it shows in both.
        if (!from.equals(to)) {
            box(to, from, true).add(msg);
            afterSend(msg);
        }
    }

    /**
     * The service's after-send callback: a one-to-one message is reported to the app's backend at
     * the address set for it (system property im.callback_url), when one is set.
     */
    private static void afterSend(TIMMessage msg) {
        final String url = System.getProperty("im.callback_url", "");
        if (url.isEmpty()) {
            return;
        }
        final Map<String, Object> body = new HashMap<>();
        body.put("CallbackCommand", "C2C.CallbackAfterSendMsg");
        body.put("From_Account", msg.sender);
        body.put("To_Account", msg.receiver);
        body.put("MsgSeq", msg.seq);
        body.put("MsgTime", msg.time);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = c.getOutputStream();
                    out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    c.getInputStream().close();
                } catch (IOException e) {
                    System.out.println("IM callback to " + url + " failed: " + e);
                }
            }
        }, "IM-callback").start();
    }

    /** Up to count messages of owner's chat with peer, newest first, older than before if given. */
    public static synchronized List<TIMMessage> history(String owner, String peer, TIMMessage before, int count) {
        List<TIMMessage> result = new ArrayList<>();
        List<TIMMessage> box = box(owner, peer, false);
        for (int i = box.size() - 1; i >= 0 && result.size() < count; i--) {
            TIMMessage m = box.get(i);
            // Example: box seqs 3, 5, 8, 9 with before at seq 8 and count 2 gives 5 then 3. A
            // before message with seq 0 has never been stored and counts as no bound.
            if (before == null || before.seq == 0 || m.seq < before.seq) {
                result.add(m);
            }
        }
        return result;
    }

    /** Marks owner's chat with peer read up to upTo, or entirely when upTo is null. */
    public static synchronized void markRead(String owner, String peer, TIMMessage upTo) {
        List<TIMMessage> box = box(owner, peer, false);
        long seq = upTo != null && upTo.seq != 0 ? upTo.seq : (box.isEmpty() ? 0 : box.get(box.size() - 1).seq);
        Long old = READ.get(owner + '\n' + peer);
        // The read mark never moves back, so marking read up to an older message leaves a newer
        // mark in place.
        READ.put(owner + '\n' + peer, Math.max(seq, old == null ? 0 : old));
    }

    /** Messages from peer to owner newer than owner's read mark. */
    public static synchronized long unread(String owner, String peer) {
        Long read = READ.get(owner + '\n' + peer);
        long count = 0;
        for (TIMMessage m : box(owner, peer, false)) {
            if (!m.sender.equals(owner) && m.seq > (read == null ? 0 : read)) {
                count++;
            }
        }
        return count;
    }

    /** The newest message of owner's chat with peer, or null. */
    public static synchronized TIMMessage last(String owner, String peer) {
        List<TIMMessage> box = box(owner, peer, false);
        return box.isEmpty() ? null : box.get(box.size() - 1);
    }

    /** owner's conversations that hold messages, the most recently active first. */
    public static synchronized List<TIMConversation> conversations(String owner) {
        final Map<String, List<TIMMessage>> inbox = BOXES.get(owner);
        List<String> peers = new ArrayList<>();
        if (inbox != null) {
            for (Map.Entry<String, List<TIMMessage>> e : inbox.entrySet()) {
                if (!e.getValue().isEmpty()) {
                    peers.add(e.getKey());
                }
            }
        }
        Collections.sort(peers, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Comparing b before a sorts peers by newest seq, highest first. Every listed box
                // is non-empty, so last never reads index -1.
                return Long.compare(last(inbox.get(b)), last(inbox.get(a)));
            }
        });
        List<TIMConversation> result = new ArrayList<>();
        for (String peer : peers) {
            result.add(new TIMConversation(TIMConversationType.C2C, peer));
        }
        return result;
    }

    /** Drops owner's chat with peer and its messages (the peer keeps its copy); false if there was none. */
    public static synchronized boolean delete(String owner, String peer) {
        Map<String, List<TIMMessage>> inbox = BOXES.get(owner);
        READ.remove(owner + '\n' + peer);
        return inbox != null && inbox.remove(peer) != null;
    }

    private static long last(List<TIMMessage> box) {
        return box.get(box.size() - 1).seq;
    }

    private static List<TIMMessage> box(String owner, String peer, boolean create) {
        Map<String, List<TIMMessage>> inbox = BOXES.get(owner);
        if (inbox == null) {
            if (!create) {
                return Collections.emptyList();
            }
            inbox = new HashMap<>();
            BOXES.put(owner, inbox);
        }
        List<TIMMessage> box = inbox.get(peer);
        if (box == null) {
            if (!create) {
                return Collections.emptyList();
            }
            box = new ArrayList<>();
            inbox.put(peer, box);
        }
        return box;
    }

    /** Runs r on the Android main thread, where the app expects its IM callbacks. */
    public static void post(Runnable r) {
        // This posts even when the caller is already on the main thread, so every callback runs
        // later, after the calling method has returned.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void succeed(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    public static <T> void succeed(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }

    public static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    public static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }
}
