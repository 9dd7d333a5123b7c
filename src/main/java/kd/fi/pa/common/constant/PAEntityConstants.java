/*
 * Collects entity keys for the pa application, grouped by area: model setup, execution logs,
 * allocation models, data sync, base data from other apps, templates and the report center. Most
 * values begin with "pa_". Base-data keys from other apps, such as bos_org, gl_voucher,
 * ai_bizvoucher and bd_period, keep their own prefixes. BOS_ASSISTANTDATA_DETAIL and
 * EN_BOS_ASSISTANT_DATA_DETAIL hold the same value, so either name reaches the same entity. The
 * two mapping-relationship constants share one comment but hold different values. The same is true
 * of EN_PA_ADEXECDETAIL and EN_PA_OFFEXECDETAIL.
 */
package kd.fi.pa.common.constant;

/**
 * 描述：<br/>
 * 该类是实体的常量类<br/>
 */
public class PAEntityConstants {
    /**
     * 模型基础管理
     */
    //分析体系配置主模型
    public static final String EN_ANASYSTEM_SETTING = "pa_anasystemsetting";
    //分析系统配置主模型
    public static final String EN_ANASYSTEM_CONFIG = "pa_anasystemconfig";
    //数据获取配置
    public static final String EN_DATASOURCE_CONFIG = "pa_datasourceconfig";
    //表目录配置
    public static final String EN_ANALYSIS_MODEL = "pa_analysismodel";
    //表目录配置-数据预览
    public static final String EN_SYNCDATAPREVIEW = "pa_modelqueryview";
    //数据选取弹窗界面
    public static final String EN_FIELDSELECT_POPUP = "pa_fieldselectpopup";
    //数据集-模型数据预览
    public static final String EN_PREVIEW_MODEL = "pa_preview_model";
    //维度配置-维度定义
    public static final String EN_DIMENSION = "pa_dimension";
    // 度量定义
    public static final String EN_MEASURE = "pa_measure";
    //映射关系维护
    public static final String EN_MAPPING_RELATIONSHIP = "pa_mappingrelationship";
    //映射关系维护
    public static final String EN_MAPPING_RELATIONSHIP_SETTING = "pa_anasystemmappingsett";
    //聚合属性配置
    public static final String EN_AGGREGATIONATTRIBUTE = "pa_aggregationattribute";
    //目录配置dpc
    public static final String BOS_ASSISTANTDATA_DETAIL = "bos_assistantdata_detail";
    //取值规则新模型
    public static final String EN_PA_BUSINESS_RULE = "pa_businessrule";
    //计划主模型
    public static final String EN_PA_BUSINESSPLAN = "pa_businessplan";
    //账套配置
    public static final String EN_PA_TABLECONFIG = "pa_tableconfig";

    /*抵消&分摊执行日志
     */
    //业务执行
    public static final String EN_PA_BUSINESSEXECUTE = "pa_businessexecute";
    //抵消分录
    public static final String EN_PA_REVERSALEEXECUTE = "pa_reversalexecute";
    //子任务执行日志
    public static final String EN_PA_EXECUTIONLOG = "pa_executionlog";
    //规则执行日志
    public static final String EN_PA_RULEEXECLOG = "pa_ruleexeclog";
    //规则执行明细
    public static final String EN_PA_RULEEXECDETAIL = "pa_ruleexecdetail";

    /*分摊模型实体
     */
    //分摊因子
    public static final String EN_PA_SHAREFACTOR = "pa_sharefactor";
    //分摊因子展示
    public static final String EN_PA_SHAREFACTORSHOW = "pa_sharefactorshow";
    //推导规则
    public static final String EN_PA_DERIVATIONRULE = "pa_derivationrule";
    //分摊规则
    public static final String EN_PA_SHARE_RULE = "pa_sharerulenew";
    //校验规则
    public static final String EN_PA_VERIFICATION_RULE = "pa_verificationrule";

    //数据同步模型
    /*
     * 获取方案实体
     * */
    public static final String EN_PA_SYNCDATASCHEMA = "pa_syncdataschema";
    /*
     * 拉取方案实体
     * */
    public static final String EN_PA_SYNCDATAPARAM = "pa_syncdataparam";
    /**
     * 辅助表抵消
     */
    public static final String EN_BOS_ASSISTANT_DATA_DETAIL = "bos_assistantdata_detail";

    /**
     * 账户
     */
    public static final String EN_PA_ACCOUNT = "pa_account";

