package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the BI journal: each uploaded batch is kept, in order, under the state
 * "journal": {"batches": [...]}.
 */
final class JournalRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!"POST".equals(method) || !"/bi/journal/batch".equals(path)) {
            return null;
        }
        if (!state.has("journal")) {
            state.add("journal", new JsonObject());
        }
        JsonObject journal = state.getAsJsonObject("journal");
        if (!journal.has("batches")) {
            journal.add("batches", new JsonArray());
        }
        JsonArray batches = journal.getAsJsonArray("batches");
        batches.add(body);
        JsonObject result = new JsonObject();
        result.addProperty("batches", batches.size());
        return StubServer.ok(result);
    }
}
