/*
 * Paged feed like its parent that renders rows with NewsWeiboAdapter and replaces the item click
 * handler, so a tapped row opens its origin URL in WebActivity. The channel still follows the type
 * argument, so creators pass TYPE_WEIBO.
 */
package com.evtavex.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prinotia.model.NewsModel;
import com.prinotia.model.adapter.NewsWeiboAdapter;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.ToastUtil;

public class ContentWeiboFragment extends ContentFragment {
    public static ContentWeiboFragment newInstance(int res_type) {

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, res_type);

        ContentWeiboFragment contentFragment = new ContentWeiboFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new NewsWeiboAdapter(getContext(), mItems);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        if (mListView != null) {
            // Replaces the listener set in super.initView, which has to run first; positions at or
            // past mItems.size() are the loading footer and only show a toast.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (position >= mItems.size()) {

                        ToastUtil.showToast(view.getContext(), R.string.op_failed);
                    } else {

                        NewsModel model = mItems.get(position);
                        // A null model or an empty origin URL gives a failure toast instead of
                        // opening a page.
                        if (model != null && !TextUtils.isEmpty(model.originURL)) {

                            WebActivity.launch(view.getContext(), model.originURL);
                        } else {

                            ToastUtil.showToast(view.getContext(), R.string.op_failed);
                        }
                    }
                }
            });
        }
    }
}
