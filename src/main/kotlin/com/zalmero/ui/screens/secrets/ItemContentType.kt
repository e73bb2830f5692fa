/*
 * Lazy-list content type function that returns null for every index after reading the item, so a
 * bad index still throws.
 */
package com.zalmero.ui.screens.secrets

/** Content type mapping; every item gets a null content type. */
private class ItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reading the item keeps the bounds check, so a bad index still throws.
        items[index]
        return null
    }
}
