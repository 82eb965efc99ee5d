/*
 * Shows order lists in a tabbed ViewPager, one OrderListFragment per tab, each optionally filtered
 * by a state argument. The titles and states arrays run in parallel by index. onActivityCreated
 * must build the page list before the adapter is created from it.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaoPingFragment extends BaseFragment{
    private List<Fragment> fragments;
    @BindView(R.id.tabLayout_taoping)
    TabLayout tabLayout;
    @BindView(R.id.vp_taoping)
    ViewPager viewPager;

    /**
     * Its length sets the page count and must equal the length of states.
     */
    private String [] titles = new String []{"","","","",""};
    /**
     * A null entry gives that page no arguments at all, unlike the other pages.
     */
    private String [] states = new String [] {null,"0","4","1","2"};
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_taoping;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setupViewPager, which passes the fragments list to the adapter.
        initFragments();
        setupViewPager();
    }



    /**
     * With five titles the offscreen limit is 4, so every page stays alive while switching tabs.
     */
    @SuppressWarnings("deprecation")
    private void setupViewPager() {
        // 设置适配器
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        // 保留其余页面不销毁
        viewPager.setOffscreenPageLimit(titles.length-1);
        // 关联tab
        tabLayout.setupWithViewPager(viewPager);

    }
    private void initFragments() {
        // A fresh list and fresh pages are built each time the activity is created.
        fragments = new ArrayList<>();
        for(int i=0;i<titles.length;i++){
            OrderListFragment orderListFragment=new OrderListFragment();
            if(states[i]!=null) {
                Bundle bundle=new Bundle();
                // The order list reads its filter under the "state" key.
                bundle.putString("state",states[i]);
                orderListFragment.setArguments(bundle);
            }
            fragments.add(orderListFragment);
        }
    }


}
