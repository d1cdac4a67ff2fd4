/*
 * Holds only static helper classes; the private constructor prevents instances.
 */
package co.qualator.shared_resources;

import java.util.Comparator;

/**
 * Small callbacks for Rx list steps.
 */
public final class RxCallbacks {

    private RxCallbacks() {
    }

    /**
     * Orders the items of a collected list for Functions.listSorter: items that have a natural
     * order (such as campaign priorities) by it, lowest first; any other pair keeps its order, as
     * the sort is stable.
     */
    public static final class ListOperation implements Comparator<Object> {
        public final int kind;

        public ListOperation(final int kind) {
            this.kind = kind;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public int compare(final Object first, final Object second) {
            // Compares only when first is Comparable and both have the same class. For example, 2
            // against 5 gives a negative value, while 2 against "a" or against null gives 0. A
            // null first fails instanceof, so it ties too.
            if (first instanceof Comparable && second != null && first.getClass() == second.getClass()) {
                return ((Comparable) first).compareTo(second);
            }
            return 0;
        }
    }
}
