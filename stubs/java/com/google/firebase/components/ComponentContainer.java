// Stand-in for Firebase components: ComponentContainer, what a factory is given to make its component.
package com.google.firebase.components;

/**
 * Declares no lookup methods, unlike the real container's get.
 */
public interface ComponentContainer {
}
