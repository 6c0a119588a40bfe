package kd.bos.dataentity.serialization;

import java.util.Arrays;

/**
 * Stand-in for the platform's serializer, used for log lines: the text form of the object.
 */
public class SerializationUtils {

    public static String toJsonString(Object obj) {
        return obj instanceof Object[] ? Arrays.deepToString((Object[]) obj) : String.valueOf(obj);
    }
}
