/*
 * Maps integer response type codes to other integer codes through one table, filled once when the
 * file's class loads.
 */
package com.payu.upibolt.utils

private val responseTypeMap = HashMap<Int, Int>().apply {
    put(43, 107)
    put(21, 105)
    put(50, 113)
    put(55, 117)
    put(8, 102)
    put(54, 116)
    put(19, 104)
    put(10, 103)
    put(28, 106)
    put(47, 110)
    put(48, 111)
    put(56, 118)
    put(52, 115)
    put(51, 114)
    put(49, 112)
    put(58, 119)
    put(44, 108)
    put(45, 109)
    // Several keys share a value, so 3 and 28 both give 106.
    put(3, 106)
    put(1, 104)
    put(2, 102)
    put(5, 103)
}

/**
 * Returns the same mutable map on each call, so edits made by any caller change every later
 * lookup.
 */
val payUAxisResponseTypeMap: HashMap<Int, Int>
    get() = responseTypeMap
