/*
 * Tests each inserted character alone against pattern. If any character fails, the whole insertion
 * is dropped; otherwise the input is kept as typed.
 */
package co.qualator.customer;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

public final class PatternInputFilter implements InputFilter
{
	public final @NonNull Pattern pattern;

	public PatternInputFilter(@NonNull Pattern pattern)
	{
		this.pattern = pattern;
	}

	@Override
	public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest,
		final int dstart, final int dend)
	{
		// Reject the whole input when any character does not match the pattern
		for(int index = start; index<end; index++)
		{
			final String input = String.valueOf(source.charAt(index));
			// find() runs on a one-character string, so with "[0-9]" typing "5" passes but pasting
			// "5a" inserts nothing.
			if(!pattern.matcher(input).find())
				return "";
		}

		// Null tells the framework to keep source unchanged; deletions have start equal to end and
		// always reach here.
		return null;
	}
}
