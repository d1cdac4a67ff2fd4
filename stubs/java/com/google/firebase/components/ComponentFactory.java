// Stand-in for Firebase components: ComponentFactory (create under its R8 name b).
package com.google.firebase.components;

/**
 * The factory type that Component holds and ComponentRuntime invokes.
 */
public interface ComponentFactory<T> {
    T b(ComponentContainer container);
}
