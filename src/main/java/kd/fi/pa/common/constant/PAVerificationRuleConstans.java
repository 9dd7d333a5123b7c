/*
 * Gathers string keys as public static final constants, each followed by a trailing comment naming
 * it. The values are literals inlined into referencing classes, so a changed value needs those
 * classes recompiled.
 */
package kd.fi.pa.common.constant;

public class PAVerificationRuleConstans {
    public static final String PA_VERIFICATION_RULE = "pa_verificationrule";  //校验规则
    /**
     * The values analysis_system and analysis_model equal PAUIConstants.FIELD_ANALYSIS_SYSTEM and
     * FIELD_ANALYSIS_MODEL, so both classes name the same keys.
     */
    public static final String ANALYSIS_SYSTEM = "analysis_system";  //分析体系
    public static final String ANALYSIS_MODEL = "analysis_model";  //分析模型
    public static final String VERIFICATION_TYPE = "verificationtype";  //校验类型
    public static final String VERIFICATION_LINK = "verificationlink";  //校验环节
    public static final String CONTROL_MODE = "controlmode";  //控制方式
    public static final String FILTER_STRING_TAG = "filterstring_tag";  //文本TAG
    public static final String FILTER_STRING = "filterstring";  //过滤条件
    public static final String EXPRESSION = "expression";  //表达式
    public static final String CONDITION_SETTING = "conditionsetting";  //条件设置
    public static final String RETURN_RESULT = "returnresult";  //返回结果
    public static final String DESCRIBE = "describe";  //描述
    public static final String CONDITION_RESULT = "conditionresult";  //根据条件匹配，判断校验结果
    public static final String PA_VERIFICATIONLOG = "pa_verificationlog";  //校验日志
    public static final String VERIFICATION_RESULT = "verificationresult";  //校验结果
    public static final String PERIOD = "period";  //期间
}
