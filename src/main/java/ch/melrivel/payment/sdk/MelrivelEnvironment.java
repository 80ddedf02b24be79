/*
 * Lists payment environments, each carrying a suffix string that g returns, such as ".test" for
 * TEST.
 */
package ch.melrivel.payment.sdk;

/**
 * MELRIVEL environments.
 */
public enum MelrivelEnvironment {
    DEV(".dev"),
    TEST(".test"),
    DEMO(".demo"),
    INT(".int"),
    PROD(""),
    PAT(".pat"),
    REF(".ref"),
    MAJOR(".major");

    private final String name;

    MelrivelEnvironment(String str) {
        name = str;
    }

    public final String g() {
        return name;
    }
}
