/*
 * Gathers string keys as public static final constants, grouped by the comment headings into one
 * area after another. The class holds no state and no logic, and every member is static, so no
 * instance is needed to read one. Each value is a literal, so Java inlines it into every class
 * that references it, and a changed value takes effect there only after that class is recompiled.
 * Several values repeat under different names, and some are dotted paths that reuse another
 * constant's value, so renaming one key can require edits in more than one place.
 */
package kd.fi.pa.common.constant;

public class PAUIConstants {
	
	/**
	 * The explicit public constructor lets the class be instantiated, but an instance adds
	 * nothing, since every member is static.
	 */
	public PAUIConstants() {
	}

	public static final String FIELD_MODEL = "model";

	/**
	 * The value is FIELD_MODEL's value plus the suffix .name, so the two strings must change
	 * together if the model key changes.
	 */
	public static final String FIELD_MODEL_NAME = "model.name";

	/**
	 * This is not the same key as FIELD_ANALYSIS_MODEL further down, whose value has an
	 * underscore. FIELD_ANALYSISMODELNAME and FIELD_ANALYSISMODELID extend this unseparated form,
	 * while ANALYSIS_MODEL_NAME and ANALYSIS_MODEL_ID extend the underscored one.
	 */
	public static final String FIELD_ANALYSISMODEL = "analysismodel";

	public static final String FIELD_BIZAPP = "bizapp";

	/**
	 * This holds the same value as KEY_DATASOURCE in the sync-task group, so a comparison against
	 * either constant matches both, and changing only one would split them.
	 */
	public static final String FIELD_DATASOURCE = "datasource";
	
	public static final String ENTRY_DIMENSIONMAP = "dimensionmapentry";
	
	public static final String ENTRY_MEASUREMAP = "measuremapentry";
	
	public static final String FIELD_DIMENSION = "dimension";
	
	public static final String FIELD_DIMENSIONFIELD = "dimensionfield";

	public static final String FIELD_DIMENSIONFIELD_NAME = "dimensionfieldname";

	public static final String FIELD_MEASUREFIELD = "measurefield";
	
	public static final String FIELD_DIMDEFAULTVALUE = "dimdefaultvalue";
	
	public static final String FIELD_DIMDEFAULTVALUENAME = "dimdefaultvaluename";
	
	public static final String FIELD_MEASUREDEFAULTVALUE = "measuredefaultvalue";
	
	public static final String FIELD_CONDITIONDESC = "conditiondesc";
	
	/**
	 * The value ends in _tag, as KEY_ENTITYFILTERTAG, FIELD_ACCOUNTFILTER and KEY_ADJUSTJSON_TAG
	 * also do, but this constant's name drops that suffix, so search by value when tracing where
	 * it is used.
	 */
	public static final String FIELD_CONDITION = "condition_tag";
	
	public static final String FIELD_SELECTTYPE = "selecttype";
	
	public static final String FIELD_DATASOURCE_TYPE = "datasource_type";

	public static final String FIELD_ENTITY_NUMBER = "entity_number";

	/**
	 * This has the same value as KEY_FILTERGRIDAP in the filter-panel group, so both names resolve
	 * to one key; keep them equal, or code using different names stops referring to the same key.
	 */
	public static final String KEY_FILTERGRID = "filtergridap";
	
	public static final String KEY_ENTITYFILTERTAG = "entityfilter_tag";
	
	public static final String KEY_ADVCONAP = "advconap";
	
	public static final String FIELD_MODULERANGE = "modulerange";
	
	public static final String FIELD_DIM_ADVCONTOOL = "dim_advcontool";

	public static final String FIELD_MEASURE_ADVCONTOOL = "measure_advcontool";

	public static final String FIELD_FIELD_NAME = "field_name";

	public static final String FIELD_MEASURE_FIELDNAME = "measure_fieldname";

	public static final String FIELD_DIM_MULBASE = "dim_mulbase";

	public static final String FIELD_MEASURE_MULBASE = "measure_mulbase";

	public static final String BUTTON_ADD_DIM = "add_dim";

	public static final String BUTTON_ADD_MEASURE = "add_measure";

	public static final String FIELD_DIMENSION_ENTRY = "dimension_entry";

	public static final String FIELD_MEASURE_ENTRY = "measure_entry";

	public static final String FIELD_FIELD_NUMBER_TAG = "field_number_tag";

	public static final String FIELD_MEASURE_FIELDNUMBER = "measure_fieldnumber";

