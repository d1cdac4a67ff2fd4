package androidx.recyclerview;

public final class R {
   public static final class attr {
   }

   public static final class dimen {
   }

   public static final class id {
   }

   public static final class styleable {
      public static final int[] a = new int[]{16842948, 16842987, 16842993, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903732, 2130904061, 2130904434, 2130904449};
   }
}
