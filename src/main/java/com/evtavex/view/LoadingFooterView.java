/*
 * List footer that switches between a loading row, whose text callers set and which doubles as a
 * failed-load retry button, and a separate no-more row. Its child views are looked up in
 * onFinishInflate, so it needs inflating from a layout containing loading_layout, loading_text and
 * nomore_layout; setText, showNoMore and the tap handler depend on those fields.
 */
package com.evtavex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinotia.newscryptocurrency.R;

public class LoadingFooterView extends LinearLayout {

    private RelativeLayout mLoadLayout;

    private TextView mLoadingText;

    private View mNomoreLayout;

    @TargetApi(11)
    public LoadingFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public LoadingFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LoadingFooterView(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public interface LoadFailedSendRequestListener {
        public void onClick(View view);
    }

    /**
     * Set by the owning list; it receives taps on the loading row.
     */
    private LoadFailedSendRequestListener mListener;

    public void setLoadFailedSendRequestListener(LoadFailedSendRequestListener listener) {
        mListener = listener;
    }

    private void initView() {

        mLoadLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mNomoreLayout = findViewById(R.id.nomore_layout);

        // Taps on the loading row go to the registered listener; with none set, they are ignored.
        mLoadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {

                    mListener.onClick(v);
                }
            }
        });

    }

    public void setText(CharSequence text) {
        mLoadingText.setText(text);
    }

    public void setText(int resId) {
        mLoadingText.setText(resId);
    }

    public RelativeLayout getLoadLayout() {
        return mLoadLayout;
    }

    /**
     * The two rows never show together: true shows only the no-more row, false only the loading
     * row.
     */
    public void showNoMore(boolean show) {
        if (show) {
            mNomoreLayout.setVisibility(View.VISIBLE);
            mLoadLayout.setVisibility(View.GONE);
        } else {
            mNomoreLayout.setVisibility(View.GONE);
            mLoadLayout.setVisibility(View.VISIBLE);
        }
    }
}
