// Stand-in for AndroidX annotation StyleRes: a marker for readers and lint, with no effect at run time.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface StyleRes {
}
