/* Stand-in for Nexerelin's StringHelper: no string tables here, so a string is its own id. */
package exerelin.utilities;

public class StringHelper {
    public static String getString(String category, String id, boolean ucFirst) {
        return getString(id, ucFirst);
    }

    public static String getString(String id, boolean ucFirst) {
        if (!ucFirst || id.isEmpty()) return id;
        return Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }
}
