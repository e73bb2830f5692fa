/*
 * Looks up the item at an index in items and returns contentType of it; out-of-range indexes
 * throw.
 */
package com.zalmero.ui.components

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
