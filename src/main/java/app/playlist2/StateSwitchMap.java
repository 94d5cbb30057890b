/*
 * Empty abstract class with no members or behavior.
 */
package app.playlist2;

public abstract class StateSwitchMap {}
