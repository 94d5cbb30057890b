/*
 * Contract for items that expose a String through the `key` property.
 */
package app.home2

interface KeyedItem {
   val key: String
}
