/*
 * Subclasses DataBinderMapper with no members of its own; the outer class and each nested class
 * only build a small lookup table in a static initializer when loaded.
 */
package co.qualator.shared_resources;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {

    static {
        new SparseIntArray(0);
    }

    public static class InnerBrLookup {

        static {
            new SparseArray<>(1).put(0, "_all");
        }
    }

    public static class InnerLayoutIdLookup {

        static {
            new HashMap<>(0);
        }
    }
}
