/*
 * Declares the TestTagsAsResourceId key, not marked accessible, using FocusRequester's resource id
 * merge policy.
 */
package app.semantics;

public abstract class SemanticsProperties {
    public static final SemanticsPropertyKey testTagsAsResourceId = new SemanticsPropertyKey("TestTagsAsResourceId", false, FocusRequester.resourceIdPolicy);
}
