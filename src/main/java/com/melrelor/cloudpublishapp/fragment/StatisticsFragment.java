/*
 * Hosts three statistics pages in a ViewPager linked to a TabLayout. createFragments builds
 * ProgramPlayFragment, WatchCountFragment and OnlineRateFragment, giving each an arguments Bundle
 * with a tab index and a tab name. setupViewPager passes them to TabPagerAdapter, so
 * createFragments must run first.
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

public class StatisticsFragment extends BaseFragment {
    @BindView(R.id.tabLayout_statistics)
    TabLayout tabLayout;
    @BindView(R.id.vp_statics)
    ViewPager viewPager;

    private String[] tabTitles = new String[]{ "", "", "" };
    private List<Fragment> fragments;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        createFragments();
        setupViewPager();
    }

    private void setupViewPager() {
        // Uses the child fragment manager, so the pages are nested under this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles));
        // The tabs are created from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        ProgramPlayFragment playFragment = new ProgramPlayFragment();
        playFragment.setArguments(createTabArguments(0, tabTitles[0]));
        fragments.add(playFragment);
        WatchCountFragment wcFragment = new WatchCountFragment();
        wcFragment.setArguments(createTabArguments(1, tabTitles[1]));
        fragments.add(wcFragment);
        OnlineRateFragment orFragment = new OnlineRateFragment();
        orFragment.setArguments(createTabArguments(4, tabTitles[2]));
        fragments.add(orFragment);
    }

    /**
     * Each page receives its index under "tabIndex" and its title under "tabName".
     */
    private Bundle createTabArguments(int tabIndex, String tabName) {
        Bundle b = new Bundle();
        b.putInt("tabIndex", tabIndex);
        b.putString("tabName", tabName);
        return b;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistics;
    }
}
