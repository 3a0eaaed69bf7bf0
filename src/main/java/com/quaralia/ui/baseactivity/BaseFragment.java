package com.quaralia.ui.baseactivity;

/**
 * 页面 Fragment 基类，同 {@link BaseActivity}
 */
public class BaseFragment extends BaseActivity {
}
