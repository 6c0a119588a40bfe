package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the platform's list of data objects: entry rows, or the rows of a query.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;
}
