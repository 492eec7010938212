package budserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a user row is shown to a viewer (the User bean's fields).
 */
class Users {

    static Map<String, Object> view(BudServer s, Map<String, Object> user, Map<String, Object> viewer) {
        Map<String, Object> v = new LinkedHashMap<>(user);
        v.remove("password");
        v.remove("idcard");
        return v;
    }
}
