/*
 * Service-provider contract that receives the right menu ImageView together with its NbImageView
 * parent and returns nothing.
 */
package com.quaralia.ejs.service

import android.widget.ImageView
import com.quaralia.platform.service.providers.base.ServiceProvider
import com.quaralia.ui.widget.NbImageView

/**
 * 右边按钮的点击处理
 */
interface IEjsRightBtnProvider : ServiceProvider {
  fun onRightControlBtn(rightMenuBtn: ImageView, parent: NbImageView)
}
