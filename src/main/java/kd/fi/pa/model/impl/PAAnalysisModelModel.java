/*
 * Reads an analysis model record into the entity name of its summary table, its dimensions in
 * entry order, and its measures split into an ordinary list and a calculated list.
 * loadFromDynamicObject must run before the getters, which hand out the live lists rather than
 * copies. Dimensions are loaded first, so each calculated measure can then be matched against them
 * by number.
 */
package kd.fi.pa.model.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.pa.common.constant.PACommonConstans;
import kd.fi.pa.enums.MeasureTypeEnum;

/**
 * 指标分析-分析模型(pa_analysismodel)实体参数数据获取模型
 * */
public class PAAnalysisModelModel {
    /**
     * 全部维度，按维度分录顺序
     * */
    private final List<PADimensionModel> allDim = new ArrayList<>(10);
    /**
     * 普通指标
     * */
    private final List<PAMeasureModel> ordinaryMeasure = new ArrayList<>(10);
    /**
     * 计算指标
     * */
    private final List<PAMeasureModel> calMeasure = new ArrayList<>(10);
    /**
     * 模型汇总表实体标识
     * */
    private String modelEntity;

    /**
     * A calculated measure gets the very dimension object of getAllDim() that its record's
     * "dimension" names, so callers can compare dimensions by identity.
     */
    public void loadFromDynamicObject(DynamicObject sourceDynamicObject, boolean fetchBaseValue) {
        // Only the entity name built by PACommonConstans from the table number is kept; the raw
        // table number is not stored.
        this.modelEntity = PACommonConstans.buildEntityName(sourceDynamicObject.getString("tablenumber"));
        // Each entry wraps the actual dimension record under "dimension", and the wrapper is what
        // is iterated here.
        for (DynamicObject entry : sourceDynamicObject.getDynamicObjectCollection("dimension_entry")) {
            PADimensionModel dimension = new PADimensionModel();
            dimension.loadFromDynamicObject(entry.getDynamicObject("dimension"), fetchBaseValue);
            allDim.add(dimension);
        }
        for (DynamicObject entry : sourceDynamicObject.getDynamicObjectCollection("measure_entry")) {
            DynamicObject measureObject = entry.getDynamicObject("measure");
            PAMeasureModel measure = new PAMeasureModel();
            measure.loadFromDynamicObject(measureObject, fetchBaseValue);
            // A measure whose type is neither CALCULATION nor ORDINARY goes into neither list.
            if (MeasureTypeEnum.CALCULATION == measure.getMeasureType()) {
                DynamicObject dimensionObject = measureObject.getDynamicObject("dimension");
                // Every dimension is compared, so if two dimensions share a number the last one
                // wins; when the measure names no dimension, or a number that matches none,
                // setDimension is never called.
                for (PADimensionModel dimension : allDim) {
                    if (dimensionObject != null && dimension.getNumber().equals(dimensionObject.getString("number"))) {
                        measure.setDimension(dimension);
                    }
                }
                calMeasure.add(measure);
            } else if (MeasureTypeEnum.ORDINARY == measure.getMeasureType()) {
                ordinaryMeasure.add(measure);
            }
        }
    }

    public List<PADimensionModel> getAllDim() {
        return allDim;
    }

    public List<PAMeasureModel> getOrdinaryMeasure() {
        return ordinaryMeasure;
    }

    public List<PAMeasureModel> getCalMeasure() {
        return calMeasure;
    }

    public String getModelEntity() {
        return modelEntity;
    }
}
