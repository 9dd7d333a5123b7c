/*
 * Stand-in for the platform's form view: its data model, page cache, parent view, and forms it opens.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    IDataModel getModel();

    IPageCache getPageCache();

    IFormView getParentView();

    void showForm(FormShowParameter parameter);
}
