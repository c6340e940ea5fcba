/*
 * Shows one news item passed in through the launch intent and, below it, three more recent items
 * fetched from a list endpoint. launch logs a click analytic and starts the activity with the
 * model as an extra. onCreate binds the views, then initView hides the related-news block, and
 * initData reads the model back, fills the main text and starts an AsyncTask. The task downloads
 * and parses the list off the main thread. onPostExecute reveals and fills the three slots only
 * when at least three items arrived, so initView must run before initData.
 */
package com.evtavex.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evtavex.base.BaseActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;
import com.prinotia.util.NetUtil;
import com.prinotia.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNewsDetailActivity extends BaseActivity {
	private static final String tag = PushNewsDetailActivity.class.getSimpleName();
	
    /**
     * Intent extra key shared by launch, which writes the model, and initData, which reads it
     * back.
     */
    private static final String KEY_NEWS_MODEl = "key_news_model";

  
	private TextView mContentTv;
	private TextView mTimeTv;
	private View mShareView;
	private View mBackView;

	private View mShareSplitView;

	private View mNewsSplitView;
	private View mNews1View;
	private TextView mNews1TimeTextView;
	private TextView mNews1ContentView;

	private View mNews2View;

	private TextView mNews2TimeTextView;
	private TextView mNews2ContentView;
	private View mNews3View;
	private TextView mNews3TimeTextView;
	private TextView mNews3ContentView;
	
	/**
	 * Item shown on this screen, set in initData and read by both share listeners; it stays null
	 * until initData runs.
	 */
	private NewsModel mItem;
	
	/**
	 * A null model is still passed on: the analytic call is skipped, and the started activity then
	 * finishes itself in initData.
	 */
	public static void launch(Context context, NewsModel model){
		LogUtil.i(tag, "model = " + model);
		if(model != null){
			model.analytic(context, model.clickURL);
		}
		
		Intent intent = new Intent(context, PushNewsDetailActivity.class);
		// Read back in initData with getSerializableExtra under the same key and cast to
		// NewsModel.
		intent.putExtra(KEY_NEWS_MODEl, model);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_news_detail_activity);
		MobclickAgent.onEvent(this, "news_detail");
		mContentTv = (TextView) findViewById(R.id.news_detail_content_tv);
		mShareView = findViewById(R.id.news_detail_share_rl);
		mTimeTv = (TextView) findViewById(R.id.news_detail_time_tv);
		mShareSplitView = findViewById(R.id.news_detail_share_split_tv);
		
		// Share logs the share URL analytic and opens the share flow. It then records one generic
		// event plus at most one type-specific event, checked in the order news, weibo, twitter.
		mShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
		
		// The split view gets the same share behaviour as the share row, so a change to one
		// listener should be mirrored here.
		mShareSplitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
		
		// initView has to run first: it looks up and hides the related-news slots that the
		// background task started in initData may later fill and show.
		initView();
		initData();
	}
	
	private void initView() {
		mNewsSplitView = findViewById(R.id.news_split_tv);
		mNews1View = findViewById(R.id.news_detail_rl_1);
		mNews1TimeTextView = (TextView) findViewById(R.id.news_detail_time_tv1);
		mNews1ContentView = (TextView) findViewById(R.id.news_detail_content_tv1);
		
		mNews2View = findViewById(R.id.news_detail_rl_2);
		mNews2TimeTextView = (TextView) findViewById(R.id.news_detail_time_tv2);
		mNews2ContentView = (TextView) findViewById(R.id.news_detail_content_tv2);
		
		mNews3View = findViewById(R.id.news_detail_rl_3);
		mNews3TimeTextView = (TextView) findViewById(R.id.news_detail_time_tv3);
		mNews3ContentView = (TextView) findViewById(R.id.news_detail_content_tv3);
		
		// The related block stays hidden until updateNewNews receives at least three items.
		mNewsSplitView.setVisibility(View.GONE);
		mNews1View.setVisibility(View.GONE);
		mNews2View.setVisibility(View.GONE);
		mNews3View.setVisibility(View.GONE);
		
	}

	private void initData() {
		// Type events are logged only for a non-null item; the null case is handled just below.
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
		
		// A missing extra ends the screen here, before any field of mItem is read.
		if (mItem == null) {
			finish();
			return;
		}
		
		LogUtil.i(tag, "init data === originURL = " + mItem.originURL);
		mTimeTv.setText("" + mItem.getTimeString(mTimeTv.getContext()));
		
		// The time text is filled but then hidden, so it does not appear on this screen.
		mTimeTv.setVisibility(View.GONE);
		// Only news items are rendered as HTML; other kinds show their content as plain text,
		// where "" + turns a null content into the text null.
		if (mItem.isNews()) {
			mContentTv.setText(Html.fromHtml(mItem.getHtmlText()));
		} else {
			mContentTv.setText("" + mItem.getContent());
		}
		
		final PushNewsDetailActivity activity = this;
		// doInBackground runs off the main thread; onPostExecute runs on the main thread, so the
		// view updates happen there.
		new AsyncTask<Void, Void, List<NewsModel>>() {

			@Override
			protected List<NewsModel> doInBackground(Void... params) {
				String url = "http://api.example/v1/news/list?tag=lives&skip=0&limit=20";
				
				String result = NetUtil.requestData(activity, url);
				List<NewsModel> list = new ArrayList<NewsModel>();
				try {
					// A response that cannot be parsed, or has no "res" array (optJSONArray gives
					// null, so length() throws), lands in the catch and leaves the list empty or
					// partly filled.
					JSONObject object = new JSONObject(result);
					JSONArray array = object.optJSONArray("res");
					if (array.length() > 0) {
						LogUtil.i(tag, "onResponse json array = " + array.length());
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);

							NewsModel model = new NewsModel(obj);
							list.add(model);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return list;
			}
			
			@Override
			protected void onPostExecute(List<NewsModel> result) {
				super.onPostExecute(result);
				// The size check covers the null and empty cases too. For example, a response with
				// 2 items keeps the section hidden; with 20 items only the first three are shown.
				if(result != null && !result.isEmpty() && result.size() >= 3){
					updateNewNews(result);
				}
			}
			
		}.execute();
	
	}

	/**
	 * Expects at least three items; indices 0 to 2 fill slots 1 to 3 in list order, and the time
	 * strings use mTimeTv's context.
	 */
	private void updateNewNews(List<NewsModel> result) {
		mNewsSplitView.setVisibility(View.VISIBLE);
		mNews1View.setVisibility(View.VISIBLE);
		mNews2View.setVisibility(View.VISIBLE);
		mNews3View.setVisibility(View.VISIBLE);
		mNews1TimeTextView.setText("" + result.get(0).getTimeString(mTimeTv.getContext()));
		mNews2TimeTextView.setText("" + result.get(1).getTimeString(mTimeTv.getContext()));
		mNews3TimeTextView.setText("" + result.get(2).getTimeString(mTimeTv.getContext()));
		mNews1ContentView.setText(Html.fromHtml(result.get(0).getHtmlText()));
		mNews2ContentView.setText(Html.fromHtml(result.get(1).getHtmlText()));
		mNews3ContentView.setText(Html.fromHtml(result.get(2).getHtmlText()));
	}

}
