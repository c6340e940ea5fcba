/*
 * Base for the bottom-navigation pages: it gives subclasses an empty refreshData to override,
 * passes the visibility hint on unchanged, and visibleHint only logs the flag it receives.
 */
package com.prinotia.view.nav;

import com.evtavex.base.BaseFragment;
import com.prinotia.util.LogUtil;

public class NavBaseFragment extends BaseFragment implements IRefreshPage {

    private static final String tag = NavBaseFragment.class.getSimpleName();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void visibleHint(boolean isVisibleToUser) {
        LogUtil.i(tag, "visibleHint isVisibleToUser = " + isVisibleToUser);
    }


    @Override
    public void refreshData() {

    }
}
