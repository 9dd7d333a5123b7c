package kd.fi.pa.builder;

import com.alibaba.fastjson.parser.Feature;

/**
 *  对象构造器接口
 */
public interface IJsonObjectBuilder {
    <T> T parseJsonString(String jsonString, Class<T> type, Feature... features);
}
