package ch.belvivo.emil.util;

/**
 * Fill state of a rating star
 */
public enum Star {
    /**
     * Full star
     */
    FULL,
    /**
     * Half star
     */
    HALF,
    /**
     * Empty star
     */
    EMPTY
}
