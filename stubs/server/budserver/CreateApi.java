package budserver;

import java.util.Map;

/**
 * Creating content: background music, the video upload signature and the video upload itself.
 */
class CreateApi {

    static void register(final BudServer s) {
        s.on("appUserDynamics/videoSignature", new BudServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                int me = req.userId();
                return BudServer.ok(me + ":" + AccountApi.sign("vod:" + me));
            }
        });
        s.on("vod/upload", new BudServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                String[] sig = req.str("signature").split(":", 2);
                Integer userId = sig[0].matches("\\d{1,9}") ? Integer.valueOf(sig[0]) : null;
                if (userId == null || sig.length < 2 || s.db.users.get(userId) == null
                        || !sig[1].equals(AccountApi.sign("vod:" + userId))) {
                    return BudServer.fail(1, "上传签名无效");
                }
                if (req.file("file") == null) {
                    return BudServer.fail(2, "没有视频文件");
                }
                Map<String, Object> v = s.db.table("videos").insert(Db.row("userId", userId,
                        "videoURL", req.file("file"), "coverURL", req.file("cover"), "createTime", Db.now()));
                return BudServer.ok(Db.row("videoId", String.valueOf(Db.id(v)), "videoURL", v.get("videoURL"),
                        "coverURL", v.get("coverURL")));
            }
        });
    }
}
