/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.zalmero.ui.components

object DefaultContentTypeLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
