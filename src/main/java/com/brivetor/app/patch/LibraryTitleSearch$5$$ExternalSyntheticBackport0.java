/*
 * Declares an empty final class with no members or behavior.
 */
package com.brivetor.app.patch;

public final class LibraryTitleSearch$5$$ExternalSyntheticBackport0 {}
