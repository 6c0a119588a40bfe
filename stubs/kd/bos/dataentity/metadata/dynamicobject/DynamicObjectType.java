package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;

/**
 * Stand-in for the platform's entity metadata. The stand-in's entities are free-form: an object
 * holds whatever fields are set on it, and any property may hold entry rows.
 */
public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Properties getProperties() {
        return new Properties();
    }

    /** The properties of the entity, looked up by name. */
    public static class Properties {

        public EntryProp get(String name) {
            return new EntryProp(new EntryType(name));
        }
    }
}
