/*
 * Carries one dynamically built entry grid: column definitions, row data, per-row parent links for
 * tree display, dimension enum lookups, and optional query settings (entity, field list, filter
 * string). Both constructors turn a null dimEnumMap into an empty map, but setDimEnumMap stores
 * null as given. Only setData converts Long cells in date columns to Date, and it reads the
 * current columns to do so. Call setColumns before setData, or the conversion silently does
 * nothing. Data passed through a constructor is stored unconverted.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态分录
 */
public class PADynamicEntryDTO implements Serializable {
    private static final long serialVersionUID = 7596943019820881257L;
    /**树形分录*/
    private boolean treeEntry;
    /**表体显示序号*/
    private boolean showSeq;
    /**分录标识*/
    private String entryKey;
    /**
     * 动态分录列，
     * [][0]字段类型，4为日期
     */
    private String[][] columns;
    /**数据 Object[行号][列号]，日期列中的Long时间戳在设置时转成Date*/
    private Object[][] data;
    /**数据样式*/
    private Map<String, String> dataStyle;
    /**
     * 层级关系，{"从表索引":"上级索引"}
     */
    private Map<Integer, Integer> supSonMap;
    /**维度枚举，value为 value:显示名Map*/
    private Map<String, LinkedHashMap<String, String>> dimEnumMap;
    /**实体标识*/
    private String entityNumber;
    /**分录查询的字段列表*/
    private String fields;
    /**查询条件*/
    private String qFilterStr;

    public PADynamicEntryDTO() {
    }

    /**
     * Constructor without query settings: entityNumber, fields and qFilterStr stay null. Data is
     * assigned directly, so Long values in date columns are not converted to Date here, unlike in
     * setData.
     */
    public PADynamicEntryDTO(final boolean treeEntry, final boolean showSeq, final String entryKey,
                             final String[][] columns, final Object[][] data,
                             final Map<String, String> dataStyle, final Map<Integer, Integer> supSonMap, Map<String, LinkedHashMap<String, String>> dimEnumMap) {
        this.treeEntry = treeEntry;
        this.showSeq = showSeq;
        this.entryKey = entryKey;
        this.columns = columns;
        this.data = data;
        this.dataStyle = dataStyle;
        this.supSonMap = supSonMap;
        // Collections.emptyMap() is immutable, so readers of getDimEnumMap can iterate without a
        // null check, but putting entries into the returned map throws
        // UnsupportedOperationException.
        if (dimEnumMap == null) {
            dimEnumMap = Collections.emptyMap();
        }
        this.dimEnumMap = dimEnumMap;
    }

    /**
     * Full constructor that also sets the entity and query settings. It treats dimEnumMap and data
     * the same way as the shorter constructor.
     */
    public PADynamicEntryDTO(final boolean treeEntry, final boolean showSeq, final String entryKey,
                             final String[][] columns, final Object[][] data,
                             final Map<String, String> dataStyle, final Map<Integer, Integer> supSonMap,
                             Map<String, LinkedHashMap<String, String>> dimEnumMap,
                             final String entityNumber, final String fields, final String qFilterStr) {
        this.treeEntry = treeEntry;
        this.showSeq = showSeq;
        this.entryKey = entryKey;
        this.columns = columns;
        this.data = data;
        this.dataStyle = dataStyle;
        this.supSonMap = supSonMap;
        if (dimEnumMap == null) {
            dimEnumMap = Collections.emptyMap();
        }
        this.dimEnumMap = dimEnumMap;
        this.entityNumber = entityNumber;
        this.fields = fields;
        this.qFilterStr = qFilterStr;
    }

    public boolean isTreeEntry() {
        return treeEntry;
    }

    public void setTreeEntry(boolean treeEntry) {
        this.treeEntry = treeEntry;
    }

    public boolean isShowSeq() {
        return showSeq;
    }

    public void setShowSeq(boolean showSeq) {
        this.showSeq = showSeq;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public String[][] getColumns() {
        return columns;
    }

    /**
     * Replacing columns after setData does not reconvert existing cells. The column types only
     * matter at the moment setData runs.
     */
    public void setColumns(String[][] columns) {
        this.columns = columns;
    }

    public Object[][] getData() {
        return data;
    }

    /**
     * Converts in place, so the caller's array is changed too. Each columns[i] needs at least one
     * element, and each row must be long enough to reach every date column index, or an
     * ArrayIndexOutOfBoundsException is thrown. If columns or data is null, data is stored
     * unchanged.
     */
    public void setData(Object[][] data) {
        if (columns != null && data != null) {
            // First pass collects the indexes of date columns once, so the row loop does not
            // re-check column types for every cell.
            List<Integer> dateColumnIndexes = new ArrayList<>(8);
            for (int i = 0; i < columns.length; i++) {
                //日期类型
                if ("4".equals(columns[i][0])) {
                    dateColumnIndexes.add(i);
                }
            }
            for (int i = 0; i < data.length; i++) {
                for (Integer columnIndex : dateColumnIndexes) {
                    // Only Long cells are replaced; null, Date or String cells are left as they
                    // are, so calling setData again on converted data changes nothing. Example:
                    // with columns {{"1"},{"4"}} and row {"A", 1000L}, the row becomes {"A", new
                    // Date(1000L)}.
                    if (data[i][columnIndex] instanceof Long) {
                        data[i][columnIndex] = new Date((Long) data[i][columnIndex]);
                    }
                }
            }
        }
        this.data = data;
    }

    public Map<String, String> getDataStyle() {
        return dataStyle;
    }

    public void setDataStyle(Map<String, String> dataStyle) {
        this.dataStyle = dataStyle;
    }

    public Map<Integer, Integer> getSupSonMap() {
        return supSonMap;
    }

    public void setSupSonMap(Map<Integer, Integer> supSonMap) {
        this.supSonMap = supSonMap;
    }

    public Map<String, LinkedHashMap<String, String>> getDimEnumMap() {
        return dimEnumMap;
    }

    /**
     * Unlike the constructors, a null argument is stored as null here.
     */
    public void setDimEnumMap(Map<String, LinkedHashMap<String, String>> dimEnumMap) {
        this.dimEnumMap = dimEnumMap;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getqFilterStr() {
        return qFilterStr;
    }

    public void setqFilterStr(String qFilterStr) {
        this.qFilterStr = qFilterStr;
    }
}
