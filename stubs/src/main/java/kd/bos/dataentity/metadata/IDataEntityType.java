/*
 * Stand-in for the platform's entity type: a named type with a primary key.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();

    IDataEntityProperty getPrimaryKey();
}
