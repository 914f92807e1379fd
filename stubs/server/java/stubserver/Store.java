// Server replacement for the app's back end: its in-memory data, loaded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables of records (Gson objects whose keys are the app's JSON field names), the config, the
 * served files and the SMS codes sent. Seed strings may hold "${day:+N}" = today plus N days.
 */
public class Store {
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** Phone number to the last SMS code sent to it. */
    public final Map<String, String> codes = new HashMap<>();
    /** Every SMS sent, as "tel: text". */
    public final List<String> sms = new ArrayList<>();
    public JsonObject config = new JsonObject();

    private static final Pattern DAY = Pattern.compile("\\$\\{day:([+-]?\\d+)}");

    public void load(File seed) {
        tables.clear();
        files.clear();
        codes.clear();
        sms.clear();
        try {
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(days(text)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getKey().equals("config")) {
                    config = e.getValue().getAsJsonObject();
                } else if (e.getKey().equals("files")) {
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        String v = f.getValue().getAsString();
                        files.put(f.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7))
                                : v.getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    List<JsonObject> rows = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seed.getAbsolutePath(), e);
        }
    }

    private static String days(String text) {
        Matcher m = DAY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            m.appendReplacement(out, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        m.appendTail(out);
        return out.toString();
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first record of the table whose fields have the values (pairs of field, value, compared as text), or null. */
    public JsonObject find(String table, String... fieldValues) {
        for (JsonObject o : table(table)) {
            if (matches(o, fieldValues)) {
                return o;
            }
        }
        return null;
    }

    /** The records whose fields have the values: pairs of field, value. */
    public List<JsonObject> all(String table, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (matches(o, fieldValues)) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean matches(JsonObject o, String... fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            if (!str(o, fieldValues[i]).equals(fieldValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** Adds the record, giving it the next numeric "id" when it has none. */
    public JsonObject add(String table, JsonObject o) {
        if (!o.has("id")) {
            o.addProperty("id", nextId(table));
        }
        table(table).add(o);
        return o;
    }

    public int nextId(String table) {
        int max = 0;
        for (JsonObject o : table(table)) {
            max = Math.max(max, num(o, "id"));
        }
        return max + 1;
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String field) {
        return (int) Math.floor(dec(str(o, field)).doubleValue());
    }

    /** Lenient decimal: empty or bad text is 0. */
    public static BigDecimal dec(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Money as text without trailing zeros: 199.00 gives "199". */
    public static String money(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    /** A record from pairs of field name and value (String, Number, Boolean or JsonElement). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** A copy of the record with only the named fields (missing ones as ""). */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.add(f, o.has(f) ? o.get(f) : new JsonPrimitive(""));
        }
        return out;
    }

    /** Adds the named fields of from as text to to; each is "" when from is null. */
    public static void copy(JsonObject to, JsonObject from, String... fields) {
        for (String f : fields) {
            to.addProperty(f, from == null ? "" : str(from, f));
        }
    }

    /** n random hex digits. */
    public static String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) {
            b.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return b.substring(0, n);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static long seconds() {
        return System.currentTimeMillis() / 1000;
    }
}
