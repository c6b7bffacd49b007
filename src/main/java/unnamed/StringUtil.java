package unnamed;

public final class StringUtil {

    // Replaces every occurrence of from by to, in place.
    public static void replace(StringBuffer sb, String from, String to) {
        String s = sb.toString();
        int i = s.indexOf(from);
        while (i >= 0) {
            sb.delete(i, i + from.length());
            sb.insert(i, to);
            s = sb.toString();
            i = s.indexOf(from, i + to.length());
        }
    }
}
