// Stand-in for AndroidX WorkManager: what to do when unique work of the same name is pending.
package androidx.work;

/**
 * Only KEEP and APPEND_OR_REPLACE exist here; WorkManager also has REPLACE and APPEND.
 */
public enum ExistingWorkPolicy {
    /** keep the pending work and drop the new request */
    KEEP,
    /** run the new request after the pending work */
    APPEND_OR_REPLACE
}
