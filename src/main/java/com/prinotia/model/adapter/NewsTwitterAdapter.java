/*
 * Adapter that renders every item with the twitter row layout: author header, original text, an
 * optional translation block and an image grid. It relies on NewsAdapter for the context, the
 * items list and the load-more listener, and extends its view holder with author, translation and
 * grid views. The body is shown as plain text with no keyword highlighting.
 */
package com.prinotia.model.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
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

public class NewsTwitterAdapter extends NewsAdapter {

    private static final String tag = NewsTwitterAdapter.class.getSimpleName();

    /**
     * Adds the views of the twitter layout to the base holder's content, time and share image
     * fields.
     */
    public static class ViewHolder extends NewsAdapter.ViewHolder {
        ImageView authorIv;
        TextView authorTimeTv;
        TextView authorTv;
        TextView translateTv;

        GridLayout gridLayout;

        View split_translate_line;
        View translate_mark_rl;
    }

    public NewsTwitterAdapter(Context context, List<NewsModel> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LogUtil.i(tag, "get view position = " + position + " view = " + convertView);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder = null;
        // Every row uses the same layout, so any convertView from the ListView carries this
        // ViewHolder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_twitter_item, null);

            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.news_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.news_time_tv);
            holder.imageView = convertView.findViewById(R.id.news_item_iv);
            holder.authorIv = (ImageView) convertView.findViewById(R.id.author_iv);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.grid_layout);

            holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
            holder.authorTimeTv = (TextView) convertView.findViewById(R.id.author_time_tv);

            holder.split_translate_line = convertView.findViewById(R.id.split_translate_line);
            holder.translate_mark_rl = convertView.findViewById(R.id.translate_mark_rl);

            holder.translateTv = (TextView) convertView.findViewById(R.id.news_content_translate_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewsModel model = mItems.get(position);

        holder.authorTv.setText("" + model.author);
        holder.authorTimeTv.setText("" + model.getTimeString(mContext));

        holder.timeTv.setText("" + model.getTimeString(mContext));
        // The text is set as-is, with no HTML parsing or highlighting.
        holder.content.setText("" + model.getContent());
        holder.translateTv.setText("" + model.translate);

        // Both branches set visibility because a recycled row may still show the previous item's
        // translation block. An empty translation hides the text, the mark and the divider
        // together.
        if (TextUtils.isEmpty(model.translate)) {
            holder.translateTv.setVisibility(View.GONE);

            holder.translate_mark_rl.setVisibility(View.GONE);
            holder.split_translate_line.setVisibility(View.GONE);

        } else {
            holder.translateTv.setVisibility(View.VISIBLE);

            holder.translate_mark_rl.setVisibility(View.VISIBLE);
            holder.split_translate_line.setVisibility(View.VISIBLE);
        }

        GlideUtil.loadImageCycleTwitter(mContext, model.avatar, holder.authorIv, 18);

        // A share tap logs the share URL in the background and then opens sharing for this item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.analytic (view.getContext(), model.shareURL);

                ShareUtil.shareView(view.getContext(), model);
            }
        });

        // Load more is requested after binding when the position is within the last four rows,
        // e.g. position 16 of 20.
        if (mListener != null && position + 5 > mItems.size()) {
            mListener.loadMore ();
        }

        // Cells are sized to a square third of the display width less 26 dp. Cells past the image
        // count are hidden, and a tap opens the browser at that cell's index.
        for (int i=0;i<holder.gridLayout.getChildCount();i++) {

            final ImageView imageView = (ImageView) holder.gridLayout.getChildAt(i);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams)imageView.getLayoutParams();
            params.width = (DeviceUtil.getDisplayW(mContext) - DeviceUtil.dip2px(mContext, 26)) / 3;
            params.height = params.width;

            imageView.setLayoutParams(params);
            final int imageIndex = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageBrowseActivity.launch(view.getContext(), model, imageIndex);
                }
            });

            if (i < model.imgs.size()) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(mContext, model.imgs.get(i), imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }


        return convertView;
    }
}
