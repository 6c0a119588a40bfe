package kd.bos.orm.util;

import java.util.Collection;

/**
 * Stand-in for the platform's collection helpers of the ORM.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
