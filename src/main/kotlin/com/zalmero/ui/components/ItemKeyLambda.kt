/*
 * Returns the key of the item at an index in items.
 */
package com.zalmero.ui.components

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
