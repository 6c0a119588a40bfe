package kd.bos.servicehelper.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.filter.FilterScheme;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's filter scheme helper: this host keeps no saved filter schemes.
 */
public class FilterServiceHelper {

    public static List<FilterScheme> getSchemeList(String entity) {
        return new ArrayList<>();
    }

    public static QFilter getQFilterByFilterScheme(FilterScheme scheme, String entity, QFilter filter) {
        return filter;
    }
}
