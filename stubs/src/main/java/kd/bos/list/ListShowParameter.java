/*
 * Stand-in for the platform's list show parameter: a form parameter that opens a list of records to pick from.
 */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * Carries the filter, preselected rows, form id and multi-select flag that a caller reads back
 * from the opened list; the remaining display flags are only set and kept.
 */
public class ListShowParameter extends FormShowParameter {
    private ListFilterParameter listFilterParameter;
    private Object[] selectedRows;
    private String billFormId;
    private long useOrgId;
    private boolean f7ClickByFilter;
    private boolean hasRight;
    private boolean lookUp;
    private boolean multiSelect;
    private boolean showUsed;
    private boolean showTitle;
    private boolean showQuickFilter;
    private boolean isolationOrg;

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListFilterParameter(ListFilterParameter listFilterParameter) {
        this.listFilterParameter = listFilterParameter;
    }

    public Object[] getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(Object[] selectedRows) {
        this.selectedRows = selectedRows;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setUseOrgId(long useOrgId) {
        this.useOrgId = useOrgId;
    }

    public void setF7ClickByFilter(boolean f7ClickByFilter) {
        this.f7ClickByFilter = f7ClickByFilter;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setShowUsed(boolean showUsed) {
        this.showUsed = showUsed;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowQuickFilter(boolean showQuickFilter) {
        this.showQuickFilter = showQuickFilter;
    }

    public void setIsolationOrg(boolean isolationOrg) {
        this.isolationOrg = isolationOrg;
    }
}
