/*
 * Lists coins from the static cache in FetchCoinsTask, sorted by name, filters them as the user
 * types and lets each row toggle a follow. initView copies and sorts the cached coins into mItems,
 * which the adapter is built on. Pull-to-refresh calls requestData, which starts a price fetch and
 * a coin fetch; the coin fetch's listener replaces mItems and ends the refresh. onCreate triggers
 * that refresh itself when the cache is null or empty. Every text change is passed to the
 * adapter's filter.
 */
package com.evtavex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtavex.base.BaseActivity;
import com.prinotia.model.CoinModel;
import com.prinotia.model.adapter.SearchAdapter;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.task.FetchCoinsPriceTask;
import com.prinotia.task.FetchCoinsTask;
import com.prinotia.util.LogUtil;
import com.prinotia.util.ToastUtil;
import com.prinotia.util.custom.FollowManager;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchActivity extends BaseActivity {
	private static final String tag = SearchActivity.class.getSimpleName();
	private View mSearchView;
	private ListView mListView;
	private PtrClassicFrameLayout mPtrLayout;
	private EditText editsearch;
	private SearchAdapter adapter;
	/**
	 * Backing list for the adapter; it is only cleared, filled and sorted in place, never
	 * reassigned, so the adapter and setAllItems both get this same object.
	 */
	private ArrayList<CoinModel> mItems = new ArrayList<CoinModel>();

	public static void launch(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		initView();
		initData();

		MobclickAgent.onEvent(this, "click_search");
		// Runs after initView has set the pull handler, so autoRefresh reaches requestData. With a
		// filled cache, the list comes from the cache alone.
		if (FetchCoinsTask.sCoins == null || FetchCoinsTask.sCoins.isEmpty()) {
			mPtrLayout.autoRefresh();
		}
	}

	/**
	 * Case-insensitive order by name: "btc", "Ada", "ETH" becomes "Ada", "btc", "ETH".
	 */
	private void sortItems() {
		Collections.sort(mItems, new Comparator<CoinModel>() {

			@Override
			public int compare(CoinModel lhs, CoinModel rhs) {
				return lhs.name.compareToIgnoreCase(rhs.name);
			}
		});
	}

	private void initView() {
		mSearchView = findViewById(R.id.search_search_tv);
		mSearchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		mListView = (ListView) findViewById(R.id.search_listview);
		editsearch = (EditText) findViewById(R.id.search_auto_text);
		LogUtil.i(tag, "s coins = " + FetchCoinsTask.sCoins);
		if (FetchCoinsTask.sCoins != null) {
			// Copies the cached coins into this list, so the later clear and sort calls on mItems
			// leave the static list's order and contents alone.
			mItems.addAll(FetchCoinsTask.sCoins);
		}
		sortItems();
		adapter = new SearchAdapter(this, mItems);
		mListView.setAdapter(adapter);
		// Follow toggle: a coin already followed is removed. Otherwise the follow URL analytic is
		// logged and the coin is added.
		adapter.setListener(new SearchAdapter.OnItemListener() {

			@Override
			public void onFollowClick(CoinModel coinModel) {
				if(FollowManager.hasCoin(coinModel)){
					MobclickAgent.onEvent(SearchActivity.this, "search_unfollow");
					FollowManager.removeFollowCoin(coinModel);
				}else{
					coinModel.analytic(SearchActivity.this, coinModel.followURL);
					MobclickAgent.onEvent(SearchActivity.this, "search_follow");
					FollowManager.putFollowCoin(coinModel);
				}		
			}
		});

		PtrHandler ptrHandler = new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Defers to the library's default check of whether the content can be pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData();
			}
		};
		mPtrLayout.setPtrHandler(ptrHandler);
	}

	private void requestData() {
		// The price fetch is started on its own and its result is not handled here; only the coin
		// fetch's listener updates the list.
		FetchCoinsPriceTask.excuteTask(this);
		FetchCoinsTask task = new FetchCoinsTask(this);
		task.setRequestListener(new FetchCoinsTask.RequestListener() {

			@Override
			public void start() {
			}

			@Override
			public void finish(ArrayList<CoinModel> items) {
				// An empty or null result keeps the current list and shows a failure toast. Both
				// branches call refreshComplete, so the refresh ends whether or not coins arrived.
				if (items != null && !items.isEmpty()) {
					mItems.clear();
					adapter.notifyDataSetChanged();
					mItems.addAll(items);
					sortItems();
					adapter.setAllItems(mItems);
					adapter.notifyDataSetChanged();
					mPtrLayout.refreshComplete();
				} else {
					ToastUtil.showToast(SearchActivity.this, R.string.op_failed);
					mPtrLayout.refreshComplete();
				}

			}
		});
		task.execute();
	}

	private void initData() {
		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-filters with the whole current text on each edit; typing "bt" filters first
				// by "b", then by "bt".
				String text = editsearch.getText().toString();
				adapter.filter(text);
			}
		});
	}
}
