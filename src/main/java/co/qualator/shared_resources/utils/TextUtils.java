/*
 * Static string helpers that trim text and end it with a period, capitalize each word, and look up
 * an enum constant by name, ignoring case, with a fallback default.
 */
package co.qualator.shared_resources.utils;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

  public static String ensureEndsWithPeriod(String text) {
    // Tests the last character before trimming; an empty string makes charAt throw.
    if (text.charAt(text.length() - 1) == '.') {
      return text.trim();
    } else {
      return text.trim() + ".";
    }
  }

  /**
   * Example: "mARY" becomes "Mary"; a one-character word is simply uppercased.
   */
  public static String capitalizeWord(String word) {
    return (word.length() > 1) ? word.substring(0, 1).toUpperCase(Locale.getDefault())
        + word.substring(1).toLowerCase(Locale.getDefault())
        : word.toUpperCase(Locale.getDefault());
  }

  public static String capitalizeWords(String text) {
    // Words are runs free of whitespace, periods, double quotes, apostrophes and open parentheses,
    // so "o'neil (jr.)" becomes "O'Neil (Jr.)".
    Matcher matcher = Pattern.compile("([^\\s.\"'(]+)").matcher(text);
    while (matcher.find()) {
      text = text.substring(0, matcher.start()) + capitalizeWord(matcher.group()) +
          text.substring(matcher.end());
    }
    return text;
  }

  @Nullable
  public static <E extends Enum<E>> E parseEnum(Class<E> enumClass,
                               @Nullable String enumValue,
                               @Nullable E defaultValue) {
    if ((enumValue != null) && !enumValue.isEmpty()) {
      Enum[] enumConstants = null;
      if (enumClass.isEnum()) {
        try {
          enumConstants = (Enum[]) enumClass.getDeclaredMethod("values").invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
          throw new RuntimeException(e);
        }
      }
      if (enumConstants != null) {
        // Scans from the last constant down, so if two names differ only by case the
        // later-declared one wins.
        for (int i = enumConstants.length - 1; i >= 0; i--) {
          Enum enumConstant = enumConstants[i];
          if (enumValue.equalsIgnoreCase(enumConstant.name())) {
            return enumClass.cast(enumConstant);
          }
        }
      } else {
        // Reached only for a non-empty value; a null or empty value returns the default without
        // checking the class.
        throw new IllegalArgumentException(enumClass.toString() + " is not an enum type.");
      }
    }
    return defaultValue;
  }
}
