/*
 * Same paged feed as its parent, but rows are built by NewsTwitterAdapter; the channel still
 * follows the type argument, so creators pass TYPE_TWITTER.
 */
package com.evtavex.view;

import android.os.Bundle;

import com.prinotia.model.adapter.NewsTwitterAdapter;

public class ContentTwitterFragment extends ContentFragment {
    public static ContentTwitterFragment newInstance(int res_type) {

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, res_type);

        ContentTwitterFragment contentFragment = new ContentTwitterFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new NewsTwitterAdapter(getContext(), mItems);
    }
}
