/*
 * Maps one summary row of an analysis model to the ids of its detail rows, optionally with each
 * detail's creation time as a Date or as a long timestamp. buildOf sets the model, summary and
 * detail ids together. addDetailId appends one id at a time and creates the list on first use.
 * createTimes must line up index by index with detailIds, but nothing here checks that their
 * lengths or order match.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModelTableSummaryDetailMappingDTO implements Serializable {
    public static final long serialVersionUID = 1L;

    private Long anaModelId;

    private Long summaryId;

    private List<Long> detailIds;
    /**
     * 明细的id对应的创建时间，必须按照detailIds的顺序放置
     */
    private List<Date> createTimes;

    private List<Long> createTimestamps;

    public ModelTableSummaryDetailMappingDTO(){}

    private ModelTableSummaryDetailMappingDTO(Long anaModelId, Long summaryId, List<Long> detailIds){
        this.anaModelId = anaModelId;
        this.summaryId = summaryId;
        this.detailIds = detailIds;
    }

    /**
     * Stores the caller's list itself, so a later addDetailId appends into that same list. If an
     * immutable list is passed in, addDetailId then throws UnsupportedOperationException.
     */
    public static ModelTableSummaryDetailMappingDTO buildOf(Long anaModelId, Long summaryId, List<Long> detailIds){
        return new ModelTableSummaryDetailMappingDTO(anaModelId,summaryId,detailIds);
    }

    public Long getAnaModelId() {
        return anaModelId;
    }

    public void setAnaModelId(Long anaModelId) {
        this.anaModelId = anaModelId;
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    public List<Long> getDetailIds() {
        return detailIds;
    }

    public void setDetailIds(List<Long> detailIds) {
        this.detailIds = detailIds;
    }

    public List<Date> getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(List<Date> createTimes) {
        this.createTimes = createTimes;
    }

    public void addDetailId(Long detailId){
        // Only a null list is replaced. An existing list, even an empty one, is appended to as it
        // is.
        if(this.detailIds == null){
            this.detailIds = new ArrayList<>(10);
        }
        this.detailIds.add(detailId);
    }

    public List<Long> getCreateTimestamps() {
        return createTimestamps;
    }

    public void setCreateTimestamps(List<Long> createTimestamps) {
        this.createTimestamps = createTimestamps;
    }
}
