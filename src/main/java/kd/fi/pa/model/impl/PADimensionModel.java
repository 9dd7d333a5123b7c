package kd.fi.pa.model.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.fi.pa.enums.DataValueTypeEnum;
import kd.fi.pa.enums.DimensionTypeEnum;

/**
 * 指标分析-维度(pa_dimension)实体参数数据获取模型
 * */
public class PADimensionModel extends BasePropModel {
    /**
     * 维度来源，编码即来源实体标识
     * */
    private BasePropModel source;
    /**
     * 维度值在模型表中的类型
     * */
    private DataValueTypeEnum dbType;

    /**
     * The dimension type gives the column type: base data and assistant data (and period, which
     * getEnum reads as base data) hold ids, date dimensions dates, all others text.
     */
    @Override
    public void loadFromDynamicObject(DynamicObject sourceDynamicObject, boolean fetchBaseValue) {
        super.loadFromDynamicObject(sourceDynamicObject, fetchBaseValue);
        source = new BasePropModel();
        // The source is built even when the record has none, so getSource() is never null after
        // loading; its number is then null.
        source.loadFromDynamicObject(sourceDynamicObject.getDynamicObject("dimensionsource"), fetchBaseValue);
        switch (DimensionTypeEnum.getEnum(sourceDynamicObject.getString("dimensiontype"))) {
            case DATABASE:
            case ASSISTANTDATA:
                this.dbType = DataValueTypeEnum.Int;
                break;
            case DATE:
                this.dbType = DataValueTypeEnum.Date;
                break;
            // For unknown codes getEnum gives NOTHING, not null, so they reach this branch and are
            // stored as text.
            default:
                this.dbType = DataValueTypeEnum.String;
                break;
        }
    }

    /**
     * Whether the entity's primary key is text rather than a number.
     */
    public static boolean isStringPrimaryKeyType(String entity) {
        // Any other key type, such as Long, gives false.
        return EntityMetadataCache.getDataEntityType(entity).getPrimaryKey().getPropertyType() == String.class;
    }

    public BasePropModel getSource() {
        return source;
    }

    public DataValueTypeEnum getDbType() {
        return dbType;
    }
}
