/*
 * Stand-in for the two T-SQL built-ins that H2 lacks in the form the app writes them:
 * CONVERT(VARCHAR(n), value [, style]) with style 103 (dd/MM/yyyy), and VARCHAR(n) as its
 * first argument. Registered by DemandDb with BUILTIN_ALIAS_OVERRIDE.
 */
package sqlserver;

import org.h2.value.Value;

public final class TSql {

    private TSql() {
    }

    public static Integer varchar(Integer length) {
        return length;
    }

    public static String convert(Integer length, Value value) {
        if (value == null || value == org.h2.value.ValueNull.INSTANCE) {
            return null;
        }
        String text = value.getString();
        return text.length() > length ? text.substring(0, length) : text;
    }

    public static String convert(Integer length, Value value, Integer style) {
        String text = convert(19, value);
        if (text != null && style == 103) {
            // yyyy-MM-dd[ time] -> dd/MM/yyyy
            text = text.substring(8, 10) + "/" + text.substring(5, 7) + "/" + text.substring(0, 4);
        }
        return text == null ? null : convert(length, org.h2.value.ValueVarchar.get(text));
    }
}
