/*
 * Minimal contract for a banner entry: an image URL and a title, both nullable.
 */
package com.quaralia.ui.widget.banner.widget.model

//banner item最少提供图片地址和标题，展示图片内容更多的item可
//自行继承该类实现
interface BannerItem {

    val imageUrl: String?

    val title: String?
}
