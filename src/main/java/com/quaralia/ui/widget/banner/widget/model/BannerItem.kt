package com.quaralia.ui.widget.banner.widget.model

//banner item最少提供图片地址和标题，展示图片内容更多的item可
//自行继承该类实现
interface BannerItem {

    /**
     * Both getters return a non-null String, so every item must supply a value.
     */
    fun getImageUrl(): String

    fun getTitle(): String
}
