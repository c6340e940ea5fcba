/*
 * Builds list rows for social-post news items: author avatar, name and time, post text, a share
 * button and a grid of image thumbnails. Rows are recycled through a ViewHolder kept in each
 * view's tag, and every call rebinds all fields and listeners from mItems at the given position.
 * Binding a row near the end asks the inherited listener to load more, and tapping a thumbnail
 * opens the image browser at that image's index.
 */
package com.prinotia.model.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.view.ImageBrowseActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.DeviceUtil;
import com.prinotia.util.GlideUtil;
import com.prinotia.util.LogUtil;
import com.prinotia.util.ShareUtil;

import java.util.List;

public class NewsWeiboAdapter extends NewsAdapter {
    private static final String tag = NewsWeiboAdapter.class.getSimpleName();

    public NewsWeiboAdapter(Context context, List<NewsModel> items) {
        super(context, items);
    }

    /**
     * Runs for every visible row, so texts, listeners and image visibility are all reset here;
     * otherwise a recycled row would keep the previous item's data.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.i(tag, "get view position = " + position + " view = " + convertView);
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_weibo_item, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.news_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.news_time_tv);
            holder.imageView = convertView.findViewById(R.id.news_item_iv);
            holder.authorIv = (ImageView) convertView.findViewById(R.id.author_iv);
            holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
            holder.authorTimeTv = (TextView) convertView.findViewById(R.id.author_time_tv);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.grid_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsModel model = mItems.get(position);
        GlideUtil.loadImageCycle(mContext, model.avatar, holder.authorIv, 18);
        holder.authorTv.setText("" + model.author);
        holder.authorTimeTv.setText("" + model.getTimeString(mContext));
        holder.timeTv.setText("" + model.getTimeString(mContext));
        holder.content.setText("" + mItems.get(position).getContent());
        // Passes the share URL to model.analytic before handing the model to ShareUtil.shareView.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.analytic(v.getContext(), model.shareURL);
                ShareUtil.shareView(v.getContext(), model);
            }
        });
        // Fires for each bound row among the last four. With 20 items, positions 16 to 19 give 21
        // to 24, which all exceed 20, so loadMore can be called several times in a row.
        if (mListener != null && (position + 5) > mItems.size()) {
            mListener.loadMore();
        }

        // The image views come from the layout, so the grid's child count bounds the loop; images
        // past that count are not shown.
        for (int i = 0; i < holder.gridLayout.getChildCount(); i++) {
            final ImageView imageView = (ImageView) holder.gridLayout.getChildAt(i);
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) imageView.getLayoutParams();
            // Makes three square cells per row. For a 1080 px display and a 26 dp margin worth 78
            // px, each cell is (1080 - 78) / 3 = 334 px wide and high.
            layoutParams.width = (DeviceUtil.getDisplayW(mContext) - DeviceUtil.dip2px(mContext, 26)) / 3;
            layoutParams.height = layoutParams.width;
            imageView.setLayoutParams(layoutParams);
            final int imageIndex = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBrowseActivity.launch(v.getContext(), model, imageIndex);
                }
            });
            // Cells beyond the model's image count are set to GONE so they take no space, though
            // their click listener stays set.
            if (i < model.imgs.size()) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(mContext, model.imgs.get(i), imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Adds the author views and the image grid to the base holder's content, time and share views.
     */
    public static class ViewHolder extends NewsAdapter.ViewHolder {
        ImageView authorIv;
        TextView authorTv;
        TextView authorTimeTv;
        GridLayout gridLayout;
    }
}
