/*
 * Bottom tab bar that wires four child tab views found after inflation, gives each an icon and a
 * label, and hides the fourth. A tap, or performClickNav, goes through onClick, which highlights
 * only that tab, records its NavType and forwards to the matching listener callback.
 * currentSelected reports the last recorded type.
 */
package com.prinotia.view.nav;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;

public class NavBottomBar extends LinearLayout implements View.OnClickListener {

    private static final String tag = NavBottomBar.class.getSimpleName();

    /**
     * Receives tab taps; while it is null, taps still move the highlight but neither mCurrentType
     * nor any callback changes.
     */
    private OnItemClickListener mListener;

    private View mFirstView;
    private View mSecondView;
    private View mThirdView;
    private View mFourthView;

    /**
     * Starts as First before any tap, although no tab view is marked selected until onClick runs
     * once.
     */
    private NavType mCurrentType=NavType.First;

    public NavBottomBar(Context context) {
        super(context);
    }

    public NavBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public NavBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child tab views exist only once inflation has finished, so they are looked up here
        // rather than in the constructors.
        initView();

    }

    private void initView() {
        mFirstView = findViewById(R.id.nav_first_ll);
        mSecondView = findViewById(R.id.nav_second_ll);
        mThirdView = findViewById(R.id.nav_third_ll);
        mFourthView = findViewById(R.id.nav_fourth_ll);

        mFirstView.setOnClickListener(this);
        mSecondView.setOnClickListener(this);
        mThirdView.setOnClickListener(this);
        mFourthView.setOnClickListener(this);

        initView(mFirstView, R.drawable.selector_nav_first, R.string.nav_title_first);
        initView(mSecondView, R.drawable.selector_nav_second, R.string.nav_title_second);
        initView(mThirdView, R.drawable.selector_nav_third, R.string.nav_title_third);
        // The fourth tab reuses the third tab's drawable; it is hidden below but can still be
        // chosen through performClickNav.
        initView(mFourthView, R.drawable.selector_nav_third, R.string.nav_title_fourth);

        mFourthView.setVisibility(View.GONE);
    }

    /**
     * Each tab view must contain children with the ids tab_icon and tab_name, or the casts and
     * setters here fail.
     */
    private void initView(View view, int bgResid, int nameResid) {
        ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
        TextView tabName = (TextView) view.findViewById(R.id.tab_name);
        tabIcon.setImageResource(bgResid);
        tabName.setText(nameResid);
    }

    /**
     * Clearing all four before marking the given view leaves at most one tab selected;
     * ViewGroup.setSelected also passes the flag down to the tab's icon and label.
     */
    private void toggleSelected(View view) {
        mFirstView.setSelected(false);
        mSecondView.setSelected(false);
        mThirdView.setSelected(false);
        mFourthView.setSelected(false);
        view.setSelected(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Simulates a tap through onClick, so the highlight, mCurrentType and callback update just as
     * for a real tap; the null checks make a call before inflation has finished do nothing.
     */
    public void performClickNav(NavType type) {
        if (type == NavType.First) {
            if (mFirstView != null) {
                onClick(mFirstView);
            }
        } else if (type == NavType.Second) {
            if (mSecondView != null) {
                onClick(mSecondView);
            }
        } else if (type == NavType.Third) {
            if (mThirdView != null) {
                onClick(mThirdView);
            }
        } else if (type == NavType.Fourth) {
            if (mFourthView != null) {
                onClick(mFourthView);
            }
        }
    }


    public NavType currentSelected() {
        return mCurrentType;
    }

    @Override
    public void onClick(View v) {
        toggleSelected(v);
        LogUtil.i(tag, "v = " + v);
        if (mListener != null) {
            // For example, a tap on nav_second_ll sets mCurrentType to Second and calls
            // onSecondClick; a view with any other id gets the highlight but no callback.
            switch (v.getId()) {
                case R.id.nav_first_ll:
                    mCurrentType = NavType.First;
                    mListener.onFirstClick(v);
                    break;
                case R.id.nav_second_ll:
                    mCurrentType = NavType.Second;
                    mListener.onSecondClick(v);
                    break;
                case R.id.nav_third_ll:
                    mCurrentType = NavType.Third;
                    mListener.onThirdClick(v);
                    break;
                case R.id.nav_fourth_ll:
                    mCurrentType = NavType.Fourth;
                    mListener.onFourthClick(v);
                    break;
            }
        }
    }


    public enum NavType {
        First,
        Second,
        Third,
        Fourth,
    }

    public interface OnItemClickListener {
        public void onFirstClick(View view);

        public void onSecondClick(View view);

        public void onThirdClick(View view);

        public void onFourthClick(View view);

    }
}
