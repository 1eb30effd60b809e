/*
 * Renders an Attribute array as multi-line debug text for the TournamentService logs. The text
 * starts with a length line, then gives each entry after its index. An entry shows only its
 * non-null name, value and labels, plus a type name.
 */
package app.ui;

public final class ParamListFormatter
{

    public static String format(Attribute[] paramList)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("length: " + paramList.length + "\n");

        for (int i = 0; i < paramList.length; i++) {
	    buffer.append(i + ": " + format(paramList[i]));
        }

        return buffer.toString();
    }

    /**
     * Returns null for a null entry, and the caller's concatenation prints that as "0: null" with
     * no trailing newline.
     */
    private static String format(Attribute param)
    {
        if (param == null) {
	    return null;
        }

        StringBuffer buffer = new StringBuffer();
        if (param.name != null) {
	    buffer.append("name: " + param.name + "\n");
        }
        if (param.value != null) {
	    buffer.append("value: " + format(param.value) + "\n");
        }
        buffer.append("type: " + typeToString(param.count) + "\n");
        if (param.prefix != null) {
	    buffer.append("paramLabel: " + param.prefix + "\n");
        }
        if (param.suffix != null) {
	    buffer.append("valueLabel: " + param.suffix + "\n");
        }

        return buffer.toString();
    }

    /**
     * Reports the first non-null field, checked in the order bool, int, long, string. With none
     * set it returns null, which shows as "value: null".
     */
    private static String format(Value value)
    {
        if (value == null) {
	    return "null";
        }

        if (value.boolValue != null) {
	    return "boolVal: " + value.boolValue;
        }

        if (value.intValue != null) {
	    return "intVal: " + value.intValue;
        }

        if (value.longValue != null) {
	    return "longVal: " + value.longValue;
        }

        if (value.stringValue != null) {
	    return "strVal: " + value.stringValue;
        }

        return null;
    }

    /**
     * Maps codes 1 to 5 to type names; any other code, such as 9, becomes "unknown #9".
     */
    private static String typeToString(int type)
    {
        String result = null;

        switch(type) {
	    case 1:
	        result = "LONG";
		break;
	    case 2:
	        result = "INT";
		break;
	    case 3:
	        result = "STRING";
		break;
	    case 4:
	        result = "BOOLEAN";
		break;
	    case 5:
	        result = "DATE";
		break;
	    default:
	        result = "unknown #" + type;
        }

        return result;
    }

}
