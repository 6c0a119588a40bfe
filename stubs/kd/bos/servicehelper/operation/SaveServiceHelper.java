package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

/**
 * Stand-in for the platform's save operation: it stores the objects in the in-memory store,
 * giving each object and entry row an id where it has none.
 */
public class SaveServiceHelper {

    public static void save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            ORM.save(obj);
        }
    }
}
