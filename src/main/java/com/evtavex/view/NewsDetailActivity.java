/*
 * Detail screen for one news item passed in as a serialized NewsModel extra. launch records the
 * click and starts the activity. onCreate binds the views and click handlers, then initData reads
 * the model, logs a view event for its kind and fills in the time and body. News items render
 * their HTML text and the others plain content; the origin link is hidden when its URL is empty or
 * the text "null". The share and origin handlers use mItem, which initData sets after they are
 * attached.
 */
package com.evtavex.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtavex.base.BaseActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;
import com.prinotia.util.ShareUtil;
import com.prinotia.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailActivity extends BaseActivity {

    private static final String tag = NewsDetailActivity.class.getSimpleName();
    private TextView mContentTv;
    private View mShareView;
    private TextView mTimeTv;
    private View mOriginView;
    private NewsModel mItem;

    private static final String KEY_NEWS_MODEl = "key_news_model";
    /**
     * Records the click URL for analytics before opening the screen; a null model skips that step
     * but still starts the activity, which then closes.
     */
    public static void launch(Context context, NewsModel model){

        LogUtil.i(tag, "model = "+model);

        if(model != null){
            model.analytic(context, model.clickURL);
        }

        Intent intent = new Intent(context, NewsDetailActivity.class);
        // Read back in initData with getSerializableExtra, so the model travels as a Serializable
        // extra under this key.
        intent.putExtra(KEY_NEWS_MODEl, model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_detail_activity);

        // Counted on every open, before the model is read, including opens that then finish.
        MobclickAgent.onEvent(this, "news_detail");

        mContentTv = (TextView) findViewById(R.id.news_detail_content_tv);
        mShareView = findViewById(R.id.news_detail_share_rl);
        mTimeTv = (TextView) findViewById(R.id.news_detail_time_tv);
        mOriginView = findViewById(R.id.news_detail_origin_tv);

        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the share URL, opens the share flow, then logs one general event and one
                // for the item's kind.
                mItem.analytic(v.getContext(), mItem.shareURL);

                ShareUtil.shareView(v.getContext(), mItem);
                MobclickAgent.onEvent(v.getContext(), "news_detail_share");

                if(mItem.isNews()){
                    MobclickAgent.onEvent(v.getContext(), "news_detail_share_news");
                }else if(mItem.isWeibo()){
                    MobclickAgent.onEvent(v.getContext(), "news_detail_share_weibo");
                }else if(mItem.isTwitter()){
                    MobclickAgent.onEvent(v.getContext(), "news_detail_share_twitter");
                }
            }
        });

        mBackView = findViewById(R.id.back_iv);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mOriginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands originURL to whichever app handles ACTION_VIEW; if none starts or anything
                // else is thrown, a toast reports the failure.
                try{
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mItem.originURL);
                    sendIntent.setData(content_url);
                    v.getContext().startActivity(sendIntent);

                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showToast(v.getContext(), R.string.op_failed);
                }catch (Error e){
                    e.printStackTrace();
                    ToastUtil.showToast(v.getContext(), R.string.op_failed);
                }
            }
        });

        // Runs after every view and handler is bound, since it fills mTimeTv, mContentTv and
        // mOriginView.
        initData();
    }

    private View mBackView;

    private void initData(){
        mItem = (NewsModel) getIntent().getSerializableExtra(KEY_NEWS_MODEl);

        if(mItem != null){
            if(mItem.isNews()){
                MobclickAgent.onEvent(this, "news_detail_news");
            }else if(mItem.isWeibo()){
                MobclickAgent.onEvent(this, "news_detail_weibo");
            }else if(mItem.isTwitter()){
                MobclickAgent.onEvent(this, "news_detail_twitter");
            }
        }

        // A missing extra closes the screen; the return stops before any of mItem's fields are
        // read.
        if(mItem == null){
            finish();
            return;
        }

        LogUtil.i(tag, "init data === originURL = "+mItem.originURL);

        mTimeTv.setText(""+mItem.getTimeString(mTimeTv.getContext()));


        // News items carry HTML text, so only they go through Html.fromHtml.
        if(mItem.isNews()){

            mContentTv.setText(Html.fromHtml(mItem.getHtmlText()));
        }else{
            mContentTv.setText(""+mItem.getContent());
        }
        if(TextUtils.isEmpty(mItem.originURL) || "null".equalsIgnoreCase(mItem.originURL)){
            // INVISIBLE rather than GONE keeps the link's space in the layout.
            mOriginView.setVisibility(View.INVISIBLE);
        }
    }
}
