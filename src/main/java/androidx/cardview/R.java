package androidx.cardview;

public final class R {
   public static final class attr {
   }

   public static final class color {
   }

   public static final class dimen {
   }

   public static final class style {
   }

   public static final class styleable {
      public static final int[] a = new int[]{16843071, 16843072, 2130903211, 2130903212, 2130903213, 2130903215, 2130903216, 2130903217, 2130903395, 2130903396, 2130903398, 2130903399, 2130903401};
   }
}
