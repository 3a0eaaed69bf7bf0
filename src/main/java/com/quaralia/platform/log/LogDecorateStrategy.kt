/*
 * Immutable set of five on/off switches for log decoration, all on by default. A variant with some
 * switches changed comes from the data-class copy function.
 */
package com.quaralia.platform.log

data class LogDecorateStrategy(
    val enableFormat: Boolean = true,
    val enableOuterBorder: Boolean = true,
    val enableMiddleBorder: Boolean = true,
    val enableThreadMessage: Boolean = true,
    val enableStackMessage: Boolean = true
) {
    /**
     * Prints a fixed prefix, not this class's name, then the five switches in constructor order.
     */
    override fun toString(): String {
        return "EpointLogDecorateStrategy(" +
                "enableFormat=$enableFormat, " +
                "enableOuterBorder=$enableOuterBorder, " +
                "enableMiddleBorder=$enableMiddleBorder, " +
                "enableThreadMessage=$enableThreadMessage, " +
                "enableStackMessage=$enableStackMessage" +
                ")"
    }
}
