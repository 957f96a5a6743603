/*
 * Keeps SIM details and the slot count as strings in one private SharedPreferences file, so
 * clearSimInfo removes both.
 */
package com.payu.upibolt.utils

import android.content.Context
import android.content.SharedPreferences

object SimInfoStorage {
    private const val SIM_INFO_PREFS = "com.payu.upibolt_simInfo"
    private const val SLOTS_SIZE_KEY = "slotsSize"
    fun saveSimInfo(context: Context, map: HashMap<String, String?>) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(SIM_INFO_PREFS, Context.MODE_PRIVATE)
        val edit = sharedPref.edit()
        // All entries go into one editor and are committed together; a null value removes that
        // key, and a key named slotsSize would overwrite the stored slot count.
        for (key in map.keys) {
            edit?.putString(key, map[key])
        }
        // apply writes to disk asynchronously, so this returns before the write finishes.
        edit?.apply()
    }

    fun saveSlotsSize(context: Context, slotsSize: String) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(SIM_INFO_PREFS, Context.MODE_PRIVATE)
        val edit = sharedPref.edit()
        edit?.putString(SLOTS_SIZE_KEY, slotsSize)
        edit?.apply()
    }

    fun clearSimInfo(context: Context) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(SIM_INFO_PREFS, Context.MODE_PRIVATE)
        sharedPref.edit()?.clear()?.apply()
    }
}
