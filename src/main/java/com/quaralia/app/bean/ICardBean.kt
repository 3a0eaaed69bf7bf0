/*
 * Requires serializable card items to expose an id, a title and an icon URL.
 */
package com.quaralia.app.bean

import java.io.Serializable

interface ICardBean : Serializable {
    val id: String
    val title: String
    val iconurl: String
}
