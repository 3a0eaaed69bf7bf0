package com.quaralia.pagerouter.core.template;

import android.os.Bundle;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

/**
 * A function route: run instead of opening a page. target is the navigation target (the
 * Postcard's target, else the object navigation was called with).
 */
public interface IFunc {
    void invoke(Object target, AbsMate mate, Bundle bundle);
}
