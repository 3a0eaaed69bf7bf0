/*
 * Runs permission requests one at a time: every call is queued, and the head entry is handled by a
 * shared PermissionHolderFragment that is found or added by tag. dispatch stores a completion in
 * callback, which the fragment clears and invokes; that completion drops the head, hands the
 * result to the caller and starts the next entry. pending stays true until the queue is empty, so
 * calls made in the meantime only enqueue.
 */
package com.quaralia.core.util.permission

import android.provider.Settings
import androidx.fragment.app.FragmentManager

object PermissionRequester {
    private val queue = mutableListOf<Pair<Array<String>, (Boolean) -> Unit>>()
    private var pending = false

    var callback: ((Boolean) -> Unit)? = null

    fun requestPermissions(
        fragmentManager: FragmentManager,
        permissions: Array<String>,
        callback: (Boolean) -> Unit
    ) {
        queue.add(Pair(permissions, callback))
        if (!pending) {
            pending = true
            processQueue(fragmentManager)
        }
    }

    fun requestAllFilesAccess(fragmentManager: FragmentManager, callback: (Boolean) -> Unit) {
        val permissions = arrayOf(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        requestPermissions(fragmentManager, permissions, callback)
    }

    private fun processQueue(fragmentManager: FragmentManager) {
        if (queue.isNotEmpty()) {
            val pair = queue[0]
            // The head stays queued until its result arrives, so new requests line up behind it.
            dispatch(fragmentManager, pair.first) { granted ->
                queue.remove(pair)
                pair.second(granted)
                // Later entries run with the fragmentManager of the call that started processing,
                // not their own.
                processQueue(fragmentManager)
            }
        } else {
            pending = false
        }
    }

    private fun dispatch(
        fragmentManager: FragmentManager,
        permissions: Array<String>,
        callback: (Boolean) -> Unit
    ) {
        this.callback = callback
        val holder = getOrCreateHolder(fragmentManager)
        holder.checkPermissions(permissions)
    }

    private fun getOrCreateHolder(fragmentManager: FragmentManager): PermissionHolderFragment {
        return findHolder(fragmentManager) ?: PermissionHolderFragment().also {
            fragmentManager.beginTransaction().add(it, "WplPermissionHolderFragment").commitAllowingStateLoss()
        }
    }

    private fun findHolder(fragmentManager: FragmentManager): PermissionHolderFragment? {
        return fragmentManager.findFragmentByTag("WplPermissionHolderFragment") as PermissionHolderFragment?
    }
}
