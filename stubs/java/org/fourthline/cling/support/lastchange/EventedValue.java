// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): one value of a LastChange event.
package org.fourthline.cling.support.lastchange;

public abstract class EventedValue<V> {
    protected final V value;

    public EventedValue(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " => " + value;
    }
}
