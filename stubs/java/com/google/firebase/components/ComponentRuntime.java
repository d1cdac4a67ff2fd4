// Stand-in for Firebase components: ComponentRuntime, making each registered component once, on first request.
package com.google.firebase.components;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes its component list once from the processor and builds each component on its first lookup,
 * caching it by exact class.
 */
public final class ComponentRuntime implements ComponentContainer {
    private final List<Component<?>> components;
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public ComponentRuntime(ComponentRegistrar registrar, ComponentRegistrarProcessor processor) {
        components = processor.a(registrar);
    }

    /** get(type): the component of that type, or null when none is registered. */
    public synchronized <T> T a(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            for (Component<?> component : components) {
                if (component.type == type) {
                    instance = component.factory.b(this);
                    instances.put(type, instance);
                    break;
                }
            }
        }
        return type.cast(instance);
    }
}
