/*
 * Base activity that keeps its own list of pushed fragments beside the support FragmentManager
 * back stack, and logs each lifecycle step. The launch methods append to mFragments as they queue
 * a commit. onBackStackChanged compares the new stack count with the last one it saw, pausing the
 * covered fragment on a push or resuming the uncovered one on a pop. addFirstFragment resets both
 * to a single root in R.id.fragment. The back stack listener is registered in onCreate and removed
 * in onDestroy, and Umeng session calls are paired in onResume and onPause.
 */
package com.evtavex.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Support fragment manager, set in onCreate; every fragment method here needs onCreate to have
     * run.
     */
    private FragmentManager mFM;

    /**
     * Back stack size last seen by onBackStackChanged. Starting at -1, the first change at any
     * count takes the push branch unless addFirstFragment has already set it to 0.
     */
    private int mBackStackEntryCount = -1;

    /**
     * Fragments in push order; the last element is the one on top.
     */
    private LinkedList<BaseFragment> mFragments = new LinkedList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With no window background, only the layout draws behind the fragments.
        getWindow().setBackgroundDrawable(null);
        LogUtil.i(this, "onCreate");

        mFM = getSupportFragmentManager();

        mFM.addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {

        LogUtil.i(this, "onDestroy");

        mFragments.clear();

        mFM.removeOnBackStackChangedListener(this);

        super.onDestroy();
    }

    @Override
    protected void onStart() {

        super.onStart();

        LogUtil.i(this, "onStart");
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        LogUtil.i(this, "onRestart");
    }

    @Override
    protected void onStop() {

        super.onStop();

        LogUtil.i(this, "onStop");
    }

    @Override
    protected void onResume() {

        super.onResume();

        LogUtil.i(this, "onResume");

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {

        LogUtil.i(this, "onPause");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        LogUtil.i(this, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {

        // Example: the list is [A, B] at count 1. Launching C makes it [A, B, C] at count 2, so B
        // is paused. Back then brings the count to 1, C is removed and B is resumed.
        int newCount = mFM.getBackStackEntryCount();

        LogUtil.i(this, "onBackStackChanged", "newCount=" + newCount + ", oldCount=" + mBackStackEntryCount);

        for (BaseFragment f : mFragments) {
            LogUtil.d(this, "onBackStackChanged", "f=" + f);
        }

        if (newCount > mBackStackEntryCount) {

            // Commits run after the launch call returns, so the new fragment is already last; it
            // is taken off to reach the covered one, and put back after that one is paused.
            BaseFragment newTop = mFragments.pollLast();
            BaseFragment oldTop = mFragments.peekLast();
            if (oldTop != null) {
                oldTop.pause();
            }

            mFragments.add(newTop);
        } else if (newCount < mBackStackEntryCount) {

            // Drops the popped top; the fragment now last is resumed if one remains.
            mFragments.pollLast();
            BaseFragment newTop = mFragments.peekLast();
            if (newTop != null) {
                newTop.resume();
            }
        }

        mBackStackEntryCount = newCount;
    }

    public void addFirstFragment(BaseFragment fragment) {

        int count = mFM.getBackStackEntryCount();
        // Pops every entry, so the new fragment becomes the only tracked one and the root of the
        // stack. The pops run later, so the count is reset with the list and they aren't taken
        // for pops of the new root.
        while (count-- > 0) {
            mFM.popBackStack();
        }

        mFragments.clear();
        mBackStackEntryCount = 0;

        FragmentTransaction ft = mFM.beginTransaction();
        ft.replace(R.id.fragment, fragment, fragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();

        mFragments.add(fragment);
    }

    public void launchFragment(BaseFragment fragment) {

        LogUtil.i(this, "launchFragment", "fragment=" + fragment);

        FragmentTransaction ft = mFM.beginTransaction();

        // Adding rather than replacing keeps the fragment below in the container, and the back
        // stack entry raises the count that drives the push branch.
        ft.add(R.id.fragment, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        mFragments.add(fragment);
    }

    public void launchFragment(BaseFragment oldFragment, BaseFragment newFragment) {

        LogUtil.i(this, "launchFragment oldFragment = " + oldFragment + " newFragment = " + newFragment);


        if (newFragment == null) {
            return;
        }

        FragmentTransaction ft = mFM.beginTransaction();

        List<Fragment> fragments = mFM.getFragments();
        LogUtil.i(this, "launchFragment fragments = " + fragments);
        LogUtil.i(this, "launchFragment fragments size = " + (fragments == null ? " null" : fragments.size()));
        LogUtil.i(this, "launchFragment fragments contains = " + (fragments == null ? " null" : fragments.contains(newFragment)));
        // Added only when neither the manager nor mFragments holds it yet; otherwise the
        // transaction only shows it.
        if ((fragments == null || fragments.isEmpty() || !fragments.contains(newFragment))
                && !newFragment.isAdded() && !mFragments.contains(newFragment)) {

            ft.add(R.id.fragment, newFragment, newFragment.getClass().getSimpleName());
        }

        // A back stack entry is added even when the fragment was already there, so it is tracked
        // again as the new top, the count rises and the push branch runs.
        mFragments.add(newFragment);
        ft.addToBackStack(null);

        if (oldFragment != null) {

            // Hiding keeps the old fragment in the manager, so popping this entry shows it again.
            ft.hide(oldFragment);
        }

        ft.show(newFragment);

        try {
            // Anything the commit throws, Exception or Error, is printed and swallowed; mFragments
            // already holds newFragment by then.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
