/** Stand-in for the Tencent IM SDK friendship extension: two-way friend links kept in memory. */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.ImStore;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();
    /** Friend links as "a\nb", stored both ways. Every user allows anyone to add them. */
    private static final Set<String> FRIENDS = new HashSet<>();

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    /** Makes each requested user a friend of the logged-in user, with one result per request. */
    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_NOT_LOGGED_IN, ImStore.MSG_NOT_LOGGED_IN);
            return;
        }
        if (requests == null || requests.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_INVALID_PARAMS, "no friend requests");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (FRIENDS) {
            for (TIMAddFriendRequest req : requests) {
                String other = req.identifier;
                int status;
                if (other == null || other.isEmpty() || other.equals(me)) {
                    status = TIMFriendResult.INVALID_IDENTIFIER;
                } else if (FRIENDS.add(me + '\n' + other)) {
                    FRIENDS.add(other + '\n' + me);
                    status = TIMFriendResult.ADDED;
                } else {
                    status = TIMFriendResult.ALREADY_FRIENDS;
                }
                results.add(new TIMFriendResult(other, status));
            }
        }
        ImStore.succeed(cb, results);
    }
}
