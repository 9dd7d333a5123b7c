/*
 * Names the three generic slots of IDataBaseModel: the constructor passes key, element and value
 * to the parent in that order, and each accessor reads or writes the matching inherited field v1,
 * v2 or v3.
 */
package kd.fi.pa.model.impl;

public class ThreeValueTuple<K,E,V> extends IDataBaseModel<K, E, V> {
    private static final long serialVersionUID = 7079416490469825820L;

    public ThreeValueTuple(K key, E element, V value) {
        super(key, element, value);
    }

    public K getKey() {
        return v1;
    }

    public E getElement() {
        return v2;
    }

    public V getValue() {
        return v3;
    }

    public void setKey(K key) {
        this.v1 = key;
    }

    public void setElement(E element) {
        this.v2 = element;
    }

    public void setValue(V value) {
        this.v3 = value;
    }
}
