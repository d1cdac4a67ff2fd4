// Stand-in for Firebase components: ComponentRegistrarProcessor (processRegistrar under its R8 name a).
package com.google.firebase.components;

import java.util.List;

/**
 * Turns a registrar into the component list that ComponentRuntime keeps.
 */
public interface ComponentRegistrarProcessor {
    List<Component<?>> a(ComponentRegistrar registrar);
}
