/*
 * Holds string constants shared by the pa code: application keys, form control and field keys,
 * system column names, and cache-key prefixes and separators. A few static helpers build entity,
 * table and cache-key names by simple concatenation. Because they only concatenate, a null
 * argument ends up as the text "null" inside the result.
 */
package kd.fi.pa.common.constant;

/**
 * 描述：通用公共常量
 */
public class PACommonConstans {
    /**
     * 会计核算数据库
     */
    public static final String DB_KEY = "fias";

    /**
     * Application keys for pa and faf; they differ from the PA_BIZAPPID and PA_BIZUNITID
     * identifiers that follow.
     */
    public static final String PA_APPLICATION = "pa";

    public static final String FAF_APPLICATION = "faf";

    /**
     * 业务应用pa
     */
    public final static String PA_BIZAPPID = "RPHRHCNZ0Z2";
    /**
     * 业务单元ID
     */
    public final static String PA_BIZUNITID = "2A=FHWYEOC9I";

    //region 常用字段KEY
    public static final String KEY_ID = "id";
    /**
     * Common field keys used together with KEY_ID on most pa entities.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_SEQ = "seq";

    public static final String KEY_BILLNO = "billno";
    public static final String KEY_GROUP = "group";
    public static final String KEY_STATUS = "status";
    public static final String KEY_BILLSTATUS="billstatus";
    public static final String KEY_CREATOR="creator";
    public static final String KEY_MODIFIER="modifier";
    public static final String KEY_MASTERID = "masterid";
    public static final String KEY_ENABLE="enable";

    /**
     * Has the same value as COLUMN_CREATETIME in the system-column region, so both names point to
     * the same field.
     */
    public static final String KEY_CREATETIME="createtime";

    /**
     * KEY_CONENTPANEL ("conentpanel") and KEY_CONTENTPANEL ("contentpanel") are different strings,
     * so one cannot stand in for the other.
     */
    public static final String KEY_CONENTPANEL = "conentpanel";
    public static final String KEY_ENTITYNAME = "entityName";
    public static final String KEY_ENTRYID = "EntryID";
    public static final String KEY_DETAILID = "DetailID";
    public static final String KEY_OPERATEPANEL = "operatepanel";
    public static final String KEY_CONTENTPANEL = "contentpanel";
    public static final String KEY_FS_BASEINFO = "fs_baseinfo";
    public static final String KEY_FLEXPANELAP1 = "flexpanelap1";

    public static final String KEY_FLEXPANELAP4 = "flexpanelap4";

    public static final String KEY_TOOLBARAP = "toolbarap";
    public static final String KEY_USEORG = "useorg";
    public static final String KEY_ORG = "org";
    /**
     * Has the same value as PAEntityConstants.EN_BD_PERIOD.
     */
    public static final String KEY_BD_PERIOD = "bd_period";
    public static final String COLUMN_VERSION = "version";
    public static final String KEY_PROGRESSBAR = "progressbarap";
    public static final String KEY_IMAGEAP = "imageap";

    /**
     * Button and operation keys. BAR_CLOSE, BAR_SAVE and BAR_SUBMIT are separate strings from
     * KEY_CLOSE, KEY_SAVE and KEY_SUBMIT, so a match on one form does not catch the other.
     */
    public static final String KEY_SAVE = "save";
    public static final String KEY_CLOSE = "close";
    public static final String BAR_CLOSE = "bar_close";
    public static final String KEY_SAVEANDNEW = "saveandnew";
    public static final String KEY_BTNOK = "btnok";
    public static final String KEY_ADD = "add";
    public static final String KEY_BTNCANCEL = "btncancel";
    public static final String KEY_DISABLE="disable";
    public static final String KEY_BTNDEL = "btndel";

    public static final String KEY_REFRESH = "refresh";
    public static final String KEY_MOVEENTRYUP = "moveentryup";
    public static final String KEY_MOVEENTRYDOWN = "moveentrydown";
    public static final String KEY_DELETEENTRY = "deleteentry";
    public static final String KEY_COPYENTRYROW = "copyentryrow";
    public static final String KEY_QUERY = "query";

    public static final String KEY_TBMAIN = "tbmain";
    public static final String KEY_NEWENTRY = "newentry";
    public static final String KEY_SUBMIT = "submit";
    public static final String KEY_TBLSUBMIT = "tblsubmit";
    public static final String KEY_UNSUBMIT = "unsubmit";
    public static final String KEY_AUDIT = "audit";
    public static final String KEY_UNAUDIT = "unaudit";
    public static final String KEY_AUDITDATE = "auditdate";

