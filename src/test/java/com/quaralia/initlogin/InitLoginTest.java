package com.quaralia.initlogin;

import static org.junit.Assert.assertEquals;

import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.workarea.project.presenter.Custom_InitPresenterV8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform's presenter pool as the program's start loads it. */
@RunWith(RobolectricTestRunner.class)
public class InitLoginTest {

    @Test
    public void F_W3_poolsGivePresentersByName() {
        // the platform's presenter pool (_0) first, the project's (_1) over it where a name stands in both
        assertEquals(LoginPresenter.class, FactoryHolder.presenterPool.findClass("LoginPresenter"));
        assertEquals(Custom_InitPresenterV8.class, FactoryHolder.presenterPool.findClass("InitPresenterV8"));
    }
}
