/*
 * Hosts the first navigation page: a search button plus a ViewPager of three content pages kept in
 * step with a tab title bar. Tapping a tab moves the pager, and tapping the tab already showing
 * first asks that page to scroll to the top. Swiping calls changeNavTabState, which highlights the
 * matching tab and logs an analytics event for that page. initView must run before initData, which
 * uses the views it finds.
 */
package com.prinotia.view.nav;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtavex.view.ContentFragment;
import com.evtavex.view.ContentTwitterFragment;
import com.evtavex.view.ContentWeiboFragment;
import com.evtavex.view.SearchActivity;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NavFirstFragment extends NavBaseFragment {

    private static final String tag = NavFirstFragment.class.getSimpleName();

    private ViewPager mPager;
    private View mSearchView;
    /**
     * Belongs to the fragment instance, not its view, so it survives view recreation and is filled
     * only once.
     */
    private List<Fragment> mItems = new ArrayList<>();
    private NavTabTitleHomeBar mTabTitleBar;
    private NavFragmentAdapter mFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_layout_frist, null, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mSearchView = view.findViewById(R.id.search_iv);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.launch(v.getContext());
            }
        });
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabTitleBar = (NavTabTitleHomeBar) view.findViewById(R.id.nav_tab_title_bar);
    }

    private void initData() {
        LogUtil.i(tag, "initData");
        // The order here fixes the page indices 0, 1, 2 used by the tab callbacks and
        // changeNavTabState. A recreated view keeps the pages built the first time.
        if (mItems.isEmpty()) {
            mItems.add(ContentFragment.newInstance(0));
            mItems.add(ContentWeiboFragment.newInstance(1));
            mItems.add(ContentTwitterFragment.newInstance(2));
        }
        // Swipes reach the tab bar only through this listener, and tab taps reach the pager
        // through the click listener below, so the two stay in step both ways.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                changeNavTabState(position);
            }
        });

        // Logs the first page's event once here, matching the First tab that is selected at the
        // end of this method.
        MobclickAgent.onEvent(getContext(), "nav_news_news");
        mTabTitleBar.setOnItemClickListener(new NavTabTitleHomeBar.OnItemClickListener() {
            @Override
            public void onFirstClick(View view) {
                if (!mItems.isEmpty()) {
                    // Calling setCurrentItem with the page already shown leaves it in place, so a
                    // second tap on the same tab only scrolls that page to the top.
                    if (mPager.getCurrentItem() == 0) {
                        scrollToTop();
                    }
                    mPager.setCurrentItem(0, true);
                }
            }

            @Override
            public void onSecondClick(View view) {
                if (mItems.size() >= 1) {
                    if (mPager.getCurrentItem() == 1) {
                        scrollToTop();
                    }
                    mPager.setCurrentItem(1, true);
                }
            }

            @Override
            public void onThirdClick(View view) {
                if (mItems.size() >= 2) {
                    if (mPager.getCurrentItem() == 2) {
                        scrollToTop();
                    }
                    mPager.setCurrentItem(2, true);
                }
            }
        });
        mFragmentAdapter = new NavFragmentAdapter(getChildFragmentManager(), mItems);
        mPager.setAdapter(mFragmentAdapter);
        // A limit of 3 is more than the two neighbours any of three pages can have, so every page
        // stays created while the pager is shown.
        mPager.setOffscreenPageLimit(3);
        mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.First);
    }

    /**
     * Positions other than 0, 1 and 2 change nothing and log no event.
     */
    public void changeNavTabState(int position) {
        LogUtil.i(tag, "changeNavTabState---->" + position);
        if (position == 0) {
            MobclickAgent.onEvent(getContext(), "nav_news_news");

            mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.First);
        } else if (position == 1) {
            MobclickAgent.onEvent(getContext(), "nav_news_weibo");
            mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.Second);
        } else if (position == 2) {
            MobclickAgent.onEvent(getContext(), "nav_news_twitter");
            mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.Third);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        LogUtil.i(tag, "scrollToTop");

        try {
            // Asks the adapter for the page at the current index; if it is not a ContentFragment
            // the cast throws, and both catch blocks print and drop any failure, so nothing
            // scrolls.
            ContentFragment fragment = (ContentFragment) mFragmentAdapter.getItem(mPager.getCurrentItem());
            fragment.scrollToTop();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }
}
