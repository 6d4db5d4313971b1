package com.zendetra.tzfgt.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The back-end stand-in's records: JSON objects grouped by kind ("accounts", "houses", "rooms",
 * "people", ...), loaded from the tester's data file. Holds the generic matching rules every
 * action uses (request filters, fixed conditions, org scope) and hands out new ids.
 */
public class Store {

    /** Request keys searched as text (the record's value contains the request's). */
    static final Set<String> TEXT_KEYS = new HashSet<String>(java.util.Arrays.asList(
            "address", "name", "xm", "pname", "dpmc", "dpdz", "qymc", "qydz", "dwmc", "keyword", "keyWord",
            "title", "houseOwner", "sfzh", "idCard", "idNo", "mobile", "lxdh", "dah", "archiveNumber"));
    /** Request keys matching one item of the record's comma list (a fire check's failed items). */
    static final Set<String> LIST_KEYS = new HashSet<String>(java.util.Arrays.asList("point"));
    /** Keys holding a date: a fixed condition matches the same day in either form ({@link #day}). */
    static final Set<String> DATE_KEYS = new HashSet<String>(java.util.Arrays.asList("csrq"));
    private static final java.util.regex.Pattern DAY = java.util.regex.Pattern.compile("^(\\d{4})-?(\\d{1,2})-?(\\d{1,2})");
    /** Request keys naming an org: a record matches when its org code starts with the value. */
    static final Set<String> ORG_KEYS = new HashSet<String>(java.util.Arrays.asList(
            "orgCode", "departmentCode", "addOrgCode"));

    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<String, List<JsonObject>>();
    private long nextId = 1000;

    public Store(String dataJson) {
        JsonObject root = dataJson == null || dataJson.trim().isEmpty()
                ? new JsonObject() : JsonParser.parseString(dataJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> list = kind(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject rec = r.getAsJsonObject();
                list.add(rec);
                try {
                    nextId = Math.max(nextId, Long.parseLong(str(rec, "id")) + 1);
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers do not move the counter
                }
            }
        }
        for (List<JsonObject> list : kinds.values()) {
            for (JsonObject rec : list) {
                if (str(rec, "id").isEmpty()) {
                    rec.addProperty("id", newId());
                }
            }
        }
    }

    public synchronized List<JsonObject> kind(String name) {
        List<JsonObject> list = kinds.get(name);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            kinds.put(name, list);
        }
        return list;
    }

    public synchronized Set<String> kindNames() {
        return new HashSet<String>(kinds.keySet());
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The whole store as one JSON object, kind by kind. */
    public synchronized JsonObject toJson() {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> e : kinds.entrySet()) {
            JsonArray a = new JsonArray();
            for (JsonObject r : e.getValue()) {
                a.add(r.deepCopy());
            }
            root.add(e.getKey(), a);
        }
        return root;
    }

    public synchronized JsonObject findById(String kind, String id) {
        for (JsonObject r : kind(kind)) {
            if (str(r, "id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** Records of the kind matching the request filters and the fixed conditions. */
    public synchronized List<JsonObject> select(String kind, Map<String, String> filters, List<String[]> where) {
        List<JsonObject> all = kind(kind);
        Set<String> keys = new HashSet<String>();
        for (JsonObject r : all) {
            keys.addAll(r.keySet());
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : all) {
            if (matches(kind, r, filters, keys) && meets(r, where)) {
                out.add(r);
            }
        }
        return out;
    }

    private boolean matches(String kind, JsonObject r, Map<String, String> filters, Set<String> keys) {
        for (Map.Entry<String, String> f : filters.entrySet()) {
            String key = f.getKey();
            String want = f.getValue();
            if (want == null || want.trim().isEmpty()) {
                continue;
            }
            if (ORG_KEYS.contains(key) && !r.has(key)) {
                String org = orgOf(kind, r);
                if (org != null && !org.startsWith(want)) {
                    return false;
                }
                continue;
            }
            if (!keys.contains(key)) {
                continue;
            }
            String have = str(r, key);
            if (ORG_KEYS.contains(key)) {
                if (!have.startsWith(want)) {
                    return false;
                }
            } else if (LIST_KEYS.contains(key)) {
                if (!java.util.Arrays.asList(have.split(",")).contains(want)) {
                    return false;
                }
            } else if (TEXT_KEYS.contains(key)) {
                if (!have.toLowerCase().contains(want.toLowerCase())) {
                    return false;
                }
            } else if (!have.equals(want)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fixed conditions {key, test}: "v" equal, "" blank, "*" not blank, "!v" not equal,
     * "@today" "@week" "@month" a date in that period, "<today" ">today" before/after today,
     * "~N" a date from today to N days ahead, ">=N" a number at least N.
     */
    public static boolean meets(JsonObject r, List<String[]> where) {
        if (where == null) {
            return true;
        }
        for (String[] w : where) {
            String have = str(r, w[0]);
            String t = w[1];
            boolean ok;
            if (t.equals("*")) {
                ok = !have.trim().isEmpty();
            } else if (t.startsWith("!")) {
                ok = !have.equals(t.substring(1));
            } else if (t.startsWith(">=")) {
                ok = number(have) >= number(t.substring(2));
            } else if (t.startsWith("@")) {
                ok = have.length() >= 10 && have.substring(0, 10).compareTo(periodStart(t.substring(1))) >= 0;
            } else if (t.equals("<today")) {
                ok = have.length() >= 10 && have.substring(0, 10).compareTo(today(0)) < 0;
            } else if (t.equals(">today")) {
                ok = have.length() >= 10 && have.substring(0, 10).compareTo(today(0)) > 0;
            } else if (t.startsWith("~")) {
                ok = have.length() >= 10 && have.substring(0, 10).compareTo(today(0)) >= 0
                        && have.substring(0, 10).compareTo(today(Integer.parseInt(t.substring(1)))) <= 0;
            } else {
                ok = have.equals(t) || DATE_KEYS.contains(w[0]) && day(have).equals(day(t));
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** A date held as yyyyMMdd or y-M-d (a time after it ignored) as yyyyMMdd; other text as it is. */
    static String day(String s) {
        java.util.regex.Matcher m = DAY.matcher(s);
        return m.find() ? String.format("%s%02d%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : s;
    }

    /**
     * The org code a record belongs to: its own orgCode, departmentCode or addOrgCode, else that of
     * its house, unit or shop; null when it has none.
     */
    public synchronized String orgOf(String kind, JsonObject r) {
        for (String k : new String[]{"orgCode", "departmentCode", "addOrgCode"}) {
            if (!str(r, k).isEmpty()) {
                return str(r, k);
            }
        }
        String[][] parents = {{"houseId", "houses"}, {"houseid", "houses"}, {"eid", "units"}, {"sid", "shops"}};
        for (String[] p : parents) {
            if (!str(r, p[0]).isEmpty() && !p[1].equals(kind)) {
                JsonObject parent = findById(p[1], str(r, p[0]));
                if (parent != null) {
                    return orgOf(p[1], parent);
                }
            }
        }
        return null;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String periodStart(String period) {
        Calendar c = Calendar.getInstance();
        if (period.equals("week")) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if (period.equals("month")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String today(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A field as text: "" when missing or null, the JSON text for objects and arrays. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
