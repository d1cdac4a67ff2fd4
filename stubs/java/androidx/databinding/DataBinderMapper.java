// Stand-in for AndroidX DataBinding: DataBinderMapper, the base of the generated mapper.
package androidx.databinding;

/**
 * Empty; AndroidX declares abstract binding lookups.
 */
public abstract class DataBinderMapper {
}
