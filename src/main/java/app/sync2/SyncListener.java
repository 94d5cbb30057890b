/*
 * Empty interface that gives implementers no methods to provide.
 */
package app.sync2;

public interface SyncListener {
}
