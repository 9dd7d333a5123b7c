/*
 * Holds the control, field, entry and parameter keys for the allocation rule forms. Most of them
 * come in pairs, one for the receiving side (RECEIVE_) and one for the splitting side (SEND_).
 * There are also keys for the auxiliary detail and limit sub-forms and for their callbacks. Most
 * values are lower-case control keys, while a group of values such as columnKey, shareKeyIds and
 * limitParams are camel case. Several values repeat keys found elsewhere.
 */
package kd.fi.pa.common.constant;

/**
 * 描述：分摊规则相关常量类
 */
public class PAShareRuleConstants {
    public static final String RECEIVE_ENTRYENTITY = "receiveentryentity";//分摊规则基础配置受益方分录标识

    /**
     * Holds the same value as RECEIVE_ENTRYENTITY, so both constants address one entry.
     */
    public static final String RECEIVE_ENTRY = "receiveentryentity";//分摊规则基础配置受益方分录标识

    public static  final String SUB_VIEW_ENTRYENTITY= "entryentity";//辅助属性动态表单分录

    public static final String RECEIVE_MATE_NAME = "receivematename";//受益方列字段标识（多维数据集的Name）

    /**
     * The value is camel case ("receiveDimensionValue"), unlike the lower-case receivedim keys
     * around it, so exact-match lookups need this spelling.
     */
    public static final String RECEIVE_MATE_VALUE = "receiveDimensionValue";//受益方维度值标识

    public static final String RECEIVE_MATE_TYPE = "receivedimtype";//受益方（维度类型标识）

    public static final String RECEIVE_CONDITION = "comboreceive";//受益方字段选择下拉框标识

    /**
     * The receiver keys pair with sender keys further down: receivedimvalue with dimensionvalue,
     * receivedimid with dimensionid, and receivedimensiontext with dimensiontext.
     */
    public static final String DIMENSION_VALUE = "receivedimvalue";//受益方编号对应基础资料选择标识

    public static final String DIMENSION_IDS = "receivedimid";//受益方编号对应基础资料选择id

    public static final String DIMENSIONTEXT = "receivedimensiontext";//受益方编号对应基础资料选择文本

    /**
     * Equals DIMENSIONTEXT plus "_tag". SEND_DIMENSIONTEXT_TAG follows the same pattern for the
     * splitting side.
     */
    public static final String DIMENSIONTEXT_TAG = "receivedimensiontext_tag";

    public static final String DIMENSION_TYPE = "dimensiontype";//维度类型标识

    public static final String RECEIVE_DIMENSION = "receivedimension";//维度选取标识

    public static final String SUB_VIEW_META = "pa_sharerulereceiveshow";//辅助数据明细表单标识

    /**
     * The limit sub-form has its own form key, flex key, save keys and entry key, each separate
     * from the plain auxiliary-detail one.
     */
    public static final String LIMIT_SUB_VIEW_META = "pa_sharerulelimitcomb";//上限辅助数据明细更新数据源表单标识

    public static final String SHOW_SUB_FLEX = "receivesubflex";//辅助数据明细展示标识

    public static final String SHOW_SUB_LIMIT_FLEX = "limitsubflex";//辅助上限数据明细展示标识

    /**
     * PARAMS through PARAM_DETAIL, like PARAM_LIMIT_VALUE further down, are camel-case strings,
     * unlike the lower-case control keys.
     */
    public static final String PARAMS = "params";

    public static final String COLUMN_KEY = "columnKey";

    public static final String COLUMN_NAME = "columnName";

    public static final String COLUMN_NUMBER = "columnNumber";

    public static final String PARAM_SHARE_TYPE = "shareType";

    public static final String PARAM_DETAIL = "detailParams";

    public static final String SHARE_RATE = "sharerate";//分摊系数

    public static final String SHARE_VALUE = "sharevalue";//分摊值

    public static final String SHARE_UNIT = "shareunit";//分摊单位

    /**
     * The value "period" is not the same as PACommonConstans.KEY_BD_PERIOD ("bd_period").
     */
    public static final String SHARE_PERIOD = "period";//指定方式

    /**
     * ROW_CONTROLLER is "advcontoolbarap". RECEIVE_ROW_CONTROLLER is "toolbarap", which is the
     * same value as PACommonConstans.KEY_TOOLBARAP.
     */
    public static final String ROW_CONTROLLER = "advcontoolbarap";//行控制

    public static final String RECEIVE_DIMENSION_SOURCE = "dimensionsource_id";//分摊规则关联的维度id

    /**
     * NAME, NUMBER and ID repeat the values of KEY_NAME, KEY_NUMBER and KEY_ID in
     * PACommonConstans.
     */
    public static final String NAME = "name";

    public static final String NUMBER = "number";

    public static final String ID = "id";

    public static final String RECEIVE_RULE_TYPE = "receiverule";//受益方规则

