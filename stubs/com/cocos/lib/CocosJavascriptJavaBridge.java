package com.cocos.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Cocos engine's com.cocos.lib.CocosJavascriptJavaBridge: evalString runs a
 * statement in the script engine. This stand-in runs the one kind of statement the SDK sends,
 * an assignment "globalThis.name = value;", into a table that the example's script side reads
 * with getGlobal. Anything else returns 0 (not run).
 */
public class CocosJavascriptJavaBridge {
    private static final Pattern ASSIGNMENT =
            Pattern.compile("\\s*globalThis\\.(\\w+)\\s*=\\s*(.*?)\\s*;?\\s*");
    private static final Map<String, String> GLOBALS = new ConcurrentHashMap<>();

    public static int evalString(String value) {
        Matcher matcher = ASSIGNMENT.matcher(value);
        if (!matcher.matches()) {
            return 0;
        }
        String literal = matcher.group(2);
        if (literal.length() >= 2 && (literal.startsWith("'") || literal.startsWith("\""))) {
            literal = literal.substring(1, literal.length() - 1);
        }
        GLOBALS.put(matcher.group(1), literal);
        return 1;
    }

    /** The script side's globalThis[name], or null when never set. */
    public static String getGlobal(String name) {
        return GLOBALS.get(name);
    }
}
