/*
 * Turns a list of NewsModel items into recycled news_item rows. The adapter keeps the caller's
 * list itself, not a copy, so items the caller appends are what getCount and getView see. getView
 * reuses each row's ViewHolder, fills the HTML text and time label, and rebinds click handlers for
 * the row's current item. It also pulls the LoadMoreListener when a row near the end is bound.
 */
package com.prinotia.model.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtavex.view.NewsDetailActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;
import com.prinotia.util.ShareUtil;

import java.util.List;

/**
 * Rows of news flashes: text, time and share icon. Tapping the text opens the item's detail, and
 * binding a row within the last five asks the listener for the next page.
 */
public class NewsAdapter extends BaseAdapter {

    private static final String tag = NewsAdapter.class.getSimpleName();

    protected Context mContext;

    protected List<NewsModel> mItems;

    /**
     * Optional. While it is null, no paging request is made.
     */
    protected LoadMoreListener mListener;

    public NewsAdapter(Context context, List<NewsModel> items) {
        mContext = context;
        mItems = items;
    }

    public void setListener(LoadMoreListener listener) {
        this.mListener = listener;
    }

    public interface LoadMoreListener {
        void loadMore();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public NewsModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes if items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LogUtil.i(tag, "get view position = " + position + " view = " + convertView);

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its holder is stored in the tag
        // so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);

            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.news_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.news_time_tv);
            // Kept as a plain View because the share icon is only given a click handler.
            holder.imageView = convertView.findViewById(R.id.news_item_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click handlers capture this row's item. They are replaced on every bind, so
        // a recycled row never opens the item it showed before.
        final NewsModel model = mItems.get(position);

        holder.content.setText(Html.fromHtml(model.getHtmlText()));
        holder.timeTv.setText("" + model.getTimeString(mContext));

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsDetailActivity.launch(view.getContext(), model);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share URL is reported for analytics before the share view is built.
                model.analytic(view.getContext(), model.shareURL);

                ShareUtil.shareView(view.getContext(), model);
            }
        });

        // With 20 items, rows 16 to 19 trigger a request (16 + 5 = 21 > 20) and row 15 does not
        // (20 > 20 is false). Every bind of those rows calls the listener again.
        if (mListener != null && position + 5 > mItems.size()) {
            mListener.loadMore();
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView content;
        TextView timeTv;
        View imageView;
    }
}
