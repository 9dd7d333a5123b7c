/*
 * Tests PARuleHelper through a form plug-in whose view holds an in-memory form model with two
 * entry rows. Row 1 is the current row. Each call is checked by what it leaves behind: the forms
 * shown on the view, with their filters, preselected rows and callbacks; values written to the
 * current row; the page cache of the shared parent view; and combo items and query filters read
 * from saved records. plugIn() replaces form and view on each call, so last() and currentRow()
 * read from the most recent plug-in.
 */
package kd.fi.pa.helper;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PARuleHelperTest {
    private DynamicObject form;
    private FormView view;
    /**
     * Every view built here has this one parent, whose page cache the helpers write into; JUnit
     * creates a new test instance for each test, so the cache starts empty.
     */
    private final FormView parent = new FormView(null, null);

    /** A plug-in over a form whose entry's current row is row 1 (receiver "101,102"). */
    private AbstractFormPlugin plugIn(Object... header) {
        // The header arguments become field and value pairs on the form record, such as the
        // number, name or mapping type a test needs.
        form = record("pa_ruleform", header);
        row(form, "entryentity", "receiver", "9");
        row(form, "entryentity", "receiver", "101,102");
        DataModel model = new DataModel(form);
        // Row 1 becomes the current row, so helpers reading the current row see receiver
        // "101,102".
        model.setEntryCurrentRowIndex("entryentity", 1);
        view = new FormView(model, parent);
        // An empty anonymous plug-in, so no behaviour of its own affects what the helpers do.
        AbstractFormPlugin plugIn = new AbstractFormPlugin() { };
        plugIn.setView(view);
        return plugIn;
    }

    /**
     * The form shown most recently on the current view.
     */
    private FormShowParameter last() {
        return view.getShownForms().get(view.getShownForms().size() - 1);
    }

    private DynamicObject currentRow() {
        return form.getDynamicObjectCollection("entryentity").get(1);
    }

    @Test
    public void interactiveDisplayOpensTheViewOfEachDimensionKind() {
        AbstractFormPlugin plugIn = plugIn();
        DynamicObject assistant = record("pa_dimension", "dimensiontype", "2");
        // An assistant-data dimension (type "2") with group number G1 and an extra enable filter.
        PARuleHelper.processInteractiveDisplay(plugIn, null, "G1", assistant, "entryentity", "receiver", new QFilter("enable", "=", "1"), true, null);
        ListShowParameter list = (ListShowParameter) last();
        // The given filter is joined with the group number; the callback action id is the field
        // key "receiver".
        assertEquals(Arrays.asList("bos_listf7", "bos_assistantdata_detail", "enable = 1 AND (group.number = G1)", "receiver"),
            Arrays.asList(list.getFormId(), list.getBillFormId(), list.getListFilterParameter().getQFilters().get(0).toString(), list.getCloseCallBack().getActionId()));
        // The current row's receiver text "101,102" is split at the comma to preselect two rows.
        assertArrayEquals(new Object[]{"101", "102"}, list.getSelectedRows());

        long group = id(save("bd_period_type"));
        // A base-data dimension (type "1") whose typefield and group give the list filter
        // "periodtype = <group id>".
        DynamicObject base = save("pa_dimension", "dimensiontype", "1", "typefield", "periodtype", "group", group);
        PARuleHelper.processInteractiveDisplay(plugIn, "bd_period", null, base, "entryentity", "receiver");
        list = (ListShowParameter) last();
        assertEquals(Arrays.asList("bos_listf7", "bd_period", "periodtype = " + group),
            Arrays.asList(list.getFormId(), list.getBillFormId(), list.getListFilterParameter().getQFilters().get(0).toString()));

        DynamicObject enums = save("pa_dimension", "dimensiontype", "6", "name", "Colour");
        PARuleHelper.processInteractiveDisplay(plugIn, null, null, enums, "entryentity", "receiver");
        Map<String, Object> params = last().getCustomParams();
        // The enum dimension (type "6") opens pa_dimensioninfo with the dimension's name as
        // caption and callback id "receiver" plus "dimensioninfo". The dimension id and the raw
        // receiver text are passed as parameters.
        assertEquals(Arrays.asList("pa_dimensioninfo", "Colour", "receiverdimensioninfo", id(enums), "101,102"),
            Arrays.asList(last().getFormId(), last().getCaption(), last().getCloseCallBack().getActionId(), params.get("dimensionId"), params.get("choseEnum")));

        // For dimension type "3" no form is shown, so the count stays at the three shown before.
        PARuleHelper.processInteractiveDisplay(plugIn, "bd_period", "G1", record("pa_dimension", "dimensiontype", "3"), "entryentity", "receiver");
        assertEquals(3, view.getShownForms().size());
    }

    @Test
    public void listPreselectsTheModelMappingAndTextViewSendsOneParamPerLine() {
        AbstractFormPlugin plugIn = plugIn("mappingmaptype", "m1");
        PARuleHelper.showF7ListView(plugIn, "bos_listf7", "bd_period", "entryentity", "entryentity", null, null, false, null);
        // The form's mappingmaptype value "m1" is preselected in the list.
        assertArrayEquals(new Object[]{"m1"}, ((ListShowParameter) last()).getSelectedRows());
        PARuleHelper.openView(plugIn, "dim", "a\nb");
        // The text is split at the newline, giving one parameter per line.
        assertArrayEquals(new String[]{"a", "b"}, (String[]) last().getCustomParams().get("params"));
    }

    @Test
    public void dimensionInfoCloseBackCutsLongTextsOnTheCurrentRow() {
        AbstractFormPlugin plugIn = plugIn();
        String title = String.join("", Collections.nCopies(1100, "t"));
        String text = String.join("", Collections.nCopies(300, "x"));
        String result = JSON.toJSONString(new HashMap<>(Map.of("id", "1", "title", title, "value", "v", "text", text)));
        PARuleHelper.processDimensionInfoCloseBack(plugIn, result, "entryentity", "value", "title", "dimtext");
        DynamicObject row = currentRow();
        // The title of 1100 characters is cut to 1024 and the text of 300 to 255 in dimtext, while
        // dimtext_tag keeps the full text; the value is written unchanged.
        assertEquals(Arrays.asList(title.substring(0, 1024), "v", text.substring(0, 255), text),
            Arrays.asList(row.getString("title"), row.getString("value"), row.getString("dimtext"), row.getString("dimtext_tag")));

        // A fresh plug-in with an empty result: the current row's value is set to "", and
        // currentRow() now reads this new form.
        PARuleHelper.processDimensionInfoCloseBack(plugIn(), "", "entryentity", "value", "title", "dimtext");
        assertEquals("", currentRow().getString("value"));
    }

    @Test
    public void cacheRecordsEachSenderCheckInTheParentView() {
        PARuleHelper.processCache(plugIn("name", "Amount", "number", "amt"), false);
        PARuleHelper.processCache(plugIn("name", "Cost", "number", "cost"), true);
        // Both entries sit in the parent's tips_sender cache under each form's number. item1 is
        // the name and item2 is 1 for false and 0 for true.
        assertEquals(JSON.parseObject("{\"amt\":{\"item1\":\"Amount\",\"item2\":1},\"cost\":{\"item1\":\"Cost\",\"item2\":0}}"),
            JSON.parseObject(parent.getPageCache().get("tips_sender")));
    }

    @Test
    public void comboItemsAndModelFilters() {
        long system = id(save("pa_anasystemsetting"));
        // B is saved before A, yet the combo items are expected with A first; each caption is a
        // name and each value is an id as a string.
        long b = id(save("pa_syncdataparam", "system", system, "number", "b", "name", "B"));
        long a = id(save("pa_syncdataparam", "system", system, "number", "a", "name", "A"));
        List<ComboItem> items = PARuleHelper.getComboItems("pa_syncdataparam", new QFilter("system", "=", system));
        assertEquals(Arrays.asList("A", a + "", "B", b + ""), captionsAndValues(items));

        DynamicObject enums = record("pa_dimension");
        // Each enum entry row becomes one combo item, with its title as caption and its value as
        // value.
        row(enums, "entryentityenums", "title", "Red", "value", "r");
        assertEquals(Arrays.asList("Red", "r"), captionsAndValues(PARuleHelper.getDimensionComboItems(id(save(enums)))));

        DynamicObject dated = record("pa_analysismodel", "analysis_system", system);
        row(dated, "dimension_entry", "dimension", id(save("pa_dimension", "dimensiontype", "1")));
        row(dated, "dimension_entry", "dimension", id(save("pa_dimension", "dimensiontype", "5")));
        save(dated);
        DynamicObject plain = record("pa_analysismodel", "analysis_system", system);
        row(plain, "dimension_entry", "dimension", id(save("pa_dimension", "dimensiontype", "1")));
        long plainId = id(save(plain));
        // The extra condition on this system keeps models from other tests out; only the model
        // without a type-"5" dimension remains.
        QFilter filter = PARuleHelper.getDateTimeNotMustFilterInModel(system).and("analysis_system", "=", system);
        assertEquals(Collections.singletonList(plainId),
            QueryServiceHelper.query("pa_analysismodel", "id", filter.toArray()).stream().map(r -> r.getLong("id")).collect(Collectors.toList()));

        // period dimensions of database or date type are kept, one with no source too; pa_analysisperiod ones are not
        long periodSystem = id(save("pa_anasystemsetting"));
        List<Long> models = new ArrayList<>();
        for (String[] dim : new String[][]{{"1", "bd_period"}, {"5", null}, {"1", "pa_analysisperiod"}}) {
            DynamicObject model = record("pa_analysismodel", "analysis_system", periodSystem);
            row(model, "dimension_entry", "necessity_dim", "1", "dimension", id(save("pa_dimension", "dimensiontype", dim[0], "dimensionsource", dim[1])));
            models.add(id(save(model)));
        }
        // Of the three models the first two are kept, in save order.
        assertEquals(models.subList(0, 2), QueryServiceHelper.query("pa_analysismodel", "id",
            PARuleHelper.getAnalysisPeriodFilter().and("analysis_system", "=", periodSystem).toArray()).stream().map(r -> r.getLong("id")).collect(Collectors.toList()));
    }

    /**
     * Flattens items into caption, value, caption, value, so a whole list compares in one
     * assertion.
     */
    private static List<String> captionsAndValues(List<ComboItem> items) {
        List<String> result = new ArrayList<>();
        items.forEach(item -> result.addAll(Arrays.asList(item.getCaption().toString(), item.getValue())));
        return result;
    }

    @Test
    public void unchangedModelFilterIsDroppedAndAChangedOneRecorded() {
        IPageCache cache = parent.getPageCache();
        // modelComboItem holds "7" and latestSelected holds "5", the model the filter below also
        // selects.
        cache.put("modelComboItem", "7");
        cache.put("latestSelected", "5");
        List<Map<String, List<Object>>> rows = new ArrayList<>();
        rows.add(Map.of("FieldName", List.of("analysismodel.id"), "Value", List.of("5")));
        // The args wrap the mutable rows list, so rows the helper removes show up in rows.size().
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(Map.of("customfilter", rows));
        PARuleHelper.processFilterItemSelectedByDefault(args, cache, "analysismodel.id");
        // The row repeats latestSelected "5", so it is removed and latestSelected falls back to
        // modelComboItem "7".
        assertEquals(Arrays.asList(0, "7"), Arrays.asList(rows.size(), cache.get("latestSelected")));

        rows.add(Map.of("FieldName", List.of("analysismodel.id"), "Value", List.of("6")));
        PARuleHelper.processFilterItemSelectedByDefault(args, cache, "analysismodel.id");
        // Value "6" differs from latestSelected "7", so the row is kept and "6" is recorded as the
        // latest selection.
        assertEquals(Arrays.asList(1, "6"), Arrays.asList(rows.size(), cache.get("latestSelected")));
    }
}
