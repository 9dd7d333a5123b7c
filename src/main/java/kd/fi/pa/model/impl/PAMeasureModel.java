/*
 * Holds the settings of one analysis measure, read from a DynamicObject by loadFromDynamicObject
 * after the parent class has loaded the base properties. The measure type is parsed first because
 * it decides whether the aggregation type is read at all. The situation type, a nested
 * BasePropModel for the underlying measure and the comma-separated detail-dimension attribute
 * string follow. The dimension model is not read from the source object and is filled only through
 * its setter.
 */
package kd.fi.pa.model.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.StringUtils;
import kd.fi.pa.enums.AggregationTypeEnum;
import kd.fi.pa.enums.MeasureTypeEnum;
import kd.fi.pa.enums.PASituationTypeEnum;

/**
 * 指标分析-指标(pa_measure)实体参数数据获取模型
 * */
public class PAMeasureModel extends BasePropModel {
    /**
     * 指标类型
     * */
    private MeasureTypeEnum measureType;
    /**
     * 聚合方式
     * */
    private AggregationTypeEnum aggregationType;
    /**
     * 实际指标
     * */
    private BasePropModel measure;
    /**
     * 关联明细维度
     * */
    private PADimensionModel dimension;
    /**
     * 关联明细维度attrnb
     * */
    private String dimensionattr;
    /**
     * 情景计算类
     * */
    private PASituationTypeEnum situationType;

    @Override
    public void loadFromDynamicObject(DynamicObject sourceDynamicObject, boolean fetchBaseValue) {
        super.loadFromDynamicObject(sourceDynamicObject, fetchBaseValue);
        // The stored value is text holding a number; Integer.valueOf throws NumberFormatException
        // when it is missing or non-numeric, so the load stops before any later field is set.
        this.measureType = MeasureTypeEnum.getEnum(Integer.valueOf(sourceDynamicObject.getString("measuretype")));//指标类型
        //仅计算指标读取聚合方式，其他情况为Null
        if(MeasureTypeEnum.CALCULATION == measureType){
            this.aggregationType = AggregationTypeEnum.getEnum(Integer.valueOf(sourceDynamicObject.getString("aggregationtype")));
        }
        this.situationType = PASituationTypeEnum.getEnum(sourceDynamicObject.getString("situationtype"));//情景计算类型
        //实际指标
        measure = new BasePropModel();
        // The nested model is loaded from the referenced object with the same fetchBaseValue flag
        // as the parent.
        measure.loadFromDynamicObject(sourceDynamicObject.getDynamicObject("measure"), fetchBaseValue);
        this.dimensionattr = sourceDynamicObject.getString("dimensionattrnb");
    }

    public MeasureTypeEnum getMeasureType() {
        return measureType;
    }

    public AggregationTypeEnum getAggregationType() {
        return aggregationType;
    }

    public PADimensionModel getDimension() {
        return dimension;
    }

    public String getDimensionattr() {
        return dimensionattr;
    }

    public String[] getDimensionattrs() {
        // Splits the stored list on commas, so "a,b" gives two names; an empty value gives null
        // rather than an empty array.
        return StringUtils.isEmpty(dimensionattr)?null:dimensionattr.split(",");
    }

    public BasePropModel getMeasure() {
        return measure;
    }

    public void setMeasureType(MeasureTypeEnum measureType) {
        this.measureType = measureType;
    }

    public void setAggregationType(AggregationTypeEnum aggregationType) {
        this.aggregationType = aggregationType;
    }

    public void setMeasure(BasePropModel measure) {
        this.measure = measure;
    }

    public void setDimension(PADimensionModel dimension) {
        this.dimension = dimension;
    }

    public void setDimensionattr(String dimensionattr) {
        this.dimensionattr = dimensionattr;
    }

    public PASituationTypeEnum getSituationType() {
        return situationType;
    }

    public void setSituationType(PASituationTypeEnum situationType) {
        this.situationType = situationType;
    }
}
