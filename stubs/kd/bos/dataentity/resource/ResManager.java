package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's multi-language resources: it answers the given text.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }

    /** The text with %1, %2... replaced by the arguments. */
    public static String loadResFormat(String text, String key, String project, Object... args) {
        for (int i = args.length; i > 0; i--) {
            text = text.replace("%" + i, String.valueOf(args[i - 1]));
        }
        return text;
    }
}
