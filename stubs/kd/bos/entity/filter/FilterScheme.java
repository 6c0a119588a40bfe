package kd.bos.entity.filter;

/**
 * Stand-in for the platform's saved filter scheme of a list.
 */
public class FilterScheme {

    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }
}
