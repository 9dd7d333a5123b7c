package kd.fi.pa.helper;

import java.util.Optional;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;

/**
 * 实体元数据辅助类
 */
public class EntityMetaHelper {

    /**
     * The entity that the base-data property field of entity points at; empty when the entity has
     * no such property or it is not a base-data reference.
     */
    public static Optional<String> getBaseEntityId(String entity, String field) {
        // getProperty gives null for an unknown field, and null fails instanceof, so the result is
        // empty.
        DynamicProperty property = EntityMetadataCache.getDataEntityType(entity).getProperty(field);
        if (property instanceof BasedataProp) {
            // ofNullable also yields empty when the property names no base entity.
            return Optional.ofNullable(((BasedataProp) property).getBaseEntityId());
        }
        return Optional.empty();
    }
}
