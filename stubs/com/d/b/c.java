/*
 * Thin adapter: the obfuscated name the code uses for NineOldAndroids' Property. Subclasses
 * implement a(T) as get and a(T, V) as set.
 */
package com.d.b;

import com.nineoldandroids.util.Property;

public abstract class c<T, V> extends Property<T, V> {

    public c(Class<V> type, String name) {
        super(type, name);
    }

    public abstract V a(T object);

    public abstract void a(T object, V value);

    @Override
    public V get(T object) {
        return a(object);
    }

    @Override
    public void set(T object, V value) {
        a(object, value);
    }
}
