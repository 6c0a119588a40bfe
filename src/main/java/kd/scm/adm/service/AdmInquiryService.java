package kd.scm.adm.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.filter.FilterServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.enums.ConfirmStatusEnum;
import kd.scm.common.util.BizPartnerUtil;

/**
 * 待办列表查询服务
 *
 */
public final class AdmInquiryService {

    /** 日志 */
    private Log logger = LogFactory.getLog(AdmInquiryService.class);

    /**
     * 送样通知待办列表查询
     */
    public Map<String, Set<Long>> getSampleNotifyTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        // The scheme and permission lookups here are keyed on "adm_samplenotify_in", while the
        // query below reads rows from "adm_samplenotify".
        final List<QFilter> qFilters = getCommonFilter("adm_samplenotify_in");
        qFilters.add(getSampleNotifyFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getSampleNotifyTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        // Try-with-resources closes the DataSet once iteration ends. Collecting into a HashSet
        // collapses any repeated id into one entry.
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getSampleNotifyTodoInfos",
                "adm_samplenotify", "id", qFilterArray, null)) {
            ds.forEach(row -> {
                queryIdList.add(row.getLong("id"));
            });
        }
        // When no rows match, the map still holds the key, mapped to an empty set.
        map.put("unConfirm", queryIdList);
        return map;
    }

    /**
     * 问卷调查待办列表查询
     */
    public Map<String, Set<Long>> getQuestionTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        final List<QFilter> qFilters = getCommonFilter("adm_questioncomp");
        qFilters.add(getQuestionFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getQuestionTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getQuestionTodoInfos", "adm_questioncomp",
                "id", qFilterArray, null)) {
            ds.forEach(row -> {
                queryIdList.add(row.getLong("id"));
            });
        }
        // The questionnaire result is keyed "unLock" rather than "unConfirm", so callers must read
        // this key for this entity.
        map.put("unLock", queryIdList);
        return map;
    }

    /**
     * 资质审查待办列表查询
     */
    public Map<String, Set<Long>> getExamineTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        final List<QFilter> qFilters = getCommonFilter("adm_examine");
        qFilters.add(getExamineFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getExamineTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getExamineTodoInfos", "adm_examine", "id",
                qFilterArray, null)) {
            ds.forEach(row -> {
                queryIdList.add(row.getLong("id"));
            });
        }
        // Same key as the sample notice result, so callers tell the two apart only by which method
        // they called.
        map.put("unConfirm", queryIdList);
        return map;
    }

    /**
     * 整改通知待办列表查询
     */
    public Map<String, Set<Long>> getImproveTodoInfos() {
        Map<String, Set<Long>> map = new HashMap<>(8);
        final List<QFilter> qFilters = getCommonFilter("adm_improve");
        qFilters.add(getImproveFilter());
        QFilter[] qFilterArray = qFilters.toArray(new QFilter[0]);
        Set<Long> queryIdList = new HashSet<>(8);
        logger.info("AdmInquiryService.getImproveTodoInfos={}", SerializationUtils.toJsonString(qFilterArray));
        try (DataSet ds = QueryServiceHelper.queryDataSet("AdmInquiryService.getImproveTodoInfos", "adm_improve", "id",
                qFilterArray, null)) {
            ds.forEach(row -> {
                queryIdList.add(row.getLong("id"));
            });
        }
        map.put("unConfirm", queryIdList);
        return map;
    }

    /**
     * 返回样品通知单的查询条件
     *
     */
    public QFilter getSampleNotifyFilter() {
        // Starting from an always-true "1=1" filter gives the and() calls below a base to append
        // to, so each condition can be added unconditionally.
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("cfmstatus", "=", ConfirmStatusEnum.UNCONFIRM.getVal()));
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()));
        return qFilter;
    }

    /**
     * 返回问卷调查的查询条件
     */
    public QFilter getQuestionFilter() {
        QFilter qFilter = QFilter.of("1=1");
        // A record qualifies only when its lock status is the literal "A" and it is still in the
        // saved bill status, not audited.
        qFilter.and(new QFilter("lockstatus", "=", "A"));
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.SAVE.getVal()));
        return qFilter;
    }

    /**
     * 返回资格审核的查询条件
     */
    public QFilter getExamineFilter() {
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("confirmstatus", "=", ConfirmStatusEnum.UNCONFIRM.getVal()));
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()));
        return qFilter;
    }

    /**
     * 返回整改通知的查询条件
     *
     * @return {@link QFilter}
     */
    public QFilter getImproveFilter() {
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()));
        // The or() is applied to the inner filter before it is passed to and(), so the result is
        // billstatus AND (unconfirmed OR rejected). Example: an audited record with a rejected
        // confirm status matches.
        qFilter.and(
                new QFilter("confirmstatus", "=", ConfirmStatusEnum.UNCONFIRM.getVal()).or
                        ("confirmstatus", "=", ConfirmStatusEnum.REJECT.getVal()));
        return qFilter;
    }

    /**
     * 通用查询条件
     *
     * @return {@link List<QFilter>}
     */
    public List<QFilter> getCommonFilter(String metadata) {
        final List<QFilter> qFilters = new ArrayList<>(8);
        // The three sub-filters are ANDed onto one filter, so a record must pass the partner,
        // scheme and organization conditions together. The list holds that single filter, and
        // callers append their status filter as a second element.
        QFilter qFilter = QFilter.of("1=1");
        qFilter.and(getBizPartnerFilter());
        qFilter.and(getSchemeQfilter(metadata));
        // The literal "02" is passed on as the organization view type for the permission lookup.
        qFilter.and(getPermissionFilter(metadata,"02"));
        qFilters.add(qFilter);
        return qFilters;
    }

    /***
     * 商务伙伴查询条件
     */
    private QFilter getBizPartnerFilter() {
        return BizPartnerUtil.assembleQFilterBizPartner();
    }

    /**
     * 获得方案过滤条件
     */
    private QFilter getSchemeQfilter(String metadata) {
        QFilter qFilter = QFilter.of("1=1");
        // The scheme list may be null or empty; in both cases no default is found and the
        // always-true filter is returned.
        List<FilterScheme> schemeList = FilterServiceHelper.getSchemeList(metadata);
        FilterScheme defaultScheme = null;
        if (schemeList != null && schemeList.size() > 0) {
            // The search runs from the end of the list, so if several schemes are flagged default,
            // the last one in the list wins.
            for (int i = schemeList.size() - 1; i >= 0; i--) {
                if (schemeList.get(i).isDefault()) {
                    defaultScheme = schemeList.get(i);
                    break;
                }
            }
        }
        if (defaultScheme != null) {
            qFilter = FilterServiceHelper.getQFilterByFilterScheme(defaultScheme, metadata, qFilter);
        }
        return qFilter;
    }

    /**
     * 业务单据根据当前用户的管理域过滤组织
     */
    private QFilter getPermissionFilter(String metaDataCode, String orgVievType) {
        // Permitted organizations are resolved for the user id taken from the current request
        // context, so the result depends on who is calling.
        HasPermOrgResult permOrgsResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                orgVievType, null, metaDataCode, "47150e89000000ac");
        List<Long> orgIdList = permOrgsResult.getHasPermOrgs();
        QFilter qFilter = QFilter.of("1=1");
        // A null or empty organization list yields "1!=1", which makes the whole query return no
        // rows instead of leaving it unrestricted by organization.
        if (CollectionUtils.isEmpty(orgIdList)) {
            qFilter.and(QFilter.of("1!=1"));
        } else {
            qFilter.and(new QFilter("org.id", "in", orgIdList));
        }
        return qFilter;
    }

}
