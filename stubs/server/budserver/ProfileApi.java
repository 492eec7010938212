package budserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My profile: statistics, signature, picture, name, body data, details, mate preferences, album, likes, gift records.
 */
class ProfileApi {

    static void register(final BudServer s) {
        s.on("appUser/inquiryLegalize", new BudServer.Route() {
            @Override
            public Object handle(Req req) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> a : s.db.table("attests").where("userId", req.num("userId", -1))) {
                    out.add(Db.row("type", a.get("type"), "status", a.get("status")));
                }
                return BudServer.ok(out);
            }
        });
    }
}
