/*
 * Shows a pull-to-refresh list of news items fetched in pages of 20 from a Retrofit service, with
 * the channel chosen by the type argument. A pull refresh requests from offset 0 and replaces the
 * list on reply. Load-more, from the adapter or from a tap on a failed footer, asks from the
 * current item count and appends. isRequesting allows one call at a time, and noMore blocks
 * load-more after an empty page until the next refresh. A footer row shows loading, failed or
 * no-more state, and a network notice appears when a failure leaves the list empty; subclasses
 * change the adapter through initAdapter and clicks through initView.
 */
package com.evtavex.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavex.base.BaseFragment;
import com.prinotia.http.ApiService;
import com.prinotia.model.NewsModel;
import com.prinotia.model.adapter.NewsAdapter;
import com.prinotia.newscryptocurrency.Const;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.DeviceUtil;
import com.prinotia.util.LogUtil;
import com.prinotia.util.NetUtil;
import com.prinotia.util.ToastUtil;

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

public class ContentFragment extends BaseFragment {

    private static final String tag = ContentFragment.class.getSimpleName();

    /**
     * Filled by requestData and handed to the adapter in initAdapter; each change is followed by
     * notifyDataSetChanged.
     */
    protected List<NewsModel> mItems = new ArrayList<>();

    protected NewsAdapter mAdapter;

    protected LoadingFooterView mFooterView;
    protected ListView mListView;

    private TextView mNetworkView;

    /**
     * Set while a call is in flight and cleared in both callbacks; further requests return early
     * until then.
     */
    private boolean isRequesting = false;

    /**
     * Set when a page comes back empty; it blocks load-more but not a pull refresh, whose reply
     * clears it.
     */
    private boolean noMore = false;

    private PtrClassicFrameLayout mPtrLayout;

    public static final String KEY_TYPE = "key_type";

    /**
     * Values for KEY_TYPE; any value other than weibo or twitter fetches the lives channel.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_TWITTER = 2;


    private int mResType;


    /**
     * onCreate reads the type back from the arguments, so instances need to come from this factory
     * or carry the same bundle.
     */
    public static ContentFragment newInstance(int res_type){

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, res_type);

