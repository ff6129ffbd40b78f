/*
 * Parses JSON-like text into an ordered list of keys and values, and can write it back out as
 * text. The constructor first checks that the braces pair up, then parseObject walks the text:
 * readString finds each key, findValueEnd finds where its value stops, and parseValue turns that
 * slice into a String, a nested JsonObject (parsed by a recursive constructor call) or an Object[]
 * built by parseArray. Entries are stored in the parallel keys and values arrays through put. The
 * typed getters cast what get returns and pass any failure on unchecked.
 */
package com.solsatra.android.wrapper;

public class JsonObject {
    /**
     * Parallel to keys: slot i holds the value for keys[i], and only the first size slots are in
     * use. Parsed scalars are stored as String, objects as JsonObject and arrays as Object[].
     */
    public Object[] values;
    int size;
    String[] keys;
    /**
     * The text that is actually parsed, after a root array has been wrapped in an object.
     */
    String json;
    /**
     * False when the braces in the input do not pair up; in that case nothing is parsed.
     */
    private boolean valid;

    public JsonObject() {
        size = 0;
        keys = new String[10];
        values = new Object[10];
        valid = true;
    }

    public JsonObject(String strJson) {
        if (strJson == null) {
            return;
        }
        size = 0;
        keys = new String[10];
        values = new Object[10];

        // Clean format: ensure root is an object
        if (strJson.startsWith("[")) {
            // A root array becomes the value of the key "json", e.g. [1,2] is parsed as
            // {"json":[1,2]}, so it can be read with get("json").
            strJson = "{\"json\":" + strJson + "}";
        }

        json = strJson;
        valid = isBalanced(strJson);
        if (valid) {
            parseObject(strJson, 0, strJson.length());
        }
    }

    /**
     * Reallocates both arrays to size + extra slots and copies the live entries; put calls it with
     * 5 once the arrays are full.
     */
    private void grow(int extra) {
        String[] newKeys = new String[size + extra];
        Object[] newValues = new Object[size + extra];
        System.arraycopy(keys, 0, newKeys, 0, size);
        System.arraycopy(values, 0, newValues, 0, size);
        keys = newKeys;
        values = newValues;
    }

