/*
 * Concatenates the parts in order, with a null part appended as the text "null"; newBuilder starts
 * a builder from the given text.
 */
package text;

public class StringUtils {
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) sb.append(part);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
