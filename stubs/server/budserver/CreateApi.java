// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Creating content: background music (the catalog's list and its files), the video upload
 * signature and the video upload itself, which answers the video's and cover's full addresses
 * as the video service does.
 */
class CreateApi {

    static void register(final BudServer s) {
        s.on("appUserDynamics/music", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                return BudServer.ok(BudServer.page(s.catalog.list("music"), req.pageNumber()));
            }
        });
        for (final Map<String, Object> music : s.catalog.list("music")) {
            s.on((String) music.get("fileUrl"), new BudServer.Route() {
                @Override
                public Object handle(Req req) throws Exception {
                    File f = new File(s.uploads, "music" + ((Number) music.get("id")).intValue() + ".mp3");
                    if (!f.isFile()) {
                        Files.write(f.toPath(), silence(2));
                    }
                    return f;
                }
            });
        }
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
                String cover = req.file("cover");
                Map<String, Object> v = s.db.table("videos").insert(Db.row("userId", userId, "videoURL", s.url() + req.file("file"),
                        "coverURL", cover == null ? null : s.url() + cover, "createTime", Db.now()));
                return BudServer.ok(Db.row("videoId", String.valueOf(Db.id(v)), "videoURL", v.get("videoURL"),
                        "coverURL", v.get("coverURL")));
            }
        });
    }

    /** Silent MP3 audio (MPEG-1 layer III frames of 1152 samples, 128 kbit/s, 44.1 kHz, mono) of that many seconds. */
    static byte[] silence(int seconds) {
        byte[] mp3 = new byte[417 * (int) Math.ceil(seconds * 44100 / 1152.0)];
        for (int i = 0; i < mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x90;
            mp3[i + 3] = (byte) 0xC4;
        }
        return mp3;
    }
}