    /**
     * The delete operation key is "delete", which is separate from the button key KEY_BTNDEL and
     * the entry key KEY_DELETEENTRY.
     */
    public static final String OPERATE_DELETE = "delete";
    public static final String BAR_SAVE = "bar_save";
    public static final String BAR_SUBMIT = "bar_submit";
    public static final String KEY_TITLEPANELFLEX = "titlepanelflex";
    public static final String KEY_CONTENTPANELFLEX = "contentpanelflex";

    //endregion

    //region 系统字段
    public static final String COLUMN_OPERATIONSTATUS = "operationstatus";
    /**
     * System columns on pa data tables, kept apart from the form control keys above.
     */
    public static final String COLUMN_DATASTATUS = "datastatus";
    public static final String COLUMN_DEL = "del";
    public static final String COLUMN_COLLECTSTATUS = "collectstatus";
    public static final String COLUMN_SITUATIONTYPE = "situationtype";
    public static final String COLUMN_OFFSTATUS = "offstatus";
    public static final String COLUMN_IMPORTBATCH = "importbatch";
    public static final String COLUMN_CREATETIME = "createtime";
    public static final String COLUMN_CREATESTAMP = "createstamp";
    public static final String COLUMN_SUMMARYID = "summaryid";

    /**
     * 日志追踪字段
     */
    // 来源单据标识
    public static final String COLUMN_SOURCEFORMID = "sourceformid";
    // 来源单据ID
    public static final String COLUMN_SOURCEBILLID = "sourcebillid";
    // 执行日志ID
    public static final String COLUMN_EXECLOGID = "execlogid";
    // 执行明细ID
    public static final String COLUMN_SUBEXECLOGID = "subexeclogid";
    // 任务日志ID（根据任务生成的抵消单）
    public static final String COLUMN_EXECPARENTBILLID = "execparentbillid";

    //endregion

    //region cacheWarmUp
    public static final String KEY_PREFIX_PA = "pa_";
    /**
     * KEY_PREFIX_PA starts the entity and table names built below. "PAMSG|" and "PARMK|" start the
     * per-log message and remark keys, so the two kinds of entry never share a key.
     */
    public static final String KEY_PREFIX_PA_CACHE = "PA|";
    public static final String KEY_PREFIX_CACHE_MSG = "PAMSG|";
    public static final String KEY_PREFIX_CACHE_RMK = "PARMK|";
    public static final String KEY_SUFFIX_DETAIL = "_d";
    /**
     * Three separators: comma, dot and underscore. The underscore is the same character that
     * begins KEY_SUFFIX_DETAIL.
     */
    public static final String SEPARATOR = ",";
    public static final String PROPERTYSEPARATOR = ".";
    public static final String ASSTACTSEPARATOR = "_";

    /**
     * 通过数据源名称构建模型名称
     *
     * @param sourceObjectName
     * @return
     */
    public static String buildEntityName(String sourceObjectName) {
        // For example, "abc" gives "pa_abc".
        return KEY_PREFIX_PA + sourceObjectName;
    }

    /**
     * 通过数据源名称构建表名称
     *
     * @param sourceObjectName
     * @return
     */
    public static String buildTableName(String sourceObjectName) {
        // The result is always "t_" followed by buildEntityName of the same argument, so "abc"
        // gives "t_pa_abc".
        return "t_" + KEY_PREFIX_PA + sourceObjectName;
    }

    /**
     * 通过数据源名称构建分录模型名称
     *
     * @param sourceObjectName
     * @return
     */
    public static String buildDetailEntityName(String sourceObjectName) {
        // Adds KEY_SUFFIX_DETAIL to the entity name, so "abc" gives "pa_abc_d".
        return KEY_PREFIX_PA + sourceObjectName + KEY_SUFFIX_DETAIL;
    }

    /**
     * 通过数据源名称构建分录表名称
     *
     * @param sourceObjectName
     * @return
     */
    public static String buildDetailTableName(String sourceObjectName) {
        // Matches buildTableName plus the detail suffix, so "abc" gives "t_pa_abc_d".
        return "t_" + KEY_PREFIX_PA + sourceObjectName + KEY_SUFFIX_DETAIL;
    }

    /**
     * 构建执行日志ID 到消息 缓存Key的映射
     *
     * @param executeLogId
     * @return
     */
    public static String buildMsgCacheKey(String executeLogId) {
        // An execution log id "1001" gives "PAMSG|1001".
        return KEY_PREFIX_CACHE_MSG + executeLogId;
    }
    /**
     * 构建执行日志ID 到备注 缓存Key的映射
     *
     * @param executeLogId
     * @return
     */
    public static String buildRmkCacheKey(String executeLogId) {
        // The same id "1001" gives "PARMK|1001", so the message and the remark for one log sit
        // under two separate keys.
        return KEY_PREFIX_CACHE_RMK + executeLogId;
    }
    //endregion

}
