/*
 * Holds app-wide constants: two time spans in milliseconds and two pairs of regional indicator
 * code points, each pair forming one flag emoji.
 */
package ch.belvivo.emil;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class AppConstants {
	public static final Pair<Integer, Integer> GERMAN_FLAG_CODE_POINTS;
	public static final long TIMEOUT_MILLIS;
	public static final long ONE_SECOND_MILLIS;

	// Regional indicator symbols C and H
	public static final Pair<Integer, Integer> SWISS_FLAG_CODE_POINTS = new Pair<>(Integer.valueOf(127464), Integer.valueOf(127469));

	static {
		// Both spans come from seconds, so TIMEOUT_MILLIS is 10 × 1000 = 10000 and
		// ONE_SECOND_MILLIS is 1000.
		TimeUnit timeUnit = TimeUnit.SECONDS;
		TIMEOUT_MILLIS = timeUnit.toMillis(10L);
		ONE_SECOND_MILLIS = timeUnit.toMillis(1L);
		// Regional indicator symbols D and E
		GERMAN_FLAG_CODE_POINTS = new Pair<>(Integer.valueOf(127465), Integer.valueOf(127466));
	}
}
