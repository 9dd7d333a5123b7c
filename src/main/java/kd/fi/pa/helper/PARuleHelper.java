/*
 * Drives the F7 and dialog interactions of analysis rule forms, and builds the filters and combo
 * items they need. processInteractiveDisplay reads a dimension's type and routes either to the
 * enum dialog or, with an assistant-data group or base-data type filter added, to showF7ListView.
 * showF7ListView opens a modal list with preselected rows and a close callback keyed by
 * callBackId. processDimensionInfoCloseBack handles the dialog's result by writing the chosen
 * title and value into the current entry row. Other methods build QFilters over dimension and
 * model types, record validation results in the parent page cache, and turn query rows into
 * ComboItems.
 */
package kd.fi.pa.helper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.enums.DimensionNecessityEnum;
import kd.fi.pa.enums.DimensionTypeEnum;

/**
 * @Description 统一处理显示
 * <br/>FI PA
 */
public class PARuleHelper {

    private static final Log logger = LogFactory.getLog(PARuleHelper.class);

    private static final String ALGO_KEY = PARuleHelper.class.getName();

    /**
     * 平台F7 基础数据
     */
    private static final String VIEW_LISTF7_BASEDATA = "bos_listf7";
    /**
     * 平台F7 辅助数据
     */
    private static final String VIEW_LISTF7_ASSISTANT = "bos_assistantdata_detail";

    /**
     * 处理交互式展示
     * @param plugIn 插件
     * @param baseDataObj 基础资料的标识
     * @param assistantObj 辅助资料的分组编码
     * @param dimObject 维度的DynamicObject
     * @param number 单据体的标识
     * @param callBackId 关闭视图时回调的编号(用于区分单据体标识和单据标识)
     * @param filter 过滤条件
     * @param isMultiSelect 是否是多选
     * @param selectRows 选中的数据
     */
    @SuppressWarnings("rawtypes")
    public static void processInteractiveDisplay(AbstractFormPlugin plugIn,Object baseDataObj,Object assistantObj,
                                                 Object dimObject,String number,String callBackId, QFilter filter, boolean isMultiSelect, Object[] selectRows){
        IDataModel model = plugIn.getView().getModel();
        DynamicObject dy = (DynamicObject)dimObject;
        // A null dimension leaves nothing to show, and a dimension of type OTHER also returns
        // without opening any view.
        if (dy == null) {
            return;
        }

        DimensionTypeEnum dimensionType = DimensionTypeEnum.getEnum(dy.getString("dimensiontype"));
        if (dimensionType == DimensionTypeEnum.OTHER) {
            return;
        }

        // 枚举类型
        if (dimensionType == DimensionTypeEnum.DENUMS) {
            // Enum dimensions open the pa_dimensioninfo dialog instead of an F7 list. The current
            // row's value in the field named by callBackId becomes the preselected enum value, and
            // the dialog's close callback id is fixed to receiverdimensioninfo rather than
            // callBackId.
            DynamicObject entry = model.getEntryRowEntity(number, model.getEntryCurrentRowIndex(number));
            String defaultValue = entry.getString(callBackId);
            openDimensionInfoView(plugIn, defaultValue, dy.getLong("id"), dy.getString("name"), "receiverdimensioninfo");
            return;
        }

        // Assistant data takes precedence: when assistantObj is set, baseDataObj is not used, and
        // the list is limited to the assistant group whose number equals assistantObj's text,
        // joined by AND with any caller filter.
        if (!ObjectUtils.isEmpty(assistantObj)) {
            //辅助资料
            String type = assistantObj.toString();
            QFilter assGroup = new QFilter("group.number", "=", type);
            if (filter == null) {
                filter = assGroup;
            } else {
                filter = filter.and(assGroup);
            }
            showF7ListView(plugIn, VIEW_LISTF7_ASSISTANT, type, number, callBackId, null, filter, isMultiSelect, selectRows);
        } else if (!ObjectUtils.isEmpty(baseDataObj) && !ObjectUtils.isEmpty(dimObject)) {
            //基础资料
            String type = baseDataObj.toString();
            // The dimension is reloaded by id so PADimensionHelper can derive its type filter; if
            // it cannot be loaded, no view opens at all.
            Long dimId = ((DynamicObject)dimObject).getLong("id");
            DynamicObject dimensionDy = PADimensionHelper.loadDimension(dimId);
            if (!ObjectUtils.isEmpty(dimensionDy)) {
                QFilter baseGroup = PADimensionHelper.getDimensionTypeQFilter(dimensionDy);
                // A null caller filter is replaced by the type filter, which may itself be null
                // and then leaves the list unfiltered. Otherwise the two are combined only when a
                // type filter exists.
                if (filter == null) {
                    filter = baseGroup;
                } else if (baseGroup != null) {
                    filter = filter.and(baseGroup);
                }
                showF7ListView(plugIn,VIEW_LISTF7_BASEDATA,type,number,callBackId,null,filter, isMultiSelect, selectRows);
            }
        }
    }

