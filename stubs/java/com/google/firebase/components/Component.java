// Stand-in for Firebase components: Component, a type the runtime can make and the factory that makes it.
package com.google.firebase.components;

/**
 * Pairs a type with its factory.
 */
public final class Component<T> {
    final Class<T> type;
    final ComponentFactory<T> factory;

    public Component(Class<T> type, ComponentFactory<T> factory) {
        this.type = type;
        this.factory = factory;
    }
}