    /**
     * Has the same value as PAEntityConstants.BOS_ASSISTANTDATA_DETAIL.
     */
    public static final String BOS_ASS_META = "bos_assistantdata_detail";//辅助数据明细表单标识

    /**
     * The two callback ids are different strings, so a callback handler can tell the
     * assistant-data return apart from the other-allocation return.
     */
    public static final  String BOS_ASS_CALLBACK = "bosAssCallBack";//辅助数据明细回调

    public static final  String OTHER_CALLBACK = "otherCallBack";//其他分摊方式回调

    public static final String OTHER_FLEX = "pa_shareentryinput";//其他分摊方式展示标识

    public static final String SEND_DIMENSION = "senddimension";//切分维度选取标识

    public static final String SHARE_MEASURE = "mulbasedatafield";

    public static final String SEND_DIMENSION_VALUE = "dimensionvalue";//切分维度编号对应基础资料选择标识

    public static final String SEND_DIMENSION_IDS = "dimensionid";//切分维度编号对应基础资料选择id

    public static final String SEND_DIMENSIONTEXT = "dimensiontext";//切分维度编号对应基础资料选择文本

    public static final String SEND_DIMENSIONTEXT_TAG = "dimensiontext_tag";

    public static final  String SEND_ENTRY = "sendentryentity";//分摊规则基础配置切分方分录标识

    public static final String SEND_MATE_NAME = "sendmatename";//切分方列字段标识（多维数据集的Name）

    public static final String SEND_MATE_TYPE = "senddimtype";//切分方（维度类型标识）

    public static final String SEND_CONDITION = "combofield";//切分方字段选择下拉框标识

    public static final String INPUT_RATIO_BOX = "inputratiobox";//手工输入框标识

    public static final String LIMIT_BOX = "limitbox";

    public static final String LIMIT_TYPE = "limittype";

    public static  final String ACCOUNT = "account";//账户

    public static final String SAVE_SUB_DATA_ENTRY = "savesubflexdata";//保存辅助数据明细基础数据标识

    public static final String SAVE_SUB_LIMIT_DATA_ENTRY = "savesublimit";//保存辅助上限数据明细基础数据标识

    public static final String SAVE_SUB_PAGE = "showPage";//保存辅助数据明细标识

    public static final String SAVE_SUB_LIMIT_PAGE = "showPageLimit";//保存辅助上限数据明细标识

    public static final String SHARE_FACTOR = "sharefactor";//分摊因子

    public static final String RECEIVE_ROW_CONTROLLER = "toolbarap";//行控制

    public static final String BASE_DATA_ID = "fbasedataid";//基础数据id

    public static final String RECEIVE_MEASURE="measure";

    public static final String SHARE_KEY_IDS = "shareKeyIds"; //选中行的唯一值id
    public static final String SELECT_SHARE_VALUE = "selectShareValue";  // 传输的分摊数据列表
    public static final String SHARE_UNIT_ID = "shareUnitId"; // 传输的分摊账户或分摊单位的行唯一值id
    public static final String SHARE_UNIT_METANAME = "shareUnitMetaName"; // 传输的分摊账户或分摊单位的元数据名称
    public static final String SHARE_RATIO = "shareRatio"; // 要进行的操作：是分摊比例还是实际分摊数额 1=分摊比例, 0=实际分摊数额

    public static final String ANALYSIS_SYSTEM = "analysissystem";

    public static final String ANALYSIS_MODEL = "analysismodel";

    public static final String ACCOUNT_TYPE = "accounttype";

    /**
     * Stored as the string "100", not a number, so it must be parsed before it can be used in
     * arithmetic.
     */
    public static final String HUNDRED = "100";


    /**
     * Pairs with SUB_VIEW_ENTRYENTITY ("entryentity"); the limit sub-form's entry key adds "limit"
     * to it.
     */
    public static final String SUB_VIEW_ENTRY_LIMIT = "entryentitylimit";//辅助数据上限动态表单分录

    public static final String RECEIVE_BUTTON = "receivebutton";//接收方控制按钮

    //---------------------分摊模型key-----------------
    public static final String TITLE_FLEX = "titleapanel";

    /**
     * CONENT_FLEX and BASEINFO_FLEX have the same values as PACommonConstans.KEY_CONENTPANEL and
     * KEY_FS_BASEINFO. TITLE_FLEX ("titleapanel") differs from KEY_TITLEPANELFLEX there.
     */
    public static final String CONENT_FLEX = "conentpanel";

    public static final String BASEINFO_FLEX = "fs_baseinfo";

    public static final String PARAM_LIMIT_VALUE = "limitParams";

    /**
     * The sender and receiver action ids differ only in their role prefix, so each side's
     * dimension-info action can be told apart.
     */
    public static final String ACTION_ID_DIMENSIONINFO_SENDER = "senderdimensioninfo";

    public static final String ACTION_ID_DIMENSIONINFO_RECEIVER = "receiverdimensioninfo";

}
