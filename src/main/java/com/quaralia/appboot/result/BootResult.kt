/*
 * Finds or creates the one tagged BootHolderFragment in an activity's fragment manager or a
 * fragment's child fragment manager.
 */
package com.quaralia.appboot.result

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object BootResult {
    private const val TAG = "AppBootHolderFragment"

    fun get(fragment: Fragment?): BootHolderFragment? {
        return getHolderFragment(fragment?.childFragmentManager)
    }

    fun get(activity: FragmentActivity?): BootHolderFragment? {
        return getHolderFragment(activity?.supportFragmentManager)
    }

    private fun getHolderFragment(fragmentManager: FragmentManager?): BootHolderFragment? {
        // A null activity or fragment yields null instead of a holder.
        fragmentManager ?: return null

        return fragmentManager.findFragmentByTag(TAG) as BootHolderFragment?
            ?: BootHolderFragment().also {
                fragmentManager.beginTransaction()
                    .add(it, TAG)
                    .commitNow()
            }
    }
}