	public static final String CALLBACK_DIM_FIELDSELECT_POPUP = "dim_fieldselect_popup_callback";

	/**
	 * The value is mixed case, and Java string comparison is case-sensitive, so a key spelled
	 * had_selectfield would not match it.
	 */
	public static final String PARAM_HAD_SELECTFIELD = "had_selectField";

	public static final String PARAM_AVAILABLE_FIELD = "param_available_field";

	public static final String BUTTON_PREVIEW_MODEL = "preview_model";

	public static final String BUTTON_CREATE_TABLE = "create_table";

	public static final String BUTTON_DROP_TABLE = "drop_table";

	/**
	 * This has the same value as KEY_VIEW_DATA in a later group, so either constant names the same
	 * key.
	 */
	public static final String BUTTON_VIEWDATA = "viewdata";
	
	public static final String KEY_TABLENUMBER = "tablenumber";
	
	public static final String KEY_TABLENAME = "tablename";
	
	/* 分析模型 */
	// 度量
	public static final String FIELD_MEASURE = "measure";
	// 分析体系
	public static final String FIELD_ANALYSIS_SYSTEM = "analysis_system";
	// 创建数据库表回调
	public static final String CALLBACK_CREATE_TABLE = "callback_create_table";
	
	/**
	 * This differs from KEY_ANALYSISMODELID only by the underscore and the case of the letter
	 * before d, so the two are separate keys: a value put under one cannot be read back under the
	 * other.
	 */
	public static final String KEY_ANALYSISMODEL_ID = "analysisModel_id";
	
	public static final String KEY_NECESSITY_DIM = "necessity_dim";
	
	public static final String KEY_DELETE_DIM = "delete_dim";
	
	public static final String KEY_DELETE_MEASURE = "delete_measure";
	
	public static final String KEY_ANALYSISMODELID = "analysisModelId";
	
	public static final String KEY_ACCOUNTTABLE = "accounttable";

	public static final String KEY_IMPORTDATA = "importdata";
	// 搜索容器面板
	public static final String FIELD_SEARCHAP = "searchap";
	// 字段分录
	public static final String FIELD_FIELD_ENTRY = "field_entry";
	
	public static final String CACHE_SELECTFIELDS = "selectFields";
	
	public static final String FIELD_PREVIEW_ENTRY = "preview_entry";
	
	// 提示语文本签
	public static final String FIELD_TEXTFIELD = "textfield";
	
	public static final String FIELD_SUMMARYID = "summaryid";
	
	public static final String FIELD_DETAILID = "detailid";
	
	/**
	 * This has the same value as KEY_CREATETIME in the sync-task group.
	 */
	public static final String FIELD_CREATETIME = "createtime";
	
	public static final String FIELD_CREATETIMESTAMP = "createtimestamp";
	
	public static final String CACHE_SYNC_TASKID = "syncTaskId";
	
	public static final String FIELD_STATUSINFO = "statusinfo";
	
	public static final String FIELD_COMMONINFO = "commoninfo";
	
	public static final String FIELD_EXECUTIONINFO = "executioninfo";
	
	public static final String FIELD_TIPSINFO = "tipsinfo";
	
	public static final String KEY_CANCEL = "cancel";
	
	public static final String KEY_CLOSE = "close";
	
	public static final String KEY_SUCCESSCOUT = "successcout";
	
	public static final String KEY_FAILCOUNT = "failcount";
	
	
    //分析体系模块
    //预置部分
    public static final String FIELD_SYSTEM = "system";
    public static final String FIELD_DIMENSIONTYPE = "dimensiontype";
    public static final String FIELD_DIMENSIONSOURCE = "dimensionsource";
	public static final String IS_DEFAULT_PRESET = "isdefault";

    //辅助核算项
    public static final String FIELD_ASSISTANTSOURCE = "assistantsource";
    public static final String FIELD_SHOWNAME = "showname";
    public static final String FIELD_SHOWNUMBER = "shownumber";
    public static final String FIELD_SHOWDATATYPE = "showdatatype";
    /**
     * This differs from FIELD_FIELD_NAME only by the missing underscore, so the two are separate
     * keys and cannot stand in for each other.
     */
    public static final String FIELD_FIELDNAME = "fieldname";
    public static final String FIELD_FIELDNUMBER = "fieldnumber";
    public static final String FIELD_DATATYPE = "datatype";

	/**
	 * ENTRY_ENTITY further down holds entryentity, which is a different key from this one despite
	 * the shared prefix.
	 */
	public static final String ENTRY_DIMENSIONENTRYENTITY = "dimensionentryentity";

