/*
 * Holds static helpers that pass navigation actions on to a nav fragment or its activity, and
 * return without doing anything when the target is null or the activity is finishing.
 */
package com.prinotia.view.nav;

import com.evtavex.base.BaseActivity;
import com.prinotia.util.LogUtil;

public class NavUtil {

    private static final String tag = NavUtil.class.getSimpleName();

    /**
     * @param activity FragmentActivity
     * @param newFragment 目标fragment
     */
    public static void launch(BaseActivity activity ,NavBaseFragment oldFragment , NavBaseFragment newFragment){
        // Only the activity and the new fragment are checked; oldFragment is passed on as given,
        // including null.
        if(activity == null || activity.isFinishing() || newFragment == null){
            return;
        }

        LogUtil.i(tag , "launch oldFragment = " + oldFragment + " newFragment = " + newFragment);

        activity.launchFragment(oldFragment, newFragment);

    }

    public static void reload(NavBaseFragment oldFragment) {

        if(oldFragment != null){
            oldFragment.refreshData();
        }
    }

    public static void scrollToTop(NavBaseFragment oldFragment){
        if(oldFragment != null){
            oldFragment.scrollToTop();
        }
    }






}
