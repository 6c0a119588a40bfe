package kd.bos.entity.property;

import kd.bos.entity.EntryType;

/**
 * Stand-in for the platform's entry property: it names the type of the entry's rows.
 */
public class EntryProp {

    private final EntryType itemType;

    public EntryProp(EntryType itemType) {
        this.itemType = itemType;
    }

    public EntryType getItemType() {
        return itemType;
    }
}