	public static final String FIELDSETPANELAP = "fieldsetpanelap";

	public static final String FLEXPANELAP = "flexpanelap";

	/**
	 * BTN_ADD and BTN_DEL carry the same values as KEY_BTN_ADD and KEY_BTN_DEL in the factor
	 * group, so each pair names one key.
	 */
	public static final String BTN_ADD = "btn_add";

	public static final String BTN_DEL = "btn_del";

	public static final String FIELD_MEASURETYPE = "measuretype";

	public static final String FIELD_SITUATIONTYPE = "situationtype";

	public static final String FIELD_AGGREGATIONTYPE = "aggregationtype";

	public static final String FIELD_DIMENSIONATTR = "dimensionattr";

	public static final String FIELD_DIMENSIONATTRNB = "dimensionattrnb";
	
	
    // 分析体系分录
    public static final String ENTRY_ENTITY = "entryentity";

    //钩稽关系
    //分析体系
    public static final String FIELD_ANALYSISSYSTEM = "analysissystem";
    //规则数量
    public static final String FIELD_RULECOUNT = "rulecount";
    //钩稽规则编码
    public static final String FIELD_PA_BUSINESSPLAN_RULE = "pa_businessplan_rule";
    //执行顺序
    public static final String FIELD_EXECUTEORDER = "executeorder";
    //规则编码
    public static final String FIELD_RULENUMBER = "rulenumber";
    //规则描述
    public static final String FIELD_RULEDESC = "ruledesc";
    //创建组织
    public static final String FIELD_CREATEORG = "createorg";
    //使用组织
    public static final String FIELD_USEORG = "useorg";
	public static final String  FIELD_TBLEXECUTE = "tblexecute";
	
	/**
	 * 指定执行参数标识
	 */
	public static final String KEY_MANUALEXECUTE = "manualexecute";
	/**
	 * 上移操作
	 */
    public static final String FIELD_UPROW = "uprow";
	/**
	 * 下移操作
	 */
    public static final String FIELD_DOWNROW = "downrow";

	/**
	 * This line and the five after it join a field key's value with .name or .id. The bases
	 * analysissystem, analysismodel and createorg come from FIELD_ANALYSISSYSTEM,
	 * FIELD_ANALYSISMODEL and FIELD_CREATEORG, so each derived key must follow its base key if
	 * that changes.
	 */
	public static final String FIELD_ANALYSISSYSTEMNAME = "analysissystem.name";//分析体系名称
	public static final String FIELD_ANALYSISSYSTEMID = "analysissystem.id";//分析体系id
	public static final String FIELD_ANALYSISMODELNAME = "analysismodel.name";//分析模型名称
	public static final String FIELD_ANALYSISMODELID = "analysismodel.id";//分析模型id
	public static final String FIELD_CREATEORGNAME = "createorg.name";//组织名称
	public static final String FIELD_CREATEORGID = "createorg.id";//组织ID
	/**
	 * The custom-parameter keys are camelCase strings, separate from the dotted field paths above,
	 * and none of them equals a field key in this class.
	 */
	public static final String CUSTOM_PARAM_ORG_ID = "customParamOrgId";//自定义参数，组织ID
	public static final String CUSTOM_PARAM_ANA_SYS_ID = "customParamAnaSysId";//自定义参数，分析体系ID
	public static final String CUSTOM_PARAM_ANA_MODEL_ID = "customParamAnaModelId";//自定义参数，分析模型ID
	/**
	 * Unlike the three keys above it, this value has no customParam prefix. It is also not
	 * FIELD_USEORG's useorg, because the trailing Id makes it a separate key.
	 */
	public static final String CUSTOM_PARAM_USEORGID = "useorgId";//自定义参数，使用组织
	/**
	 * 向上执行拖拽
	 */
	public static final String FIELD_VECTORAPMOVEUP = "vectorapmoveup";
	/**
	 * 向下执行拖拽
	 */
	public static final String FIELD_VECTORAPMOVEDOWN = "vectorapmovedown";
	
