/*
 * Stand-in for the platform's entity property: a name and a Java type.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    Class<?> getPropertyType();
}
