package app.home2;

/**
 * Implemented by items that expose a String key through getKey.
 */
public interface KeyedItem {
   String getKey();
}