	//穿透处理：步骤分录
	public static final String FIELD_STEPENTRY = "stepentry";
	//穿透处理：期间类型
	public static final String FIELD_PERIODTYPE = "periodtype";
	//穿透处理：核算周期
	public static final String FIELD_PERIODBASETYPE = "periodbasetype";
	//穿透处理：开始期间
	public static final String FIELD_STARTPERIOD = "startperiod";
	//穿透处理：结束期间
	public static final String FIELD_ENDPERIOD = "endperiod";
	//穿透处理：开始/结束日期
	public static final String FIELD_DIM_STARTDATE = "range_startdate";//开始日期
	public static final String FIELD_DIM_ENDDATE = "range_enddate";//结束日期
	/**
	 * This begins a second pair of date keys beside the range_ pair above. Because begindate and
	 * enddate are different strings from range_startdate and range_enddate, the two pairs cannot
	 * be swapped.
	 */
	public static final String FIELD_BEGINDATE = "begindate"; // 开始日期
	public static final String FIELD_ENDDATE = "enddate"; // 结束日期
	//穿透处理：核算科目
	public static final String FIELD_ACCOUNTTYPE = "accounttype";
	//穿透处理：取数科目
	public static final String FIELD_ACCOUNT = "account";
	//穿透处理：推导规则视图
	public static final String FIELD_DERIVATIONVIEW = "derivationview";
	//穿透处理：分摊规则视图
	public static final String FIELD_SHAREVIEW = "shareview";
	//穿透处理：卡片：步骤类型
	public static final String FIELD_CARDHANDLETYPE = "cardhandletype";
	//穿透处理：卡片：执行顺序
	public static final String FIELD_EXECUTESEQ = "executeseq";
	//穿透处理：卡片：步骤名称
	public static final String FIELD_CARDSTEPNAME = "cardstepname";
	//穿透处理：卡片：推导模型
	public static final String FIELD_CARDDERIVATIONMODEL = "cardderivationmodel";
	//穿透处理：卡片：分摊模型
	public static final String FIELD_CARDSHAREMODEL = "cardsharemodel";
	//穿透处理：分录：新增行
	public static final String FIELD_NEWADDED = "newadded";
	//穿透处理：分录：复制状态
	public static final String FIELD_COPYSTATUS = "copystatus";
	//穿透处理：分录：步骤名称
	public static final String FIELD_STEPNAME = "stepname";
	//穿透处理：分录：步骤类型
	public static final String FIELD_HANDLETYPE = "handletype";
	/**
	 * These two are short code values rather than keys. They differ from each other, so an
	 * equality test against each one separates case A from case B.
	 */
	public static final String FIELD_HANDLETYPE_DERIVATE = "A";
	public static final String FIELD_HANDLETYPE_SHARE = "B";
	//穿透处理：分录：分摊模型
	public static final String FIELD_SHAREMODEL = "sharemodel";
	//穿透处理：分录：推导模型
	public static final String FIELD_DERIVATIONMODEL = "derivationmodel";
	//穿透处理：弹性域：基础
	public static final String FIELD_STEPFLEX = "stepflex";
	//穿透处理：弹性域：取数
	public static final String FIELD_DETAILFLEX = "detailflex";
	//穿透处理：弹性域：分录
	public static final String FIELD_BASEFLEX = "baseflex";
	//穿透处理：弹性域：步骤
	public static final String FIELD_STEPDETAILFLEX = "stepdetailflex";
	//穿透处理：链接：取数科目
	public static final String FIELD_ACCFILTERCLICK = "accfilterclick";
	//穿透处理：取数科目
	public static final String FIELD_ACCOUNTFILTER = "accountfilter_tag";