    private void parseObject(String s, int start, int end) {
        try {
            String key;
            // Each pass reads the next quoted key after start and takes the value that follows the
            // key's closing quote. It then moves start past that value, so the next key search
            // begins there. The loop ends when no further closed quoted string remains. An
            // exception stops parsing, but the entries already put are kept.
            while (null != (key = parseKey(s, start, end))) {
                // The +1 skips the key's closing quote; the colon is left for findValueEnd and
                // parseValue to skip.
                int valueStart = s.indexOf(key, start) + key.length() + 1;
                start = findValueEnd(s, valueStart, end);
                put(key, parseValue(s, valueStart, start));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the letter after a backslash to its control character (n to newline, t to tab, and so
     * on); any other character, such as a quote or a backslash, is appended as itself.
     */
    private void appendEscapedChar(StringBuffer sb, char c) {
        switch (c) {
            case 'b':
                sb.append('\b');
                return;
            case 'f':
                sb.append('\f');
                return;
            case 'n':
                sb.append('\n');
                return;
            case 'r':
                sb.append('\r');
                return;
            case 't':
                sb.append('\t');
                return;
            default:
                sb.append(c);
        }
    }

	private void appendJsonValue(StringBuffer sb, Object value) {
        // Only a String equals its own toString, so nested JsonObjects are written unquoted.
        // Strings made only of digits are also written bare: "42" becomes 42, while "4.5" and "-3"
        // stay quoted because '.' and '-' are not digits.
        if (value == null) {
            sb.append("null");
            return;
        }
        if (value.getClass().isArray()) {
            Object[] ar = (Object[]) value;
            sb.append("[");
            for (int j = 0; j < ar.length; j++) {
                appendJsonValue(sb, ar[j]);
                if (j < ar.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append("]");
            return;
        }
        boolean isString = (value.toString().equals(value) && !isNumeric(value));

        if (isString) {
            sb.append("\"");
        }

        sb.append(isString ? escapeString(value.toString()) : value);

        if (isString) {
            sb.append("\"");
        }
    }

    private static boolean isNumeric(Object value) {
        String str = value.toString();
        for (int idx = 0; idx < str.length(); idx++) {
            if (!Character.isDigit(str.charAt(idx))) {
                return false;
            }
        }
        return str.length() > 0;
    }

    private static String escapeString(String str) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Counts only curly braces, including any inside quoted text; square brackets are not counted.
     */
    public static boolean isBalanced(String s) {
        int counter = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{') {
                counter++;
            } else if (c == '}') {
                counter--;
            }
        }
        return counter == 0;
    }

    // Returns the index just past the value starting at idx, or -1 if none is found.
    private int findValueEnd(String s, int idx, int firstBound) {
        boolean hasValue = false;
        char quoteChar = 0;
        int depth = 0;

        for (int i = idx; i < firstBound; i++) {
            char c = s.charAt(i);

            // Spaces, colons, commas and closing brackets seen before any other character do not
            // mark the start of a value, so leading separators are skipped instead of ending the
            // scan.
            if (c != ' ' && c != ':' && c != ',' && c != '}' && c != ']') {
                hasValue = true;
            }

            switch (c) {
                case '\"':
                case '\'':
                    // The first quote of either kind opens a string, and only the same kind closes
                    // it. A closed string ends the value: for :"a,b", the comma is inside the
                    // quotes and the result is the index after the second double quote.
                    if (quoteChar == 0) {
                        quoteChar = c;
                    } else if (c == quoteChar) {
                        return i + 1;
                    }
                    break;

                case '{':
                case '[':
                    // The first opening bracket records its kind in quoteChar, and afterwards only
                    // brackets of that same kind change depth, so [ {..} ] is tracked by its
                    // square brackets alone.
                    if (quoteChar == 0 || quoteChar == c) {
                        depth++;
                        quoteChar = c;
                    }
                    break;

                case '}':
                    if (quoteChar == '{') {
                        depth--;
                    }
                    // A closing brace ends the value once depth is back to zero. For a bare scalar
                    // such as 5}, the enclosing object's brace ends it, and the returned index
                    // includes that brace.
                    if (depth == 0 && hasValue && quoteChar != '"') {
                        return i + 1;
                    }
                    break;

                case ']':
                    if (quoteChar == '[') {
                        depth--;
                    }
                    if (depth == 0 && hasValue && quoteChar != '"') {
                        return i + 1;
                    }
                    break;

                case ',':
                    // A comma ends only a bare scalar: for 5, the result is the index after the
                    // comma.
                    if (quoteChar == 0 && hasValue) {
                        return i + 1;
                    }
                    break;

                case '\\':
                    // Skips the escaped character so that an escaped quote does not close the
                    // string.
                    i++;
                    break;
            }
        }
        return -1;
    }

    private Object parseValue(String s, int spos, int epos) {
        int iStart = spos;
        char chStart = 0;
        // Skip separators before the value
        for (; iStart < epos; iStart++) {
            chStart = s.charAt(iStart);
            if (chStart != ' ' && chStart != ':' && chStart != ',') {
                break;
            }
        }
        // Chooses by the first non-separator character. A quote gives the text between the quotes
        // with its escapes decoded, { gives a recursively parsed JsonObject, and [ gives an
        // Object[]. Anything else gives the raw trimmed text, e.g. true or 12.5 as a String.
        switch (chStart) {
            case '\"':
            case '\'':
                return decodeEscapes(extractRaw(s, iStart + 1, epos));
            case '{':
                return new JsonObject(s.substring(iStart, epos));
            case '[':
                return parseArray(s, iStart + 1, epos);
        }
        return extractRaw(s, iStart, epos);
    }

    private Object parseArray(String s, int spos, int epos) {
        // qty starts at -1 because the loop also counts the final call that returns -1. For 1,2]
        // the calls return after the comma, then after the ], then -1, which gives qty 2.
        int qty = -1;
        int np = spos;
        while (true) {
            np = findValueEnd(s, np, epos);
            qty++;
            if (np == -1) {
                break;
            }
        }

        Object ar[] = null;
        if (qty >= 0) {
            ar = new Object[qty];
            int vn = 0;
            // A second pass over the same boundaries parses each slice, so ar has exactly one slot
            // per value found.
            int p = spos;
            int np2 = findValueEnd(s, p, epos);
            while (np2 >= 0) {
                ar[vn] = parseValue(s, p, np2);
                p = np2;
                vn++;
                np2 = findValueEnd(s, np2, epos);
            }
        }
        return ar;
    }

    private String parseKey(String s, int spos, int epos) {
        return readString(s, spos, epos);
    }

    private int indexOfKey(String key) {
        if (key != null) {
            for (int i = 0; i < size; i++) {
                if (key.equals(keys[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Returns the content of the first quoted string in the range, or null if none is closed.
    private String readString(String s, int spos, int epos) {
        StringBuffer sb = new StringBuffer();
        boolean escape = false;
        boolean strOpen = false;
        for (int i = spos; i < epos; i++) {
            char c = s.charAt(i);
            if (escape) {
                appendEscapedChar(sb, c);
                escape = false;
            } else {
                switch (c) {
                    case '\'':
                    case '\"':
                        // Either kind of quote toggles the open state, so the first closing quote
                        // of any kind ends the string; characters outside quotes are ignored.
                        strOpen = strOpen ? false : true;
                        if (!strOpen) {
                            return sb.toString();
                        }
                        break;
                    case '\\':
                        escape = true;
                        break;

                    default:
                        if (strOpen) {
                            sb.append(c);
                        }
                        break;
                }
            }
        }
        return null;
    }

    private String decodeEscapes(String raw) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < raw.length()) {
                appendEscapedChar(sb, raw.charAt(++i));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String extractRaw(String s, int spos, int epos) {
        // Drops the last character of the range, which is the closing quote or the delimiter that
        // findValueEnd included, then trims; e.g. the range 12} yields 12.
        return (epos <= spos) ? "" : s.substring(spos, epos - 1).trim();
    }

    public void put(String key, Object value) {
        int k;
        // An existing key is overwritten in place and keeps its position, while a new key is
        // appended. indexOfKey never matches null, so a null key is always appended.
        if ((k = indexOfKey(key)) != -1) {
            values[k] = value;
        } else {
            keys[size] = key;
            values[size] = value;
            size++;
            // Growing as soon as the last slot is filled keeps a free slot for the next append;
            // e.g. the 10th put grows the arrays from 10 slots to 15.
            if (size == keys.length) {
                grow(5);
            }
        }
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object get(String key) {
        Object value = null;
        int i;
        if ((i = indexOfKey(key)) != -1) {
            value = values[i];
        }
        return value;
    }

    public int getInt(String key) {
        try {
            Object v = get(key);
            if (v == null)
                throw new Exception("Key not found: " + key);

            // Parsed numbers are stored as String, so this cast fails for nested objects or
            // arrays. Any decimal part is cut off before parsing, e.g. "3.9" gives 3 and "-2.5"
            // gives -2.
            String str = (String) v;
            if (str.indexOf('.') != -1) {
                str = str.substring(0, str.indexOf('.'));
            }
            return Integer.parseInt(str);
        } catch (Throwable e) {
            // The original exception, such as NumberFormatException or the key-not-found
            // Exception, reaches the caller unchanged.
            throw rethrow(e);
        }
    }

    public String getString(String key) {
        try {
            Object v = get(key);
            if (v == null)
                throw new Exception("Key not found: " + key);

            // For a nested JsonObject this returns the serialized text produced by its toString.
            return v.toString();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public JsonObject[] getObjectArray(String key) {
        try {
            Object v = get(key);
            if (v == null)
                throw new Exception("Key not found: " + key);

            Object[] ar = (Object[]) v;
            JsonObject[] result = new JsonObject[ar.length];
            for (int i = 0; i < ar.length; i++) {
                // Each element must be a JsonObject; an array of scalars makes this cast throw
                // ClassCastException.
                result[i] = (JsonObject) ar[i];
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");

        for (int i = 0; i < size; i++) {
            sb.append("\"").append(escapeString(keys[i])).append("\"");
            sb.append(": ");
            // appendJsonValue writes arrays element by element; entries are separated by ", " in
            // insertion order.
            appendJsonValue(sb, values[i]);

            if (i < size - 1) {
                sb.append(", ");
            }
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * Because T is erased, the cast is unchecked at runtime, and t is thrown as it is even when it
     * is a checked exception. The RuntimeException return type only lets callers write throw
     * rethrow(e), so the compiler accepts the catch block as ending the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
