/*
 * Stand-in for the platform's metadata store: whether the schema holds an entity.
 */
package kd.bos.metadata.dao;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;

public class MetadataDao {
    public static boolean checkNumber(String number) {
        try {
            return EntityMetadataCache.getDataEntityType(number) != null;
        } catch (KDBizException e) {
            return false;
        }
    }
}
