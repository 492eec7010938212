/** Stand-in for the Tencent IM SDK profile manager: keeps each user's profile in memory. */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    /** identifier -> stored profile. */
    private static final Map<String, ModifyUserProfileParam> PROFILES = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Merges the fields set in param into the logged-in user's profile. */
    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_NOT_LOGGED_IN, ImStore.MSG_NOT_LOGGED_IN);
            return;
        }
        if (param == null) {
            ImStore.fail(cb, ImStore.ERR_INVALID_PARAMS, "no profile given");
            return;
        }
        // Profiles exist only in this process's memory and are lost with it, unlike the real SDK,
        // which saves them on the server.
        synchronized (PROFILES) {
            ModifyUserProfileParam stored = PROFILES.get(me);
            if (stored == null) {
                stored = new ModifyUserProfileParam();
                PROFILES.put(me, stored);
            }
            stored.nickname = param.nickname != null ? param.nickname : stored.nickname;
            stored.faceUrl = param.faceUrl != null ? param.faceUrl : stored.faceUrl;
            stored.allowType = param.allowType != null ? param.allowType : stored.allowType;
        }
        ImStore.succeed(cb);
    }

    /** The profile fields to change; fields left unset keep their stored value. */
    public static class ModifyUserProfileParam {
        private String nickname;
        private String faceUrl;
        private TIMFriendAllowType allowType;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public void setAllowType(TIMFriendAllowType allowType) {
            this.allowType = allowType;
        }
    }
}