	//穿透处理：回调：操作类型
	public static final String CLOSE_CALLBACK_EXECUTE = "closeCallbackExecute";
	//穿透处理：回调：科目过滤
	public static final String CLOSE_CALLBACK_FILTER = "closeCallbackFilter";
	//穿透处理：确认回调：操作类型
	public static final String CONFIRM_CALLBACK_HANDLE_TYPE = "confirmCallbackHandleType";
	//穿透处理：确认回调：设置模型
	public static final String CONFIRM_CALLBACK_ANALYSIS = "confirmCallbackAnalysis";
	//穿透处理：确认回调：删除分录
	public static final String CONFIRM_CALLBACK_DELETE_STEP_ENTRY = "confirmCallbackDeleteStepEntry";
    //穿透处理：确认回调：科目过滤
	public static final String CONFIRM_CALLBACK_ACCOUNT_FILTER = "confirmCallbackAccountFilter";
	//穿透处理：页面缓存：步骤明细页面Id
	public static final String PAGE_CACHE_STEP_DETAIL_PAGE_ID = "pageCacheStepDetailPageId";
	//穿透处理：页面缓存：旧步骤分录所在行
	public static final String PAGE_CACHE_OLD_ROW_IDX = "pageCacheOldRowIdx";
	//穿透处理：页面缓存：是否在界面-绑定数据后执行
	public static final String PAGE_CACHE_AFTER_BIND_DATA = "pageCacheAfterBindData";
	//穿透处理：页面缓存：确认回调删除的步骤分录
	public static final String PAGE_CACHE_DELETE_STEP_ENTRY = "pageCacheDeleteStepEntry";
	//穿透处理：页面缓存：是否在界面-绑定数据后 选择-新增的推导或分摊步骤
	public static final String PAGE_CACHE_NEW_ADDED_DERIVATION_SHARE = "pageCacheNewAddedDerivationShare";
	//穿透处理：页面显示：显示基表
	public static final String SHOW_TB_MAIN = "showTBMain";
	//穿透处理：页面显示：显示来源
	public static final String SHOW_SOURCE = "showSource";
	//穿透处理：推导规则：规则名称
	public static final String RULE_NAME = "name";
	//穿透处理：推导规则：集成/启用
	public static final String SHOW_ENABLE = "showEnable";
	//穿透处理：错误提示：消息类型
	public static final String SR_ERROR_KEY = "shareRuleErrorKey";
	//穿透处理：是否复制
    public static final String IS_COPY="iscopy";
	//穿透处理：复制的数据id
    public static final String COPY_DATA_ID="copydataid";
    //处理步骤分录：步骤操作
    public static final String KEY_STEPOPFLEX = "stepopflex";
    //事项分类：字段类别
    public static final String FIELD_TYPEFIELD = "typefield";

	//提示弹性域：发送类型
    public static final String CACHE_KEY_TIPS_SENDER="tips_sender";

    //提示弹性域：发送方:表示发送方是维度表信息
    public static final String ACTION_ID_DIMENSIONINFO_SENDER="senderdimensioninfo";

	//提示弹性域：接收方:表示接收方是维度表信息
    public static final String ACTION_ID_DIMENSIONINFO_RECEIVER="receiverdimensioninfo";

    //筛选配置面板

    public static final String KEY_FILTERGRIDAP = "filtergridap";

    /**
     * CUSTOM_PARAM_FILTER_FORM and CUSTOM_PARAM_CONDITION_JSON follow the same camelCase
     * customParam pattern as the organisation and analysis parameters earlier in the class.
     */
    public static final String CUSTOM_PARAM_FILTER_FORM = "customParamFilterForm";

    public static final String CUSTOM_PARAM_CONDITION_JSON = "customParamConditionJson";

    // 分析模型
    public static final String FIELD_ANALYSIS_MODEL = "analysis_model";

    // 组织字段
    public static final String FIELD_ORG = "org_field";

    // 计划分组
    public static final String FIELD_BUSINESS_PLAN = "business_plan";

    // 规则分组
    public static final String FIELD_BUSINESS_RULE = "business_rule";

    // 事项分类
    public static final String FIELD_ITEMCLASSTYPEFIELD = "itemclasstypefield";

    // 分摊执行
    public static final String FIELD_APPORTIONMENT_EXECUTE = "apportionment_execute";
    // 钩稽执行
    public static final String FIELD_EXECUTELOG_LIST = "executelog_list";
    // 钩稽执行明细
    public static final String FIELD_EXECUTELOGDETAIL_LIST = "executelogdetail_list";
    // 查看日志
    public static final String FIELD_VIEWLOG = "viewlog";
    //执行时间
    public static final String FIELD_EXECUTION_TIME = "execution_time";
    //明细执行时间
    public static final String FIELD_DETAILTIME = "detailtime";
    //执行状态
    public static final String FIELD_EXECUTION_STATUS = "execution_status";
    //执行类型
    public static final String FIELD_EXECUTION_TYPE= "execution_type";
    //规则类型
    public static final String FIELD_RULE_TYPE = "rule_type";
    //备注
    public static final String FIELD_REMARK = "remark";

    /**
     * The value is FIELD_STARTPERIOD's value plus .name, and the next key adds .id instead. Do not
     * confuse these with KEY_PERIODNAME and KEY_PERIODID further down, which extend period rather
     * than startperiod.
     */
    public static final String KEY_PERIOD_NAME = "startperiod.name";

    public static final String KEY_PERIOD_ID = "startperiod.id";

    // 执行方式
    public static final String FIELD_EXECUTION_MODE = "execution_mode";