    /**
     * 处理交互式展示（单选，无额外过滤条件）
     * @param plugIn
     * @param baseDataObj
     * @param assistantObj
     * @param dimObj
     * @param number
     * @param callBackId
     */
    public static void processInteractiveDisplay(AbstractFormPlugin plugIn,Object baseDataObj,Object assistantObj,Object dimObj,String number,String callBackId){
        // Uses single selection, no extra filter and no preselected rows, so showF7ListView falls
        // back to reading the current value from the model.
        processInteractiveDisplay(plugIn, baseDataObj, assistantObj, dimObj, number, callBackId, null, false, null);
    }

    /**
     *
     * @param plugIn 插件
     * @param formId f7视图标识
     * @param billFormId 单据标识
     * @param number 单据体的标识
     * @param callBackId 关闭视图时回调的编号(用于区分单据体标识和单据标识)
     * @param caption 标题
     * @param filter 过滤条件
     * @param selectRows 默认选中的值
     * @param isMultiSelect 是否多选
     */
    @SuppressWarnings("deprecation")
    public static void showF7ListView(AbstractFormPlugin plugIn,String formId,String billFormId,String number,String callBackId,String caption, QFilter filter, boolean isMultiSelect, Object[] selectRows){
        IFormView view = plugIn.getView();
        IDataModel model = view.getModel();
        //设置参数
        ListShowParameter fsp = new ListShowParameter();
        // The filter is wrapped in a single-element list filter parameter; with a null filter the
        // list opens without one.
        if(filter != null){
            ListFilterParameter listFilterParameter = new ListFilterParameter(Collections.singletonList(filter), null);
            fsp.setListFilterParameter(listFilterParameter);
        }

        // 前端传的参数为准
        if (!ObjectUtils.isEmpty(selectRows)) {
            fsp.setSelectedRows(selectRows);
        } else if (StringUtils.isNotBlank(number)) { // 单据体或者模型界面
            // 模型分析界面
            if (StringUtils.equals(callBackId, number)) {
                fsp.setSelectedRows(new Object[] {model.getValue("mappingmaptype")});
            } else {
                // 单据体界面
                DynamicObject entry = model.getEntryRowEntity(number, model.getEntryCurrentRowIndex(number));
                // 单据体的字段是字符串的，用,隔开
                String id = entry.getString(callBackId);
                if (StringUtils.isNotBlank(id)) {
                    fsp.setSelectedRows(id.split(","));
                }
            }
        }
        //设置单据id和listf7
        if(StringUtils.equals(VIEW_LISTF7_ASSISTANT,formId)){
            //启用辅助资料比较特殊
            fsp.setFormId(VIEW_LISTF7_BASEDATA);
            // For assistant data, the F7 form becomes the base-data list and the bill form becomes
            // the assistant detail entity, so the caller's billFormId (the group number) is not
            // applied in this branch. The use-org id is set to 0.
            fsp.setBillFormId(VIEW_LISTF7_ASSISTANT);
            fsp.setUseOrgId(0L);
        }else{
            fsp.setFormId(formId);
            fsp.setBillFormId(billFormId);
        }
        //设置页面大小等参数
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss value = new StyleCss();
        value.setHeight("580px");
        value.setWidth("960px");
        fsp.getOpenStyle().setInlineStyleCss(value);
        fsp.setF7ClickByFilter(true);
        //设置标题
        if(StringUtils.isNotBlank(callBackId)){
            // The caption is set only when callBackId is non-blank; both calls from
            // processInteractiveDisplay pass a null caption.
            fsp.setCaption(caption);
        }
        fsp.setHasRight(true);
        fsp.setLookUp(true);
        // Multi-select follows the caller; the single-select overload of processInteractiveDisplay
        // passes false.
        fsp.setMultiSelect(isMultiSelect);
        fsp.setShowUsed(true);
        fsp.setShowTitle(false);

        fsp.setShowQuickFilter(true);//启用快速查找
        fsp.setIsolationOrg(true);
        // The close callback carries callBackId so the plugin's close handler can tell which field
        // or entry the selection belongs to. It is the same id used above to read the entry field
        // for preselection.
        fsp.setCloseCallBack(new CloseCallBack(plugIn, callBackId)); // 关闭回调
        view.showForm(fsp);
    }

