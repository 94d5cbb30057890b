/*
 * Four constants, TRIAL, ACTIVE, EXPIRED and UNKNOWN, with ordinals 0 to 3 in that order.
 */
package app.catalog;

public enum SubscriptionState {
    TRIAL,
    ACTIVE,
    EXPIRED,
    UNKNOWN;

    SubscriptionState() {}
}