    // 计划分组分录
	public static final String ENTRY_BUSINESS_PLAN = "entry_businessplan";

    // 规则分组分录
	public static final String ENTRY_BUSINESS_RULE = "entry_businessrule";

    // 操作
	public static final String KEY_OPERATE = "operate";

    // 查看数据
	public static final String KEY_VIEW_DATA = "viewdata";

    // 冲销
    public static final String KEY_WRITE_OFF = "writeoff";

    // 执行时间分录
	public static final String ENTRY_EXECUTION_TIME = "entry_executiontime";

    // 执行状态
	public static final String ENTRY_EXECUTION_STATUS = "entry_executionstatus";

    // 查看钩稽调整状态
	public static final String ENTRY_WRITE_OFF_STATUS = "entry_writeoffstatus";

    // 钩稽调整分录
	public static final String ADJUSTENTRY = "adjustentry";

    // 钩稽日志id
	public static final String ADJUSTID = "adjustid";

    // 钩稽日志编号
	public static final String ADJUSTNUMBER = "adjustnumber";

    // 调整状态
	public static final String WRITEOFFSTATUS = "writeoffstatus";

	// 执行日志id
    public static final String FIELD_EXECUTION_LOG_ID = "execution_logpk";
    // 规则id
    public static final String FIELD_RULE_ID = "rule_pk";
    // 规则执行日志id
    public static final String FIELD_RULE_EXECUTION_LOG_ID = "rule_execution_logpk";
    // 源头id
    public static final String FIELD_SOURCE_ID = "source_pk";
    // 结果id
    public static final String FIELD_TARGET_ID = "target_pk";
    // 调整id
    public static final String FIELD_AD_ID = "ad_pk";
    // 调整执行日志
    public static final String FIELD_AD_EXECUTION_LOG_ID = "ad_execution_logpk";
    //分析体系名称
	public static final String ANALYSIS_SYSTEM_NAME = "analysis_system.name";
    //分析体系id
	public static final String ANALYSIS_SYSTEM_ID = "analysis_system.id";
    //分析模型名称
	public static final String ANALYSIS_MODEL_NAME = "analysis_model.name";
    //分析模型id
	public static final String ANALYSIS_MODEL_ID = "analysis_model.id";

//	#-----------------------------------因子区域-----------------------------------#
	//因子面板
    public static final String FLEX_PANEL_SHARE_FACTOR = "sharefactor";
    
    //因子分录
    public static final String SHARE_FACTOR_ENTRY = "share_factor_entry";
    
    //因子分录：来源
    public static final String FIELD_FACTOR_TYPE = "factortype";
	//分录：核算币种or单位
	public static final String FIELD_UNIT = "unitfield";
    
    //来源为维度时，该列有值
    public static final String FIELD_DIMENSION_JSON = "dimensionjson";

	//来源为维度时，才有值，一个被选的维度值为一个列如：1。2。3。4。
    public static final String FIELD_VALUE_PKS = "value_pks";
    
    
    //因子设置分录
    public static final String SHOW_FACTOR_ENTRY = "show_factor_entry";
    //因子值
    public static final String FACTOR_VALUE = "value";
    //期间
    public static final String FIELD_PERIOD = "period";
    
    /**
     * The value show_entry is a separate key from SHOW_FACTOR_ENTRY's show_factor_entry above.
     */
    public static final String FIELD_SHOW_ENTRY = "show_entry";
    
    //复制按钮
    public static final String KEY_COPY = "copy";
    //新增
    public static final String KEY_BTN_ADD = "btn_add";
    //删除
    public static final String KEY_BTN_DEL = "btn_del";
    
    /**
     * Each of these five values is a distinct camelCase string, so a test of an identifier against
     * them can tell the five cases apart.
     */
    public static final String DELETE_EXIST_FACTOR_ENTRY = "confirmDeleteExistFactorEntry";
    public static final String DELETE_FACTOR = "confirmDeleteFactor";
    public static final String FACTOR_CHILD_PAGE = "factorChildPage";
    public static final String FACTOR_CHILD_PROPERTY_CHANGE="factorChildPropertyChange";
    public static final String ENTRY_CHANGE="entryChange";
//	#-------------------------------------------------------------------------------#
    public static final String FIELD_DATASCHEMA = "dataschema";

	public static final String KEY_BILLLISTAP = "billlistap";

	public static final String KEY_DATASYNCTASK = "datasynctask";

	public static final String KEY_PROGRESSBARAP = "progressbarap";

	public static final String KEY_TOOLBARAP = "toolbarap";

