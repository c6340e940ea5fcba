package com.evtavex.base;

import android.support.v4.app.Fragment;

import com.prinotia.util.LogUtil;

/**
 * Base of the app's fragments. BaseActivity pauses the fragment a new one covers and resumes the
 * one uncovered; pages with a list override scrollToTop.
 */
public class BaseFragment extends Fragment {

    /**
     * These only log here; a subclass overrides them to act when it is covered or uncovered.
     */
    public void scrollToTop() {
        LogUtil.i(this, "scrollToTop");
    }

    public void pause() {
        LogUtil.i(this, "pause");
    }

    public void resume() {
        LogUtil.i(this, "resume");
    }
}
