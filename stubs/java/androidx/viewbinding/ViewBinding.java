// Stand-in for AndroidX ViewBinding: the marker interface that generated bindings implement.
package androidx.viewbinding;

/**
 * Lacks getRoot, which AndroidX declares.
 */
public interface ViewBinding {
}
