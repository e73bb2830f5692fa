package com.zalmero.ui.screens.secrets

/** Maps an item index to its key by passing the index and the item to the `key` function. */
private class ItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items, so items must match the grid's count.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
