/*
 * Dialog fragment base whose show first removes this fragment from the manager, allowing state
 * loss, then shows it. Any exception from either step is printed rather than thrown.
 */
package com.jaldazo.wifipenbox.view.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {

    /**
     * 防错版本show方法，使用防错方法时，应调用此show方法而不是 DialogFragment.show()
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // 先移除已添加的自身再显示,状态丢失等异常只打印不抛出
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