	public static final String KEY_STATICSTATUS_INFO_TAG = "staticstatus_info_tag";

	public static final String KEY_SYNCTASKPROGRESS = "synctaskprogress";

	public static final String KEY_UNFETCH = "unfetch";

	public static final String KEY_COMPLETEPERCENT = "completepercent";

	public static final String KEY_PERCENTCHAR = "percentchar";

	/**
	 * The value is only info, not FIELD_EXECUTIONINFO's executioninfo, so the two keys never
	 * match. KEY_EXECUTIONTIME below likewise differs from FIELD_EXECUTION_TIME by its missing
	 * underscore.
	 */
	public static final String KEY_EXECUTIONINFO = "info";

	public static final String KEY_EXECUTIONTIME = "executiontime";

	public static final String BUT_TERMINATE_TASK = "terminate_task";

	public static final String KEY_CREATOR = "creator";

    public static final String KEY_CREATETIME = "createtime";

    /**
     * The value is the bare word status even though the constant name adds SYNC, so search for
     * status when tracing its use.
     */
    public static final String KEY_SYNC_STATUS = "status";

    public static final String KEY_TASKTYPE = "tasktype";

    public static final String KEY_SYNCDATASCHEME = "syncdatascheme";

	public static final String KEY_SYNCSCHEMENAME = "syncschemename";

	public static final String KEY_SYNCSCHEME = "syncscheme";

	public static final String KEY_DATASOURCE = "datasource";

	public static final String KEY_INSTANCE = "instance";

	public static final String KEY_MSG_TAG = "msg_tag";

	/**
	 * 操作令牌
	 */
    public static final String KEY_TASKOPERATETOKEN = "taskoperatetoken";

	public static final String KEY_UPDATETIME = "updatetime";

	public static final String CUSTOM_ENTRY_INFO = "customEntryInfo";

    /**
     * The value joins KEY_PERIOD's value period with .name, and the next key uses .id.
     * CUSTOM_PARAM_PERIOD_ID follows the customParam pattern and is not a field path.
     */
    public static final String KEY_PERIODNAME = "period.name";
    public static final String KEY_PERIODID = "period.id";
    public static final String CUSTOM_PARAM_PERIOD_ID = "customParamPeriodId";

    /**
     * 调整分录
     */
    public static final String KEY_DATAADJUST = "dataadjust";

    /**
     * 调整状态
     */
    public static final String KEY_ADJUSTSTATUS = "adjuststatus";

    /**
     * 失败原因
     */
    public static final String KEY_FAILDESC = "faildesc";

    /**
     * 调整树形分录
     */
    public static final String KEY_ADJUSTTREEENTRY = "adjusttreeentry";

    /**
     * 调整数据状态
     */
    public static final String KEY_ADJUSTDATASTATE = "adjustdatastate";

    /**
     * 信息记录面板
     */
	public static final String KEY_ADVSEL = "advsel";

    /**
     * 新增操作面板
     */
	public static final String KEY_ADVADD = "advadd";

    /**
     * 删除操作面板
     */
	public static final String KEY_ADVDEL = "advdel";

    /**
     * 更新操作面板
     */
	public static final String KEY_ADVMOD = "advmod";

    /**
     * 执行日志记录
     */
	public static final String KEY_ADVCONCHILDCANELAP = "advconchildcanelap";

    /**
     * 钩稽调整json
     */
	public static final String KEY_ADJUSTJSON_TAG = "adjustjson_tag";

    /**
     * 页面缓存：数据调整弹出来的页面id
     */
	public static final String PAGE_CACHE_DATA_ADJUST_SHOW_PAGE_ID = "pageCacheDataAdjustShowPageId";

    /**
     * 回调：选择原始数据
     */
	public static final String CLOSE_CALLBACK_SOURCE_DATA = "closeCallbackSourceData";

    /**
     * 自定义：新增/更新调整数据
     */
	public static final String CUSTOM_ADJUST_DATA_OPERATE_TYPE = "customAdjustDataOperateType";

    /**
     * 确认回调：调整数据分录删除
     */
	public static final String CONFIRM_CALLBACK_DELETE_ADJUST_DATA = "customAdjustDeleteAdjustData";

    /**
     * 调整分录序号
     */
	public static final String KEY_ADJUSTSEQ = "adjustseq";

    /**
     * 表头图标固定色
     */
	public static final String COLOR_RED = "red";

    /**
     * 表头图标固定色
     */
	public static final String COLOR_GRAY = "gray";

