package com.garderex.peach.controller;

import com.dallelix.common.viewInterface.Progressable;
import com.garderex.peach.common.controller.BaseActivity;
import com.garderex.peach.common.controller.Eventable;
import com.garderex.peach.common.controller.IToolbar;

/**
 * Some abstract methods, can have multiple fragments.
 */
public abstract class BaseAbstractFragmentActivity extends BaseActivity implements Progressable, Eventable, IToolbar {

    /**
     * @return layout resource used as this activity's content view
     */
    public abstract int getLayoutId();

    /***
     * 是否是activity管理多个fragment的模式
     */
    public abstract boolean hasNestedFragment();

}
