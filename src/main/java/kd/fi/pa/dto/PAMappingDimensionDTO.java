/*
 * Describes one dimension of a mapping scheme. It holds the dimension's id, number and name and
 * whether it acts as a source or a target dimension. It also holds its type code and, depending on
 * that type, the entity its base data comes from or the id of its assistant data type. It is a
 * plain mutable bean with no checks; each field stays null until set.
 */
package kd.fi.pa.dto;

import kd.fi.pa.enums.RelationShipMappingDimensionEnum;

/**
 * 映射方案中的一个维度
 */
public class PAMappingDimensionDTO {
    /**维度id*/
    private Long pkId;
    /**维度编码*/
    private String number;
    /**维度名称*/
    private String name;
    /**源维度或目标维度*/
    private RelationShipMappingDimensionEnum dimensionType;
    /**维度类型编码，见DimensionTypeEnum*/
    private String type;
    /**基础资料来源实体标识*/
    private String baseDataSourceNumber;
    /**辅助资料类型id*/
    private Long assistantDataTypeId;

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The source-or-target role, separate from the type code held in type.
     */
    public RelationShipMappingDimensionEnum getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(RelationShipMappingDimensionEnum dimensionType) {
        this.dimensionType = dimensionType;
    }

    /**
     * Null for dimension types other than base data, assistant data and other.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The base-data source is kept as an entity identifier string, not as an id.
     */
    public String getBaseDataSourceNumber() {
        return baseDataSourceNumber;
    }

    public void setBaseDataSourceNumber(String baseDataSourceNumber) {
        this.baseDataSourceNumber = baseDataSourceNumber;
    }

    public Long getAssistantDataTypeId() {
        return assistantDataTypeId;
    }

    public void setAssistantDataTypeId(Long assistantDataTypeId) {
        this.assistantDataTypeId = assistantDataTypeId;
    }
}