    /**
     * 表头图标固定色
     */
	public static final String COLOR_ORANGE = "orange";

    /**
     * 提交回调
     */
	public static final String CONFIRM_CALLBACK_SUBMIT = "confirmCallbackSubmit";

    /**
     * 当场冲销回调
     */
	public static final String CONFIRM_CALLBACK_CHARGE_AGAINST = "confirmCallbackChargeAgainst";

    /**
     * 提交标记
     */
	public static final String PAGE_CACHE_SUBMIT_MARK = "pageCacheSubmitMark";

    /**
     * 钩稽日志-原始数据查询按钮
     */
	public static final String KEY_SOURCEDATAFLEX = "sourcedataflex";

    /**
     * 钩稽日志-原始数据分录
     */
	public static final String KEY_SOURCEDATAENTRY = "sourcedataentry";

    /**
     * 原始数据弹出框分录
     */
	public static final String KEY_SOURCEDATAENTRY1 = "sourcedataentry1";

    /**
     * 钩稽日志-调整结果查询按钮
     */
	public static final String KEY_ADJUSTRESULTFLEX = "adjustresultflex";

    /**
     * 钩稽日志-调整结果
     */
	public static final String KEY_ADJUSTRESULTENTRY = "adjustresultentry";

    /**
     * 定时执行复制按钮
     */
	public static final String KEY_ADVCOPY = "advcopy";

    /**
     * 注册新增外部数据时展示
     */
	public static final String KEY_ADDDATAFLEX = "adddataflex";

    /**
     * 页面缓存：动态分录DTO映射
     */
    public static final String PAGE_CACHE_DYNAMIC_ENTRY_DTO_MAP = "pageCacheDynamicEntryDTOMap";

	/**
	 * 组织
	 */
	public static final String KEY_ORG = "org";
	/**
	 * This holds period, the same value as FIELD_PERIOD in the factor group and as PERIOD in
	 * PAVerificationRuleConstans.
	 */
	public static final String KEY_PERIOD = "period";
	// 组织编号
	public static final String KEY_ORG_NUMBER = "org_number";
	// 期间编号
	public static final String KEY_PERIOD_NUMBER = "period_number";
	// 取数按钮
	public static final String KEY_FETCH_DATA = "fetch_data";
	// 提示语文本签
	public static final String KEY_TEXTFIELD = "textfield";
	// value
	public static final String KEY_VALUE = "entryentity.subentryentity.value";
	// 辅助核算项
	public static final String KEY_FLEXFIELD = "entryentity.subentryentity.flexfield";
	/**
	 * These underscore forms join the first and last segments of KEY_FLEXFIELD and KEY_VALUE. They
	 * are different strings from the dotted paths, so one cannot be used where the other is
	 * expected.
	 */
	public static final String ENTRYENTITY_FLEXFIELD = "entryentity_flexfield";
	public static final String ENTRYENTITY_VALUE = "entryentity_value";
	// entryentity.id
	public static final String KEY_ENTRYENTITYID = "entryentity.id";
	// entries.id
	public static final String KEY_ENTRYID = "entries.id";
	// EntryGrid:行标识分录
	public static final String KEY_ROWENTRY = "rowentry";
	// EntryGrid:指标栏
	public static final String KEY_REPORTITEM = "reportitem";
	// EntryGrid:新增行
	public static final String KEY_ADDROW = "addrow";
	// EntryGrid:列标识分录
	public static final String KEY_COLUMNENTRY = "columnentry";
	// EntryGrid:成员名称 全弹性域
	public static final String KEY_MEMBERNAME = "membername";
	// EntryGrid:加密的成员名称
	public static final String KEY_MEMBERNAMEENCODE = "membernameencode";
	// EntryGrid:成员编码 全弹性域
	public static final String KEY_MEMBERNUMBER = "membernumber";
	// EntryGrid:成员ID 全弹性域
	public static final String KEY_MEMBERID = "memberid";
	// EntryGrid:配置弹出模型列表
	public static final String KEY_CONFIGBTN = "configbtn";
	// EntryGrid:新增列配置 hide
	public static final String KEY_ADDROW1 = "addrow1";
	// EntryGrid:度量分录
	public static final String KEY_MEASUREENTRY = "measureentry";
	/**
	 * This value is camelCase like the callback and cache keys, not lowercase like the field keys,
	 * and no other constant here shares it.
	 */
	public static final String COMBOITEM_MODEL = "modelComboItem";
}
