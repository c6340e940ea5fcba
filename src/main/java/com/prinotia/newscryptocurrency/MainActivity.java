/*
 * Main screen. On creation it wires the search icon and bottom navigation, selects the first tab,
 * starts the coin and price fetches, initialises key-value and follow storage, configures Umeng
 * analytics and push, sets the log level, and shows any push detail carried by the launching
 * intent. Tab clicks switch fragments through one launch helper, which remembers the shown
 * fragment in mOldFragment. The back key is handed to QuitAppUtil.
 */
package com.prinotia.newscryptocurrency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.evtavex.base.BaseActivity;
import com.evtavex.view.SearchActivity;
import com.prinotia.task.FetchCoinsPriceTask;
import com.prinotia.task.FetchCoinsTask;
import com.prinotia.util.CtxUtil;
import com.prinotia.util.KVManager;
import com.prinotia.util.LogUtil;
import com.prinotia.util.QuitAppUtil;
import com.prinotia.util.custom.FollowManager;
import com.prinotia.util.custom.PushUtil;
import com.prinotia.view.nav.NavBaseFragment;
import com.prinotia.view.nav.NavBottomBar;
import com.prinotia.view.nav.NavFragmentManager;
import com.prinotia.view.nav.NavUtil;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {
    private static final String tag = MainActivity.class.getSimpleName();

    private NavBottomBar mBottomBar;
    /**
     * The tab fragment currently shown. It is null until the first tab is launched.
     */
    private NavBaseFragment mOldFragment;
    private View mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView already selects the first tab through loadDefaultContent, so that happens
        // before KVManager and FollowManager are initialised below.
        initView();
        excuteTasks();
        KVManager.init(this);
        FollowManager.init(this);
        initUmengConfig();
        PushUtil.initPush(this);
        PushUtil.checkoutPush(this);
        LogUtil.setLogLevel(Const.PARAMS.DEBUG ? Log.DEBUG : 8);
        PushUtil.showPushDetail(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(tag, "onReceive onNewIntent intent = " + intent);
        // Handles push details for intents that reach the running activity, as onCreate does for
        // the launching intent.
        PushUtil.showPushDetail(this, intent);
    }

    private void initUmengConfig() {
        // The debug flag drives both the config's debug argument and Umeng's debug mode, and the
        // channel comes from CtxUtil.
        MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(
                this,
                Const.UmengConstants.appkey,
                CtxUtil.getUmengChannel(this),
                MobclickAgent.EScenarioType.E_UM_NORMAL,
                Const.PARAMS.DEBUG);
        MobclickAgent.startWithConfigure(umAnalyticsConfig);
        MobclickAgent.setDebugMode(Const.PARAMS.DEBUG);
    }

    private void initView() {
        mSearchView = findViewById(R.id.app_search_iv);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.launch(v.getContext());
            }
        });
        mBottomBar = (NavBottomBar) findViewById(R.id.menu_bottom_ll);
        mBottomBar.setOnItemClickListener(new NavBottomBar.OnItemClickListener() {
            @Override
            public void onFirstClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "nav_bottom_news");
                // Only the first and third tabs change the search icon: it is visible on the first
                // and invisible on the third. The second and fourth tabs leave it as it was.
                mSearchView.setVisibility(View.VISIBLE);
                launch(NavFragmentManager.getFirstFragment());
            }

            @Override
            public void onSecondClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "nav_bottom_follow");
                launch(NavFragmentManager.getSecondFragment());
            }

            @Override
            public void onThirdClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "nav_bottom_set");
                mSearchView.setVisibility(View.INVISIBLE);
                launch(NavFragmentManager.getThirdFragment());
            }

            @Override
            public void onFourthClick(View view) {
                // Unlike the other tabs, this one sends no analytics event.
                launch(NavFragmentManager.getFourthFragment());
            }

            // Tapping the tab already shown scrolls it to the top instead of relaunching it.
            // Otherwise the new fragment is launched and given a visible hint of true, the old one
            // gets false, and the null checks cover the first switch, when mOldFragment is still
            // null.
            private void launch(NavBaseFragment fragment) {
                if (mOldFragment == fragment) {
                    NavUtil.scrollToTop(mOldFragment);
                } else {
                    NavUtil.launch(MainActivity.this, mOldFragment, fragment);
                    if (fragment != null)
                        fragment.visibleHint(true);
                    if (mOldFragment != null)
                        mOldFragment.visibleHint(false);
                    mOldFragment = fragment;
                }
            }
        });
        loadDefaultContent();
    }

    public NavBottomBar getBottomBar() {
        return mBottomBar;
    }

    private void loadDefaultContent() {
        if (mBottomBar != null) {
            // Selects the first tab through the bottom bar, and is skipped if the bar was not
            // found.
            mBottomBar.performClickNav(NavBottomBar.NavType.First);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back presses are consumed (true is returned) and passed to QuitAppUtil, whose listener
        // here only logs. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QuitAppUtil.quitApp(this, new QuitAppUtil.QuitAppListener() {
                @Override
                public void quitApp(Context context) {
                    LogUtil.i(tag, "quit app");
                }
            });
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    private void excuteTasks() {
        FetchCoinsTask coinsTask = new FetchCoinsTask(this);
        coinsTask.execute();
        FetchCoinsPriceTask.excuteTask(this);
    }

    @Override
    protected void onDestroy() {
        // Persists key-value data and the followed coins, and drops the tab fragments, which belong
        // to this activity's fragment manager, before the activity is destroyed.
        KVManager.save(this);
        FollowManager.save(this);
        NavFragmentManager.destoryFragment();
        super.onDestroy();
    }
}
