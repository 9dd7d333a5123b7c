/*
 * Stand-in for the platform's form view: a plain view over a data model that keeps every form it is asked to open.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public class FormView implements IFormView {
    private final IDataModel model;
    private final IFormView parentView;
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }
    };
    private final List<FormShowParameter> shownForms = new ArrayList<>();

    /** A view over the model; parentView is null for a top view. */
    public FormView(IDataModel model, IFormView parentView) {
        this.model = model;
        this.parentView = parentView;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Only records the parameter; unlike the platform's view, it opens no form.
        shownForms.add(parameter);
    }

    /** The parameters passed to showForm, in call order. */
    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
