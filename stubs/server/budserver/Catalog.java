// Part of the replacement of the app's backend server (stubs/server): the real one can't be had.
package budserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * What an operator sets up on the server (gift list, prices, background music, the newest app
 * version), read from server-data/catalog.json; an operator may change it while it runs.
 */
public class Catalog {

    public Map<String, Object> data;

    static void load(BudServer server) throws IOException {
        InputStream in = Catalog.class.getClassLoader().getResourceAsStream("server-data/catalog.json");
        Catalog catalog = new Catalog();
        catalog.data = new Gson().fromJson(BudServer.readText(in), new TypeToken<Map<String, Object>>() {
        }.getType());
        in.close();
        server.catalog = catalog;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String key) {
        return (Map<String, Object>) data.get(key);
    }
}
