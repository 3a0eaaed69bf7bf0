/*
 * Creates route metadata: build makes a FuncMate and sets the type, destination, path and group it
 * inherits from AbsMate in one call.
 */
package com.quaralia.pagerouter.annotation.bean

class FuncMate : AbsMate() {

    companion object{
        @JvmStatic
        fun build(type: RouteType, destination: Class<*>?, path: String?, group: String?) = FuncMate().apply {
            this.type = type
            this.destination = destination
            this.path = path
            this.group = group
        }
    }
}