    /**
     * 数据过滤
     */
    public static final String EN_PA_FILTER_CONFIG = "pa_filter_config";
    /**
     * 公式
     * */
    public static final String EN_PA_EXPRESSION ="pa_expression";

    /**
     * 组织
     */
    public static final String EN_BOS_ORG = "bos_org";
    /**
     * 统计任务日志
     */
    public static final String EN_PA_TASK_LOG = "pa_tasklog";
    /**
     * 统计任务预览生成记录
     */
    public static final String EN_PA_TASK_PREVIEW = "pa_taskpreview";

    /**
     * 总账凭证
     */
    public static final String EN_GL_VOUCHER = "gl_voucher";
    /**
     * 业务凭证
     */
    public static final String EN_AI_BIZVOUCHER = "ai_bizvoucher";
    /**
     * 业务核算核算项目类别
     */
    public static final String EN_AI_ASSTACTTYPE = "ai_asstacttype";
    /**
     * 基础资料核算项目类别
     */
    public static final String EN_BD_ASSTACTTYPE = "bd_asstacttype";
    /**
     * 期间类型
     */
    public static final String EN_BD_PERIOD_TYPE = "bd_period_type";
    /**
     * 期间
     */
    public static final String EN_BD_PERIOD = "bd_period";

    /**
     * The adjustment entity and its display entity are separate keys that differ only by the
     * "_show" suffix.
     */
    public static final String EN_PA_DATA_ADJUST = "pa_dataadjust";
    /**
     * A prefix match on "pa_dataadjust" would match this key as well as EN_PA_DATA_ADJUST.
     */
    public static final String EN_PA_DATA_ADJUST_SHOW = "pa_dataadjust_show";
    //选取源单据配置
    public static final String EN_PA_SELECT_SOURCEDATA = "pa_select_sourcedata";
    //执行管理
    public static final String EN_PA_EXECUTION_PROCESS = "pa_execution_process";

    //抵消&分摊执行日志
    //执行日志
    public static final String EN_PA_ADEXECLOG = "pa_adexeclog";
    //抵消执行明细
    public static final String EN_PA_ADEXECDETAIL="pa_adexecdetail";
    //抵消执行明细
    public static final String EN_PA_OFFEXECDETAIL="pa_offexecdetail";


    //    系统内置模板对象
    //源单据模板与数据集映射关系
    public static final String SOURCE_MODEL_TABLE_MAPPING = "pa_sourcemodelmapping";
    //明细汇总模板与数据集映射关系
    public static final String DETAIL_SUMMARY_MAPPING = "pa_detailsummarymapping";
    //系统内置模板审核申请单据
    public static final String EN_PA_REVIEWSOURCE = "pa_reviewsource";
    //按条件取值
    public static final String EN_PA_VALBYCONDITION = "pa_valbycondition";

    /**
     * The formula entity "pa_formula" is a different key from EN_PA_EXPRESSION ("pa_expression").
     */
    public static final String EN_PA_FORMULA="pa_formula";

    /*
     * 报表中心
     * */
    public static final String PA_APPHOME_GRID = "pa_apphome_grid";//应用列表
    /**
     * The report-center constants use a PA_ name prefix instead of EN_, but their values follow
     * the same "pa_" form as the other entity keys.
     */
    public static final String PA_DATAEXTRACTING = "pa_dataextracting";//取数处理
    public static final String PA_PUBLICATION = "pa_publication";//工作下载
    /**
     * The management key is the download key "pa_publication" with "_management" appended, so a
     * prefix match on "pa_publication" would match both.
     */
    public static final String PA_PUBLICATIONMANAGEMENT = "pa_publication_management";//工作管理

    /**
     * Report item and report item type are two separate entities; the type key is the item key
     * with "type" appended.
     */
    public static final String EN_PA_REPORTITEM ="pa_reportitem";
    public static final String EN_PA_REPORTITEMTYPE ="pa_reportitemtype";

    /**
     * Report definition entity for the report center, separate from the report item keys above.
     */
    public static final String EN_PA_REPORTDEFINITION= "pa_reportdefinition";

    /**
     * Period management and accounting-period lock are pa entities of their own, separate from the
     * shared period base data EN_BD_PERIOD and the period type EN_BD_PERIOD_TYPE.
     */
    public static final String EN_PA_PERIODMANAGEMENT= "pa_periodmanagement";
    public static final String EN_PA_ACCPERIODLOCK= "pa_accperiodlock";

}
