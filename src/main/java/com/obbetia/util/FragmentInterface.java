package com.obbetia.util;

import android.app.Fragment;

/**
 * Implemented by the fragment host. Every method takes the id of the layout that holds the
 * fragment. The second fragmentAddToBackStack overload also takes a tag.
 */
public interface FragmentInterface {
    /**
     * 跳转到另一个fragment
     *
     * @param container 布局的id
     * @param fragment  要显示的fragment
     */
    public void replaceFragment(int container, Fragment fragment);

    /**
     * 隐藏和显示fragment
     *
     * @param container 布局的id
     * @param hideFragment  要隐藏的fragment
     * @param showFragment  要显示的fragment
     */
    public void switchFragment(int container, Fragment hideFragment, Fragment showFragment);

    /**
     * 跳转到另一个fragment
     *
     * @param container 布局的id
     * @param fragment  要显示的fragment
     */
    public void fragmentAddToBackStack(int container, Fragment fragment);

    /**
     * 跳转到另一个fragment
     *
     * @param container 布局的id
     * @param fragment  要显示的fragment
     * @param tag 标签
     */
    public void fragmentAddToBackStack(int container, Fragment fragment, String tag);
}
