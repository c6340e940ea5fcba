/*
 * Builds a settings screen with rows for a push switch, app rating, cache clearing, a web page for
 * admins and version info. The push and rate rows go through the fragment's own onClick, and the
 * other rows have inline listeners. Toggling push flips a stored preference, then refreshSwitch
 * redraws the icon from that preference and calls PushUtil.checkoutPush.
 */
package com.prinotia.view.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.view.WebActivity;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.CtxUtil;
import com.prinotia.util.GlideUtil;
import com.prinotia.util.ToastUtil;
import com.prinotia.util.custom.PrefUtil;
import com.prinotia.util.custom.PushUtil;

public class NavThirdFragment extends NavBaseFragment implements View.OnClickListener {

    private static final String tag = NavThirdFragment.class.getSimpleName();


    private View    mPushView;
    private ImageView mPushIv;
    private View    mRateView;
    private View    mAboutView;
    private TextView mAboutTv;
    private View    mClearView;
    private View mAdminister;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_layout_third, null, false);

        initView(view);


        return view;
    }



    private void initView(View view) {

        mPushView = view.findViewById(R.id.push_rl);
        mPushIv = (ImageView) view.findViewById(R.id.push_iv);
        mRateView = view.findViewById(R.id.rate_rl);
        mAboutView = view.findViewById(R.id.about_rl);
        mAboutTv = (TextView) view.findViewById(R.id.about_tv);

        mClearView = view.findViewById(R.id.clear_rl);
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GlideUtil.clearCache(v.getContext());
                ToastUtil.showToast(v.getContext(), "清理完成");


            }
        });

        mAdminister = view.findViewById(R.id.admin_rl);
        mAdminister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.launch(v.getContext(), "http://baidu.com");
            }
        });

        // Shows the version name with the version code in parentheses.
        mAboutTv.setText("当前版本：" + CtxUtil.getVersionName(view.getContext()) + " (" + CtxUtil.getVersionCode(getContext()) + ")");

        // count lives inside the listener, so it persists across taps; every fifth tap shows
        // channel, version code and name, then the count starts over.
        mAboutTv.setOnClickListener(new View.OnClickListener() {
            private int count = 0;
            @Override
            public void onClick(View v) {

                count++;

                if(count >= 5){
                    count = 0;
                    ToastUtil.showToast(v.getContext(), "channel = " +CtxUtil.getUmengChannel(v.getContext())+
                            " code = " +CtxUtil.getVersionCode(v.getContext())+" name = " +CtxUtil.getVersionName(v.getContext()));
                }

            }
        });


        refreshSwitch(mPushIv);
        mPushView.setOnClickListener(this);
        mRateView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
    }

    /**
     * Handles the push and rate rows; other view ids fall through with no action.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.push_rl:
                // The stored flag is flipped before refreshSwitch reads it back, so the icon
                // matches the new value.
                PrefUtil.setPushOpen(v.getContext(), !PrefUtil.isPushOpen(v.getContext()));
                refreshSwitch(v);
                break;

            case R.id.rate_rl:

                rateApp(v.getContext());
                break;
        }


    }

    /**
     * The passed view only supplies a Context; the icon set is always mPushIv. initView calls this
     * once to show the stored state, and push rows call it after each toggle.
     */
    private void refreshSwitch(View v) {
        mPushIv.setImageResource(PrefUtil.isPushOpen(v.getContext()) ? R.drawable.switch_open : R.drawable.switch_close);

        PushUtil.checkoutPush(v.getContext());
    }


    //评分
    private void rateApp(Context context){
        // Opens this package's store page through a market: URI. If nothing handles it, the thrown
        // Exception or Error is printed and the screen stays as it was.
        try {
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }


}
