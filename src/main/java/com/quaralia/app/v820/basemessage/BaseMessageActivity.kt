/*
 * Base screen for message pages: after view creation it builds a presenter for the subclass's
 * message type, subscribes to EventBus and sets up the screen; each resume calls login, and
 * destroy unsubscribes and disposes. Subclasses override the empty display hooks.
 */
package com.quaralia.app.v820.basemessage

import android.os.Bundle
import android.view.View
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.core.receiver.EventMessage
import com.quaralia.ui.baseactivity.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseMessageActivity : BaseActivity() {
    protected var presenter: BaseMessagePresenter? = null
        private set

    open fun getMessageType(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before registering, because EventBus hands over sticky events during register
        // and onReceiveMsg drops them while presenter is still null.
        presenter = BaseMessagePresenter(getMessageType(), pageControl, this)
        EventBus.getDefault().register(this)
        presenter?.initScreen()
    }

    override fun onResume() {
        super.onResume()
        presenter?.login()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveMsg(event: EventMessage) {
        presenter?.onReceiveEvent(event)
    }

    open fun refreshMessages() {}

    open fun showMessage(code: Int, msg: String) {}
    open fun showMessageList(list: ArrayList<BaseMessageBean>?) {}

    // 状态变化
    open fun updateDeviceState(state: String, device: String, mutmobilenoti: String) {}
}
