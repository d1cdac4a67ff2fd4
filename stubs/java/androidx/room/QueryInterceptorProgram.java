// Stand-in for AndroidX Room: QueryInterceptorProgram (the code uses only the type).
package androidx.room;

/**
 * Binds nothing, unlike Room's.
 */
public class QueryInterceptorProgram {
}