        ContentFragment contentFragment = new ContentFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResType = getArguments().getInt(KEY_TYPE);
        LogUtil.i(tag, "onCreate res type = "+mResType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment, null, false);
        initView(view);
        // initView has set mPtrLayout by now; autoRefresh ends in onRefreshBegin, which loads the
        // first page.
        mPtrLayout.autoRefresh();
        return view;
    }

    /**
     * Hook for subclasses; it must set mAdapter, since initView uses it right after.
     */
    protected void initAdapter() {

        mAdapter = new NewsAdapter(getContext(), mItems);
    }

    protected void initView(View view) {

        mPtrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
        mNetworkView = (TextView) view.findViewById(R.id.network_tv);
        mListView = (ListView) view.findViewById(R.id.content_listview);

        mNetworkView.setVisibility(View.GONE);

        mNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline, the notice opens system settings, with a toast if that screen can't
                // start; online, it retries through a refresh.
                if (!NetUtil.isNetworkAvailable(v.getContext())) {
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

        // Must run before the listener and setAdapter calls below, which use mAdapter.
        initAdapter();

        mAdapter.setListener(new NewsAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                requestData(false);
            }
        });

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions at or past mItems.size() are the footer row added in initFooterView;
                // item rows get no action here.
                if (position >= mItems.size()) {

                    ToastUtil.showToast(view.getContext(), R.string.op_failed);
                }
            }
        });

        PtrHandler ptrHandler = new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the list can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        };

        mPtrLayout.setPtrHandler(ptrHandler);

        initFooterView();
    }

    protected void initFooterView() {

        mFooterView = (LoadingFooterView) LayoutInflater.from(getContext()).inflate(R.layout.list_loading_footer, null);

        mFooterView.setLoadFailedSendRequestListener(new LoadingFooterView.LoadFailedSendRequestListener() {
            @Override
            public void onClick(View view) {

                requestData(false);
            }
        });

        // The footer is 60 dp tall, converted to pixels for this display.
        int height = DeviceUtil.dip2px(getContext(), 60.0F);

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        mFooterView.setLayoutParams(lp);
        mFooterView.setGravity(Gravity.CENTER);
        // Added as a selectable footer, but hidden until a load result shows it.
        mListView.addFooterView(mFooterView, null, true);
        mFooterView.setVisibility(View.GONE);
    }

    private void startLoadingView() {

        mFooterView.setText(R.string.loading);
        mFooterView.setVisibility(View.VISIBLE);
    }

    public static final int SUCCESED = 1;

    public static final int FAILED = 2;

    public static final int NOMORE = 3;

    private void finishLoadingView(int result) {

        switch (result) {

            // After a page loads, the footer returns to the loading row, ready for the next page.
            case SUCCESED:
                mFooterView.showNoMore(false);
                startLoadingView();
                break;

            case FAILED:
                mFooterView.setText(R.string.load_failed);
                mFooterView.setVisibility(View.VISIBLE);
                break;

            // Switches to the no-more row; visibility is left as it was.
            case NOMORE:
                mFooterView.setText(R.string.no_more);
                mFooterView.showNoMore(true);
                break;

            default:
                break;
        }

    }

    private void requestData(final boolean pull_request){

        // The network notice is hidden first, even when the call is then skipped.
        if(mNetworkView.getVisibility() == View.VISIBLE){
            mNetworkView.setVisibility(View.GONE);
        }

        if(isRequesting){
            return ;
        }

        if(noMore && !pull_request){
            LogUtil.i(tag, "no more");
            return;
        }

        isRequesting = true;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.news.example").build();

        ApiService service = retrofit.create(ApiService.class);

        int skip;

        // A refresh starts at 0; load-more skips what is loaded, so 40 items give skip 40 and ask
        // for the next 20.
        if(pull_request){
            skip = 0;
        }else{
            skip = mItems.size();
        }

        Call<ResponseBody> repos = service.list_news("lives",skip, 20);

        // When Const.PARAMS.isAdmin is set, the overload that also takes the current time in
        // milliseconds replaces the call.
        if(Const.PARAMS.isAdmin) {
            repos = service.list_news("lives",skip, 20, System.currentTimeMillis());
        }

        // The lives call made above stays for TYPE_NEWS and any other type; weibo and twitter
        // replace it.
        if (mResType == TYPE_WEIBO) {
            repos = service.list_news("weibo",skip, 20);

            if(Const.PARAMS.isAdmin) {
                repos = service.list_news("weibo",skip, 20, System.currentTimeMillis());
            }
        } else if (mResType == TYPE_TWITTER) {
            repos = service.list_news("twitter", skip, 20);

            if(Const.PARAMS.isAdmin){
                repos = service.list_news("twitter", skip, 20, System.currentTimeMillis());
            }
        }


        // Retrofit on Android runs these callbacks on the main thread, so they touch views and
        // mItems directly.
        repos.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mPtrLayout.refreshComplete();
                isRequesting = false;
                // The list is cleared only once the reply arrives, so the old items stay visible
                // during a refresh.
                if(pull_request){

                    noMore = false;

                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                }

                LogUtil.i(tag, "onResponse");

                try{
                    JSONArray jsonArray = new JSONObject(response.body().string()).optJSONArray("res");
                    // An empty page ends paging; after a refresh it also leaves the list empty.
                    if(jsonArray.length() <= 0){
                        noMore = true;

                        finishLoadingView(NOMORE);
                        return ;
                    }
                    LogUtil.i(tag, "onResponse json array = "+jsonArray.length());
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        NewsModel model = new NewsModel(object);
                        mItems.add(model);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // An error status or a body without "res" is reported as a failed load.
                    mAdapter.notifyDataSetChanged();
                    // Calls this callback's own onFailure directly, reusing its reset and footer
                    // handling.
                    onFailure(call, e);
                    return;
                }

                mAdapter.notifyDataSetChanged();

                finishLoadingView(SUCCESED);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                mPtrLayout.refreshComplete();

                isRequesting = false;
                LogUtil.i(tag, "onFailure Throwable == "+t);
                mPtrLayout.refreshComplete();
                // The notice appears only when no item is left to show; otherwise the footer alone
                // reports the failure.
                if(mItems == null || mItems.isEmpty()){
                    mNetworkView.setVisibility(View.VISIBLE);
                }

                finishLoadingView(FAILED);
            }
        });
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // mListView is null until onCreateView has run.
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }
}
