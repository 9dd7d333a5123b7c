/*
 * Returns the outcome of looking up mapping dimensions for one model. The constructor fixes the
 * model id, success flag and message. The source and target dimension lists and their
 * code-to-value maps are filled afterwards through setters. There is no no-argument constructor,
 * so every instance starts with these three values.
 */
package kd.fi.pa.dto;

import java.util.List;
import java.util.Map;

/**
 * 映射维度查询结果
 */
public class PAMappingDimensionQResultDTO {
    /**来源维度值:维度编码:维度值*/
    private Map<String, Object> sourceDimensionDataMap;
    /**目标维度值:维度编码:维度值*/
    private Map<String, Object> targetDimensionDataMap;
    /**源模型维度*/
    private List<PAMappingDimensionDTO> sourceDimensionDTOs;
    /**目标模型维度*/
    private List<PAMappingDimensionDTO> targetDimensionDTOs;
    /**模型id*/
    private Long modelId;
    /**是否成功 true成功 false失败*/
    private boolean succeed;
    /**消息*/
    private String message;

    /**
     * The two lists and two maps stay null until their setters run, so a failure result can be
     * built from the message alone. Readers should check succeed or null-check before use.
     */
    public PAMappingDimensionQResultDTO(final Long modelId, final boolean succeed, final String message) {
        this.modelId = modelId;
        this.succeed = succeed;
        this.message = message;
    }

    public Map<String, Object> getSourceDimensionDataMap() {
        return sourceDimensionDataMap;
    }

    public void setSourceDimensionDataMap(final Map<String, Object> sourceDimensionDataMap) {
        this.sourceDimensionDataMap = sourceDimensionDataMap;
    }

    public Map<String, Object> getTargetDimensionDataMap() {
        return targetDimensionDataMap;
    }

    public void setTargetDimensionDataMap(final Map<String, Object> targetDimensionDataMap) {
        this.targetDimensionDataMap = targetDimensionDataMap;
    }

    public List<PAMappingDimensionDTO> getSourceDimensionDTOs() {
        return sourceDimensionDTOs;
    }

    public void setSourceDimensionDTOs(final List<PAMappingDimensionDTO> sourceDimensionDTOs) {
        this.sourceDimensionDTOs = sourceDimensionDTOs;
    }

    public List<PAMappingDimensionDTO> getTargetDimensionDTOs() {
        return targetDimensionDTOs;
    }

    public void setTargetDimensionDTOs(final List<PAMappingDimensionDTO> targetDimensionDTOs) {
        this.targetDimensionDTOs = targetDimensionDTOs;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(final Long modelId) {
        this.modelId = modelId;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
