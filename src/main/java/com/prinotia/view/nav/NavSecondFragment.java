/*
 * Shows a pull-to-refresh, paged list of news items filtered by the coins the user follows. A
 * header strip above the list shows each followed coin with its price and change. A pull refresh,
 * showing or resuming the fragment, or the network notice calls requestData(true), which restarts
 * at offset zero. The adapter's load-more callback and the footer's retry call requestData(false),
 * which appends from the current item count. Results land in mItems, which the adapter was built
 * with. isRequesting drops any call made while a request is in flight, and noMore stops load-more
 * after an empty page until the next pull refresh.
 */
package com.prinotia.view.nav;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evtavex.view.LoadingFooterView;
import com.evtavex.view.SearchActivity;
import com.evtavex.view.WebActivity;
import com.prinotia.http.ApiService;
import com.prinotia.model.CoinModel;
import com.prinotia.model.NewsModel;
import com.prinotia.model.adapter.NewsFollowAdapter;
import com.prinotia.newscryptocurrency.Const;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.task.FetchCoinsPriceTask;
import com.prinotia.util.DeviceUtil;
import com.prinotia.util.LogUtil;
import com.prinotia.util.NetUtil;
import com.prinotia.util.ToastUtil;
import com.prinotia.util.custom.FollowManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NavSecondFragment extends NavBaseFragment {

    private static final String tag = NavSecondFragment.class.getSimpleName();

    private View mHeaderView;
    private PtrClassicFrameLayout mPtrLayout;
    private TextView mNetworkView;
    protected LoadingFooterView mFooterView;

    public static final String KEY_TYPE = "key_type";

    private ListView mListView;

    /**
     * Read from the arguments in onCreate; stays TYPE_NEWS when there are none.
     */
    private int mResType = TYPE_NEWS;

    public static final int TYPE_NEWS    = 0;
    public static final int TYPE_WEIBO   = 1;
    public static final int TYPE_TWITTER = 2;

    protected View    mSearchView;
    protected NewsFollowAdapter mAdapter;

    private LinearLayout mFollowLLView;

    /**
     * Result codes that finishLoadingView maps to footer states.
     */
    public static final int SUCCESED = 1;
    public static final int FAILED   = 2;
    public static final int NOMORE   = 3;

    /**
     *
     * @param res_type 0是新闻，1是weibi
     * @return NavSecondFragment实例
     */

    public static NavSecondFragment newInstance(int res_type) {

        // The type goes into the argument bundle under KEY_TYPE so onCreate can read it back,
        // including after the system recreates the fragment.
        Bundle args = new Bundle();

        args.putInt(KEY_TYPE, res_type);

        NavSecondFragment contentFragment = new NavSecondFragment();

        contentFragment.setArguments(args);

        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the plain constructor instead of
        // newInstance, which leaves the TYPE_NEWS default.
        if (getArguments() != null) {
            mResType = getArguments().getInt(KEY_TYPE);
        }

        LogUtil.i(tag, "follow coins == " + FollowManager.getFollowCoins());
        LogUtil.i(tag, "onCreate res type = " + mResType);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_second_fragment, null, false);
        initView(view);
        // Runs the pull-to-refresh handler set up in initView, so the first page loads as soon as
        // the view exists; initView must come first or no handler is attached.
        mPtrLayout.autoRefresh();
        return view;
    }

    /**
     * 初始化 NewsFollowAdapter对象
     */
    protected void initAdapter() {
        // Called from initView before the load-more listener and setAdapter, so an override must
        // leave mAdapter non-null; it is built over mItems, the list the request callbacks fill.
        mAdapter = new NewsFollowAdapter(getContext(), mItems);
    }



    /**
     * Creates mAdapter midway, so initFollowView and initFooterView run last because they need
     * both mAdapter and mListView.
     */
    private void initView(View view) {

        mSearchView = view.findViewById(R.id.search_iv);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.launch(v.getContext());
            }
        });
        mHeaderView = LayoutInflater.from(view.getContext())
                .inflate(R.layout.follow_coin_price_layout, null);
        mFollowLLView = (LinearLayout) mHeaderView.findViewById(R.id.follow_sv_ll);

        mPtrLayout = (PtrClassicFrameLayout)view.findViewById(R.id.store_house_ptr_frame);
        mNetworkView = (TextView) view.findViewById(R.id.network_tv);
        mListView = (ListView) view.findViewById(R.id.content_listview);
        // The header goes in before setAdapter below, because ListView on older platforms rejects
        // a header added after an adapter is set.
        mListView.addHeaderView(mHeaderView);
        mNetworkView.setVisibility(View.GONE);
        mNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, a tap opens system settings; when online, the same tap retries
                // with a pull refresh.
                if (!NetUtil.isNetworkAvailable(v.getContext())) {

                    // startActivity throws if nothing handles the settings intent, which is
                    // reported as a failure toast.
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);

                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(getContext(), R.string.op_failed);
                        e.printStackTrace();
                    }
                } else {
                    mPtrLayout.autoRefresh();
                }

            }
        });
        initAdapter();

        // Load-more appends the next page starting at offset mItems.size().
        mAdapter.setListener(new NewsFollowAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                requestData(false);
            }
        });




        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header, so list rows are shifted down by one; for example,
                // tapping the first news row gives position 1, which becomes index 0.
                if(position > 0){
                    position--;
                }

                // With 20 items the footer sits at position 21 and becomes 20, which is past the
                // end, so it shows the failure toast instead of opening anything.
                if(position >= mItems.size()){
                    ToastUtil.showToast(view.getContext() , R.string.op_failed);
                } else {

                    NewsModel model = mItems.get(position);

                    // Only items flagged as weibo open their original URL; other items do nothing
                    // here.
                    if(model.isWeibo()){
                        WebActivity.launch(view.getContext() , model.originURL);
                    }

                }


            }
        });


        PtrHandler ptrHandler = new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing noMore lets load-more work again after an earlier empty page.
                noMore = false;
                requestData(true);
            }
        };



        mPtrLayout.setPtrHandler(ptrHandler);
        initFollowView();
        initFooterView();
    }

    /**
     * Emptied when a pull-refresh response arrives and appended to by every successful page.
     */
    protected List<NewsModel> mItems = new ArrayList<>();

    /**
     * Set before the call is enqueued and cleared in both callbacks; while true, requestData
     * returns at once.
     */
    private boolean isRequesting = false;
    /**
     * Set when a page comes back empty; it blocks load-more but never a pull refresh.
     */
    private boolean noMore = false;



    /**
     * Both the strip and the adapter's highlight words are cleared first and then refilled from
     * the same follow list, so repeated calls do not duplicate entries. The guard skips the work
     * before the header exists or when getContext is null because the fragment is not attached.
     */
    private void initFollowView() {
        if (mFollowLLView != null && getContext() != null) {


            LogUtil.i(tag, "initFollowView");
            mAdapter.getHighLightWords().clear();
            mFollowLLView.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());



            // One row per followed coin: upper-cased name, unfollow button, price and change.
            for (final CoinModel model : FollowManager.getFollowCoins()) {
                View view = inflater.inflate(R.layout.follow_coin_item, null);

                View unfollow = view.findViewById(R.id.follow_coin_iv);


                unfollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // model is final, so each button's listener keeps its own coin name.
                        checkFollowCoin(v.getContext() , model.name);

                    }
                });

                TextView textView = (TextView) view.findViewById(R.id.follow_coin_tv);

                textView.setText(model.name.toUpperCase());
                mFollowLLView.addView(view);
                mAdapter.getHighLightWords().add(model.name);

                TextView priceTv = (TextView) view.findViewById(R.id.coin_price_tv);
                TextView pricePercentTv = (TextView) view.findViewById(R.id.coin_price_percent_tv);

                double coinPrice = FetchCoinsPriceTask.coinPrice(model);
                double coinPricePercent = FetchCoinsPriceTask.coinPriceChangePercent(model);

                LogUtil.i(tag , "coinPrice = " + coinPrice + " coinPricePercent = " + coinPricePercent);

                // Double.MAX_VALUE is treated as no known price and shown as dashes; otherwise the
                // price gets three decimals, so 1234.5 becomes "$1234.500".
                if(coinPrice != Double.MAX_VALUE){
                    priceTv.setText("$"+String.format("%.3f" ,coinPrice));
                } else {
                    priceTv.setText("--");
                }

                // A change of zero or more gets a plus sign and the rise colour, so 2.5 becomes
                // "+2.500%"; -1.25 becomes "-1.250%" in the fall colour.
                if(coinPricePercent != Double.MAX_VALUE){
                    pricePercentTv.setTextColor(getContext().getResources().getColor(coinPricePercent >= 0 ? R.color.coin_rise_color : R.color.coin_fall_color));
                    pricePercentTv.setText((coinPricePercent >= 0 ? "+" : "")+String.format("%.3f" ,coinPricePercent) + "%");

                } else {
                    pricePercentTv.setTextColor(getContext().getResources().getColor(R.color.coin_price_color));
                    pricePercentTv.setText("--");
                }


            }

        }
    }

    /**
     * A null list or a single followed coin only gets a toast saying at least one coin must stay
     * followed. Otherwise a yes/no dialog asks first, and only the positive button calls
     * refreshFollow.
     */
    private void checkFollowCoin(Context context , final String coinName) {

        if(FollowManager.getFollowCoins() == null || FollowManager.getFollowCoins().size() <= 1){
            ToastUtil.showToast(context, "亲，不能再取消了，至少需要订阅一个");
        } else {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title("提示")
                    .content("是否取消对【" + coinName + "】的订阅？")
                    .positiveText("是")
                    .negativeText("否");


            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    if(which == DialogAction.POSITIVE){
                        refreshFollow(coinName);
                    }

                }
            });


            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    LogUtil.i(tag , "onSelection position = " +position);


                }
            });

            builder.show();
        }
    }


    /**
     * 初始化底部刷新View
     */
    protected void initFooterView() {

        // The footer starts hidden and only appears once a request result is reported. Its retry
        // callback calls requestData(false), which asks again from the same offset because a
        // failed page adds nothing to mItems.
        mFooterView = (LoadingFooterView) LayoutInflater.from(getContext()).inflate(R.layout.list_loading_footer, null);
        // 失败需要从新加载，显细节
        mFooterView.setLoadFailedSendRequestListener(new LoadingFooterView.LoadFailedSendRequestListener() {
            @Override
            public void onClick(View view) {
                requestData(false);
            }
        });

        // 60dp converted to pixels for the screen density.
        int height = DeviceUtil.dip2px(getContext(), 60);

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);

        mFooterView.setLayoutParams(lp);
        mFooterView.setGravity(Gravity.CENTER);


        // Added as selectable, so a footer tap reaches the item click handler.
        mListView.addFooterView(mFooterView, null, true);
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * Used after a successful page, so the footer reads "loading" while the adapter may ask for
     * the next page.
     */
    private void startLoadingView() {
        mFooterView.setText(R.string.loading);
        mFooterView.setVisibility(View.VISIBLE);
    }

    /**
     * Codes other than the three constants leave the footer as it is.
     */
    private void finishLoadingView(int result) {
        switch (result) {
            case SUCCESED:
                // Clears any end-of-data state left by an earlier NOMORE.
                mFooterView.showNoMore(false);
                startLoadingView();
                break;
            case FAILED:
                mFooterView.setText(R.string.load_failed);
                mFooterView.setVisibility(View.VISIBLE);
                break;
            case NOMORE:
                mFooterView.setText(R.string.no_more);
                mFooterView.showNoMore(true);
                break;
            default:
                break;
        }


    }


    /**
     * @param pull_request
     */
    private void requestData(final boolean pull_request) {

        // A pull request uses skip 0 and replaces mItems when the answer arrives; otherwise skip
        // is mItems.size() and the answer is appended. Pages hold 20 items.
        LogUtil.i(tag, "requestData pull_request = " + pull_request);
        // Each new attempt hides the network notice; onFailure shows it again if the list is still
        // empty.
        if(mNetworkView.getVisibility() == View.VISIBLE){
            mNetworkView.setVisibility(View.GONE);

        }

        if(isRequesting){
            return;
        }

        if(noMore && !pull_request){
            LogUtil.i(tag, "no more");
            return;
        }






        // Starts a coin price fetch with every page request; the header reads prices back through
        // FetchCoinsPriceTask when initFollowView runs after a successful page.
        FetchCoinsPriceTask.excuteTask(getContext());

        // Set before the call is built, so calls made meanwhile return at the check above.
        isRequesting = true;
        // No converter is added, so responses arrive as a raw ResponseBody and are parsed by hand
        // below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://backend.newsfeed.example")
                .build();

        ApiService service = retrofit.create(ApiService.class);
        int skip;
        if(pull_request){

            skip = 0;

        } else{
            skip = mItems.size();
        }

        // Builds a lower-case, comma-separated tag from the followed coins; for example, BTC and
        // Eth give "BTC,Eth,", then "BTC,Eth" after the trailing comma is dropped, then "btc,eth".
        // No followed coins gives an empty tag.
        String followTag = "";
        for (CoinModel model : FollowManager.getFollowCoins()) {

            followTag += (model.name +",");
        }

        if(followTag.length() > 0){
            followTag = followTag.substring(0 , followTag.length() - 1);

        }

        followTag = followTag.toLowerCase();

        Call<ResponseBody> repos = service.list_news(followTag , skip , 20);
        // Admin builds swap in the overload that also sends the current time in milliseconds.
        if(Const.PARAMS.isAdmin){
            repos = service.list_news(followTag , skip , 20 , System.currentTimeMillis());
        }




        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // mItems directly.
        repos.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mPtrLayout.refreshComplete();
                isRequesting = false;
                // Clearing on arrival rather than at the start of the pull keeps the old items on
                // screen until an answer comes. It happens before the body is checked, so a pull
                // whose body fails to parse leaves the list empty.
                if(pull_request){
                    noMore = false;
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                }

                LogUtil.i(tag, "onResponse");
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray jsonArray = json.optJSONArray("res");


                    // An empty "res" array ends paging: noMore blocks load-more and the footer
                    // shows the end state, while the header strip is not rebuilt.
                    if(jsonArray.length() <= 0){
                        noMore = true;
                        finishLoadingView(NOMORE);
                        return;

                    } else {

                        LogUtil.i(tag ,"onResponse json array = " + jsonArray.length());
                        // Each element becomes a NewsModel appended in server order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            json = jsonArray.optJSONObject(i);
                            NewsModel model = new NewsModel(json);
                            mItems.add(model);
                        }

                    }


                } catch (Exception e){
                    e.printStackTrace();
                    // An error status or a body without "res" is reported as a failed load.
                    mAdapter.notifyDataSetChanged();
                    onFailure(call, e);
                    return;
                }

                mAdapter.notifyDataSetChanged();
                mPtrLayout.refreshComplete();

                // Rebuilds the header so prices fetched since the last build show up.
                initFollowView();
                finishLoadingView(SUCCESED);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isRequesting = false;
                LogUtil.i(tag, "onFailure Throwable == " +t);
                mPtrLayout.refreshComplete();
                if(mItems == null || mItems.isEmpty()){
                    mNetworkView.setVisibility(View.VISIBLE);
                }
                finishLoadingView(FAILED);
            }
        });

    }


    /**
     * An outside reload request becomes a pull refresh from offset zero.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        mPtrLayout.autoRefresh();
    }

    /**
     * After removing the coin, visibleHint reloads the list with the new follow tag and rebuilds
     * the header without that coin.
     */
    public void refreshFollow(String coinName){

        FollowManager.removeFollowCoin(coinName);
        visibleHint(true);
    }

    /**
     * Every resume reloads the first page and rebuilds the follow header.
     */
    @Override
    public void onResume() {
        super.onResume();

        visibleHint(true);
    }

    /**
     * Both null checks make calls before onCreateView do nothing here; false is only passed on to
     * super.
     */
    @Override
    public void visibleHint(boolean isVisibleToUser) {
        super.visibleHint(isVisibleToUser);

        LogUtil.i(tag, "visibleHint isVisibleToUser = " + isVisibleToUser);
        if(mPtrLayout != null && isVisibleToUser){
            mPtrLayout.autoRefresh();
        }

        if(mFollowLLView != null && isVisibleToUser){
            initFollowView();
        }

    }

    /**
     * mListView is null until onCreateView has run.
     */
    @Override
    public void scrollToTop() {
        super.scrollToTop();

        if(mListView != null){
            mListView.smoothScrollToPosition(0);
        }


    }
}
