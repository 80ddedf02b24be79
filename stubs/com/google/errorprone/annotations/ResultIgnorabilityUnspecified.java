// Stand-in for the marker annotation com.google.errorprone.annotations.ResultIgnorabilityUnspecified
// that newer Google Play services libraries carry (not in the served artifacts taken here).
package com.google.errorprone.annotations;

public @interface ResultIgnorabilityUnspecified {
}
