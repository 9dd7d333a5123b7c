/*
 * Stand-in for the platform's entity metadata: the entity types of every "entities.json" on the
 * class path (the project's, the tests' model tables) and of the platform's own
 * "kd/bos/entities.json" (it shares the project's output folder), read once.
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = load();

    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            throw new KDBizException("entity " + entityName + " is not in the schema");
        }
        return type;
    }

    private static Map<String, MainEntityType> load() {
        Map<String, MainEntityType> types = new HashMap<>();
        try {
            ClassLoader loader = EntityMetadataCache.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources("entities.json");
            List<URL> files = new ArrayList<>(Collections.list(urls));
            files.add(loader.getResource("kd/bos/entities.json"));
            for (URL url : files) {
                try (InputStream in = url.openStream()) {
                    JSONObject entities = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
                    for (String name : entities.keySet()) {
                        MainEntityType type = new MainEntityType(name);
                        fill(type, entities.getJSONObject(name));
                        types.put(name, type);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read entities.json", e);
        }
        return types;
    }

    private static void fill(DynamicObjectType type, JSONObject properties) {
        if (!properties.containsKey("id")) {
            type.addProperty(new DynamicProperty("id", "long", null, null));
        }
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            String name = property.getKey();
            if (property.getValue() instanceof JSONObject) {
                DynamicObjectType rowType = new DynamicObjectType(type.getName() + "." + name);
                rowType.addProperty(new DynamicProperty("seq", "int", null, null));
                fill(rowType, (JSONObject) property.getValue());
                type.addProperty(new DynamicProperty(name, "entry", null, rowType));
                continue;
            }
            String[] kind = property.getValue().toString().trim().split("\\s+");
            if ("ref".equals(kind[0])) {
                type.addProperty(new BasedataProp(name, kind[1]));
            } else if ("mulref".equals(kind[0])) {
                DynamicObjectType rowType = new DynamicObjectType(type.getName() + "." + name);
                rowType.addProperty(new DynamicProperty("id", "long", null, null));
                rowType.addProperty(new BasedataProp("fbasedataid", kind[1]));
                type.addProperty(new MulBasedataProp(name, kind[1], rowType));
            } else {
                type.addProperty(new DynamicProperty(name, kind[0], null, null));
            }
        }
    }
}
