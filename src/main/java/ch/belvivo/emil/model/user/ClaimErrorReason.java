/*
 * Claim error reasons, with OTHER as the only constant defined.
 */
package ch.belvivo.emil.model.user;

public enum ClaimErrorReason {
    OTHER
}