    /**
     * 打开多行文本视图
     * @param plugIn
     * @param dimensionName
     * @param dimensionValue
     */
    public static void openView(AbstractFormPlugin plugIn, String dimensionName, String dimensionValue) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("pa_multitext");
        param.setCaption(dimensionName);
        param.getOpenStyle().setShowType(ShowType.Modal);
        // 使用\n 进行分割
        if (StringUtils.isNotBlank(dimensionValue)) {
            // Each line of the value becomes one element of the params array; a blank value opens
            // the dialog with no params. The dialog reports back under the fixed callback id
            // otherCallBack.
            param.setCustomParam("params", dimensionValue.split("\n"));
        }
        param.setCloseCallBack(new CloseCallBack(plugIn, "otherCallBack"));
        plugIn.getView().showForm(param);
    }

    /**
     * 打开枚举值数据
     * @param plugIn
     * @param dimensionValue 枚举值的值
     * @param dimensionId 枚举字段的编码
     * @param dimensionName 枚举字段的名称
     * @param callBackId 回调的编号
     */
    public static void openDimensionInfoView(AbstractFormPlugin plugIn, String dimensionValue, long dimensionId,
                                             String dimensionName, String callBackId){
        // Single-select variant of the enum dialog.
        openDimensionInfoView(plugIn, dimensionValue, dimensionId, dimensionName, callBackId, false);
    }

    /**
     * 打开枚举值数据
     * @param plugIn
     * @param dimensionValue 枚举值的值
     * @param dimensionId 枚举字段的编码
     * @param dimensionName 枚举字段的名称
     * @param callBackId 回调的编号
     * @param isMultiSelect
     */
    public static void openDimensionInfoView(AbstractFormPlugin plugIn, String dimensionValue, long dimensionId,
                                             String dimensionName, String callBackId, boolean isMultiSelect){
        FormShowParameter param = new FormShowParameter();
        // dimensionId and the multi-select flag are always sent. choseEnum is sent only when a
        // current value exists, so otherwise the dialog opens with nothing chosen.
        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("dimensionId", dimensionId);
        customParams.put("ismultiselect", isMultiSelect);
        if (StringUtils.isNotBlank(dimensionValue)) {
            customParams.put("choseEnum", dimensionValue);
        }
        param.setFormId("pa_dimensioninfo");
        param.setCaption(dimensionName);
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setCustomParams(customParams);
        param.setCloseCallBack(new CloseCallBack(plugIn, callBackId));
        plugIn.getView().showForm(param);
    }

    public static void processDimensionInfoCloseBack(AbstractFormPlugin plugIn, Object result, String entry,
                                                     String text, String textE) {
        // Passes no dimension-text field, so only the title and value are written back.
        processDimensionInfoCloseBack(plugIn, result, entry, text, textE, null);
    }

    /**
     * 处理枚举类型关闭后的数据回调
     * @param plugIn
     * @param result
     * @param entry
     * @param text basetext或名称
     * @param textE 显示名称 basetextE
     */
    public static void processDimensionInfoCloseBack(AbstractFormPlugin plugIn, Object result, String entry,
                                                     String text, String textE, String dimensionText) {
        // An empty result leaves the model unchanged.
        if (ObjectUtils.isEmpty(result)) {
            return;
        }
        IDataModel model = plugIn.getView().getModel();
        // The result's JSON text is parsed into a map. Its title and value entries must be
        // present, and text must also be present when a dimension-text field is given, because
        // their lengths are read below.
        HashMap<String, String> map = (HashMap<String, String>) SerializationUtils.fromJsonString(result.toString(), Map.class);
        // 处理回调数据
        String id = map.get("id");
        String title = map.get("title");
        String value = map.get("value");
        String textTag = map.get("text");

        // Title and value go into the current row of entry, each cut to its first 1024 characters;
        // a 1500-character value keeps characters 0 to 1023.
        int i = model.getEntryCurrentRowIndex(entry);
        model.setValue(textE, title.length() > 1024 ? title.substring(0, 1024) : title, i);
        model.setValue(text, value.length() > 1024 ? value.substring(0, 1024) : value, i);
        // With a dimension-text field, the text is cut to 255 characters for that field. The full
        // text goes into the companion field named with a _tag suffix on the current row.
        if (StringUtils.isNotBlank(dimensionText)) {
            model.setValue(dimensionText, textTag.length() > 255 ? textTag.substring(0, 255) : textTag);
            model.setValue(dimensionText+ "_tag", textTag, i);
        }
    }

    /**
     * 将指标字段的验证结果写入父页面缓存
     * @param plugIn 插件
     * @param flag 验证通过与否
     */
    public static void processCache(AbstractFormPlugin plugIn, boolean flag) {
        IFormView view = plugIn.getView();
        IDataModel model = view.getModel();

        // 拿到指标字段验证信息
        String name = ((OrmLocaleValue)model.getValue("name")).get(Lang.get().toString());
        String number = model.getValue("number").toString();
        IPageCache parentCache = view.getParentView().getPageCache();
        Map<String, Tuple<String, Integer>> map = new HashMap<>();
        // 从缓存拿父页面的缓存
        String content = parentCache.get("tips_sender");
        if (StringUtils.isNotBlank(content)) {
            map = JSON.parseObject(content, map.getClass());
        }
        // 重新放入数据
        if (flag) {
            map.put(number, new Tuple<>(name, 0));
        } else {
            map.put(number, new Tuple<>(name, 1));
        }
        parentCache.put("tips_sender", SerializationUtils.toJsonString(map));
    }

    public static QFilter getAnalysisPeriodFilter(){
        // Starts from period-necessity dimension entries and adds conditions on dimension type
        // (database or date) and on a dimension source other than pa_analysisperiod.
        QFilter filter = new QFilter("dimension_entry.necessity_dim", "=", DimensionNecessityEnum.PERIOD.getCode());
        filter.and("dimension_entry.dimension.dimensiontype", "in",
            new String[]{DimensionTypeEnum.DATABASE.getCodeString(), DimensionTypeEnum.DATE.getCodeString()});
        filter.and(QFilter.of(" dimension_entry.dimension.dimensionsource != 'pa_analysisperiod'"));
        return filter;
    }

    public static QFilter getDateTimeFilterInModel() {
        // Selects period-necessity dimension entries whose dimension type is anything but date.
        QFilter filter = new QFilter("dimension_entry.necessity_dim", "=", DimensionNecessityEnum.PERIOD.getCode());
        filter.and("dimension_entry.dimension.dimensiontype", "!=", DimensionTypeEnum.DATE.getCodeString());
        return filter;
    }

    /**
     * 返回排除含日期类型维度的模型的过滤条件。
     * @param systemId 模型所属系统
     * @return QFilter
     */
    public static QFilter getDateTimeNotMustFilterInModel(long systemId) {
        // 查询含日期类型维度的模型，用于过滤掉
        QFilter filter = new QFilter("dimension_entry.dimension.dimensiontype", "=", DimensionTypeEnum.DATE.getCodeString());
        // A systemId of 0 searches models of every system for a date-type dimension. The returned
        // filter excludes the models found; if models 7 and 9 match, the result is id not in {7,
        // 9}.
        if (systemId != 0) {
            filter = filter.and("analysis_system", "=", systemId);
        }
        DynamicObjectCollection dys = QueryServiceHelper.query("pa_analysismodel", "id", new QFilter[]{filter});
        Set<Long> modelIds = dys.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        return new QFilter("id", "not in", modelIds);
    }

    public static QFilter getDateTimeFilterInDimension() {
        // Excludes date-type dimensions by their type code.
        return new QFilter("dimensiontype", "!=", DimensionTypeEnum.DATE.getCodeString());
    }

    public static QFilter getEnumFilterInDimension() {
        // Excludes enum-type dimensions by their type code.
        return new QFilter("dimensiontype", "!=", DimensionTypeEnum.DENUMS.getCodeString());
    }

    /**
     * 清理过滤器上默认选中信息，如果后台不去出去的话就会强制勾选过滤条件，导致过滤器的统计系统不正确
     * @param args 过滤条件数据
     * @param pageCache 缓存
     * @param field 字段名称
     */
    public static void processFilterItemSelectedByDefault(FilterContainerSearchClickArgs args, IPageCache pageCache, String field) {
        // Only the model and system filter fields are handled; for any other field the args and
        // cache are left untouched.
        if (!StringUtils.equals("analysismodel.id", field) && !StringUtils.equals("analysissystem.id", field)) {
            return;
        }

        // In the page cache, modelComboItem holds the default model and latestSelected holds the
        // model id recorded at the previous search.
        String defaultModelValue = pageCache.get("modelComboItem");
        Object selectedModelId = args.getFilterValue("analysismodel.id");
        String currentModelValue = selectedModelId == null ? null : selectedModelId.toString();
        String latestModelId = pageCache.get("latestSelected");
        /*
         切换默认有一个记录的id，如果本次内容没有变就把上次记录的状态返回前端
         如果有变就记录切换的这个放入参
         这时候就算勾选了，那没变就是没勾选，值  最新扔过去的值，那也算勾选了，如果没变那就算未勾选
         */
        List<Map<String, List<Object>>> customfilter = (List<Map<String, List<Object>>>)args.getFilterValues().get("customfilter");
        // If the chosen model equals the one recorded last time and custom filters exist, the
        // analysismodel.id entries are removed so the model is not forced as selected, and the
        // default model is recorded. Otherwise the newly chosen model is recorded, so the next
        // search with that same model takes the first path.
        if (StringUtils.equals(latestModelId, currentModelValue) && !CollectionUtils.isEmpty(customfilter)) {
            // 如果和默认值一样那直接把覆盖的选项删掉即可
            customfilter.removeIf(t -> t.get("FieldName").get(0).equals("analysismodel.id"));
            pageCache.put("latestSelected", defaultModelValue);
        } else {
            pageCache.put("latestSelected", currentModelValue);
        }
    }

    /**
     * 转成list的简化方法
     * @param entityName 实体名称
     * @param filter 过滤条件
     * @return
     */
    public static List<ComboItem> getComboItems(String entityName, QFilter filter) {
        // Items are ordered by number.
        return getComboItems(entityName, filter, "number");
    }

    /**
     * 转成list
     * @param entityName 实体名称
     * @param filter 过滤条件
     * @param orderBy 排序字段
     * @return
     */
    public static List<ComboItem> getComboItems(String entityName, QFilter filter, String orderBy) {
        // The filter must be non-null, since toArray is called on it. With no rows, an immutable
        // empty list is returned.
        DynamicObjectCollection dataCol = QueryServiceHelper.query(
            entityName,
            "id,name,number,enable",
            filter.toArray(), orderBy);
        if (dataCol == null || dataCol.isEmpty()) {
            return Collections.emptyList();
        }

        // Each row becomes a visible item captioned by its name, with the id turned into a string
        // as its value.
        List<ComboItem> comboItems = new ArrayList<>(dataCol.size());
        for (DynamicObject obj : dataCol) {
            ComboItem item = new ComboItem();
            item.setCaption(new LocaleString(obj.getString("name")));
            item.setValue(String.valueOf(obj.getLong("id")));
            item.setItemVisible(true);
            comboItems.add(item);
        }
        return comboItems;
    }

    public static List<ComboItem> getDimensionComboItems(long id) {
        // Items come from the dimension's entryentityenums entries, captioned by title with value
        // as the item value. A dimension without entries yields an immutable empty list.
        DynamicObject dy = BusinessDataServiceHelper.loadSingleFromCache(id, "pa_dimension");
        DynamicObjectCollection cols = dy.getDynamicObjectCollection("entryentityenums");
        if (CollectionUtils.isEmpty(cols)) {
            return Collections.emptyList();
        }
        List<ComboItem> comboItems = new ArrayList<>(cols.size());
        for (DynamicObject obj : cols) {
            ComboItem item = new ComboItem();
            item.setCaption(new LocaleString(obj.getString("title")));
            item.setValue(obj.getString("value"));
            comboItems.add(item);
        }
        return comboItems;
    }
}
