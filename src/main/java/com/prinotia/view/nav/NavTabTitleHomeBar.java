/*
 * Forwards taps on its three tab views to an OnItemClickListener and marks the current tab through
 * setSelected. The tab fields are set only in onFinishInflate. A bar built in code without
 * inflation therefore leaves them null, and setNavTitleSelected would fail on it.
 */
package com.prinotia.view.nav;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;

/**
 * Three-tab title bar of the news page, one tab per feed. Tabs are found by id after inflation,
 * so the layout must contain the nav_first_ll, nav_second_ll and nav_third_ll children.
 */
public class NavTabTitleHomeBar extends LinearLayout implements View.OnClickListener {

    private static final String tag = NavTabTitleHomeBar.class.getSimpleName();

    /**
     * Optional. Taps are only logged while it is null.
     */
    private OnItemClickListener mListener;

    private View mFirstView;
    private View mSecondView;
    private View mThirdView;

    public NavTabTitleHomeBar(Context context) {
        super(context);
    }

    public NavTabTitleHomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument LinearLayout constructor exists from API 11, hence the annotation.
     */
    @TargetApi(11)
    public NavTabTitleHomeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById searches all descendants, so each tab may sit at any depth in the bar's
        // layout.
        mFirstView = findViewById(R.id.nav_first_ll);
        mSecondView = findViewById(R.id.nav_second_ll);
        mThirdView = findViewById(R.id.nav_third_ll);

        mFirstView.setOnClickListener(this);
        mSecondView.setOnClickListener(this);
        mThirdView.setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Marks only the given tab selected.
     */
    public void setNavTitleSelected(NavType type) {
        // Each tab is set or cleared explicitly. For example, Second selects the middle tab and
        // deselects the other two, whatever they were before.
        mFirstView.setSelected(type == NavType.First);
        mSecondView.setSelected(type == NavType.Second);
        mThirdView.setSelected(type == NavType.Third);
    }

    /**
     * Only reports the tap; the listener switches the page, whose change selects the tab.
     */
    @Override
    public void onClick(View v) {
        LogUtil.i(tag, "v = " + v);
        if (mListener != null) {
            // Dispatch is by view id. A view without one of the three ids does nothing.
            switch (v.getId()) {
                case R.id.nav_first_ll:
                    mListener.onFirstClick(v);
                    break;
                case R.id.nav_second_ll:
                    mListener.onSecondClick(v);
                    break;
                case R.id.nav_third_ll:
                    mListener.onThirdClick(v);
                    break;
            }
        }
    }

    /**
     * The constants map to the tabs in order: First is nav_first_ll, Second is nav_second_ll,
     * Third is nav_third_ll.
     */
    public enum NavType {
        First,
        Second,
        Third,
    }

    public interface OnItemClickListener {
        public void onFirstClick(View view);

        public void onSecondClick(View view);

        public void onThirdClick(View view);
    }
}
