package com.zendetra.tzfgt.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row of the code table: a transaction code, the generic action that serves it, the record
 * kind and the action's options. A row reads "CODE ACTION [KIND] [name=value | flag ...]"; see
 * {@link Routes} for the options.
 */
class Route {
    static final Set<String> KIND_ACTIONS = new HashSet<String>(Arrays.asList(
            "list", "plist", "page", "data", "get", "save", "del", "batch"));
    static final Set<String> OPTION_NAMES = new HashSet<String>(Arrays.asList(
            "as", "f", "nof", "where", "set", "only", "id", "by", "with", "field", "extra", "into",
            "reply", "bare", "via", "split", "out", "range", "pct"));

    final String code;
    final String action;
    final String kind;
    final Map<String, String> opts = new LinkedHashMap<String, String>();
    final Set<String> flags = new HashSet<String>();
    /** Named selectors of count and bundle actions, in table order. */
    final Map<String, Sel> fields = new LinkedHashMap<String, Sel>();

    Route(String line) {
        String[] t = line.trim().split("\\s+");
        code = t[0];
        action = t[1];
        int i = 2;
        kind = KIND_ACTIONS.contains(action) ? t[i++] : null;
        for (; i < t.length; i++) {
            int eq = t[i].indexOf('=');
            if (eq < 0) {
                flags.add(t[i]);
            } else if (OPTION_NAMES.contains(t[i].substring(0, eq))) {
                opts.put(t[i].substring(0, eq), t[i].substring(eq + 1));
            } else {
                fields.put(t[i].substring(0, eq), Sel.parse(t[i].substring(eq + 1)));
            }
        }
    }

    String opt(String name) {
        return opts.get(name);
    }

    boolean has(String flag) {
        return flags.contains(flag);
    }

    /** "a,b,c" as a set; null when the option is absent; empty for "-". */
    Set<String> set(String name) {
        String v = opts.get(name);
        if (v == null) {
            return null;
        }
        Set<String> s = new HashSet<String>();
        for (String p : v.split(",")) {
            if (!p.isEmpty() && !p.equals("-")) {
                s.add(p);
            }
        }
        return s;
    }

    /** "a>b,c>d" as a map a->b. */
    static Map<String, String> renames(String v) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (v != null) {
            for (String p : v.split(",")) {
                int gt = p.indexOf('>');
                if (gt > 0) {
                    m.put(p.substring(0, gt), p.substring(gt + 1));
                }
            }
        }
        return m;
    }

    /** "k:v,k2:v2" as a list of {k, v}. */
    static List<String[]> pairs(String v) {
        List<String[]> l = new ArrayList<String[]>();
        if (v != null) {
            for (String p : v.split(",")) {
                int c = p.indexOf(':');
                if (c > 0) {
                    l.add(new String[]{p.substring(0, c), p.substring(c + 1)});
                }
            }
        }
        return l;
    }

    /**
     * A selector "kind(req>field,...)[k:v,...]+sumField.fk": the records of a kind, with renames of
     * request keys, fixed conditions, an optional field to sum instead of counting, and an
     * optional foreign key naming the parent's id (for embedded lists).
     */
    static class Sel {
        private static final Pattern P = Pattern.compile(
                "^([A-Za-z|]+)(?:\\(([^)]*)\\))?(?:\\[([^\\]]*)\\])?(?:\\+(\\w+))?(?:\\.(\\w+))?$");
        String kind;
        Map<String, String> renames;
        List<String[]> where;
        String sum;
        String fk;

        static Sel parse(String s) {
            Matcher m = P.matcher(s);
            if (!m.matches()) {
                throw new IllegalArgumentException("bad selector " + s);
            }
            Sel sel = new Sel();
            sel.kind = m.group(1);
            sel.renames = renames(m.group(2));
            sel.where = pairs(m.group(3));
            sel.sum = m.group(4);
            sel.fk = m.group(5);
            return sel;
        }
    }
}
