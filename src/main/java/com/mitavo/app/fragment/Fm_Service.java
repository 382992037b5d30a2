/*
 * The service tab stacks the parent's web page above three child module fragments, each in its own
 * slot of equal height. It passes its visibility hint on to the modules.
 */
package com.mitavo.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 服务：服务页面和企业的服务、课程、直播模块
 */
public class Fm_Service extends Fm_Find {
    BaseFragment[] modules = {new Company_Servier(), new Company_Course(), new Company_Live()};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View page = super.onCreateView(inflater, container, savedInstanceState);
        url = "file:///android_asset/www/servicemain.html";
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the page and each module box an equal share: four slots of
        // a quarter height each.
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        for (int i = 0; i < modules.length; i++) {
            FrameLayout box = new FrameLayout(getActivity());
            // Each box needs a view id before a fragment can be added to it; 101, 102 and 103 are
            // given in order.
            box.setId(101 + i);
            root.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // The child fragment manager ties the modules to this fragment's lifecycle.
            getChildFragmentManager().beginTransaction().add(box.getId(), modules[i]).commit();
        }
        return root;
    }

    /** 模块随服务页一起可见 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        for (BaseFragment module : modules) {
            module.setUserVisibleHint(isVisibleToUser);
        }
    }
}
