// Stand-in for the school platform's server, which can't be had (see PlatformServer's class comment).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the school platform's server (see PlatformServer): reads and writes JSON with
 * the JDK alone (objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double), so the
 * stand-in runs from target/classes with no other jar.
 */
final class Json {
    private final String mText;
    private int mPos;

    private Json(String text) {
        mText = text;
    }

    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        json.space();
        if (json.mPos != text.length())
            throw json.error("trailing text");
        return value;
    }

    private Object value() {
        space();
        if (mPos >= mText.length())
            throw error("unexpected end");
        char c = mText.charAt(mPos);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            mPos++;
            space();
            if (peek('}'))
                return map;
            do {
                space();
                String key = string();
                space();
                expect(':');
                map.put(key, value());
                space();
            } while (peek(','));
            expect('}');
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            mPos++;
            space();
            if (peek(']'))
                return list;
            do {
                list.add(value());
                space();
            } while (peek(','));
            expect(']');
            return list;
        }
        if (c == '"')
            return string();
        if (mText.startsWith("true", mPos)) {
            mPos += 4;
            return Boolean.TRUE;
        }
        if (mText.startsWith("false", mPos)) {
            mPos += 5;
            return Boolean.FALSE;
        }
        if (mText.startsWith("null", mPos)) {
            mPos += 4;
            return null;
        }
        int start = mPos;
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0)
            mPos++;
        String number = mText.substring(start, mPos);
        if (number.isEmpty())
            throw error("unexpected '" + c + "'");
        if (number.contains(".") || number.contains("e") || number.contains("E"))
            return Double.valueOf(number);
        return Long.valueOf(number);
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (mPos >= mText.length())
                throw error("unterminated string");
            char c = mText.charAt(mPos++);
            if (c == '"')
                return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = mText.charAt(mPos++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                    mPos += 4;
                    break;
                default: sb.append(e);
            }
        }
    }

    private void space() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
            mPos++;
    }

    private boolean peek(char c) {
        if (mPos < mText.length() && mText.charAt(mPos) == c) {
            mPos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!peek(c))
            throw error("expected '" + c + "'");
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("JSON: " + what + " at " + mPos);
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first)
                    sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) value) {
                if (!first)
                    sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\')
                    sb.append('\\').append(c);
                else if (c == '\n')
                    sb.append("\\n");
                else if (c < 0x20)
                    sb.append(String.format("\\u%04x", (int) c));
                else
                    sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(value);
        }
    }
}
