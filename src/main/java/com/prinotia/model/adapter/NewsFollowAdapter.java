/*
 * ListView adapter for a mixed feed of news items that picks one of three row layouts per item
 * from its author and translate fields. getView first fires the load-more callback near the end of
 * the list. It then delegates to a per-type builder that inflates or recycles the row, binds text
 * and time, wires the share button and fills the image grid. Body text is highlighted with the
 * shared word list through NewsModel.getHighLightText and rendered as HTML. The items list is held
 * by reference, so items the caller adds show up on the next count and bind.
 */
package com.prinotia.model.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.view.ImageBrowseActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.DeviceUtil;
import com.prinotia.util.GlideUtil;
import com.prinotia.util.LogUtil;
import com.prinotia.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFollowAdapter extends BaseAdapter {

    /**
     * Type codes must stay within 0 to getViewTypeCount() - 1 so the ListView recycles rows of the
     * right layout.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_WEIBO = 1;
    private static final int TYPE_TWITTER = 2;

    private static final String tag = NewsFollowAdapter.class.getSimpleName();

    protected List<NewsModel> mItems;

    protected Context mContext;

    /**
     * Words to highlight in each body; the list is stored by reference and read on every bind.
     */
    private ArrayList<String> mHighLightWords = new ArrayList<>();

    public ArrayList<String> getHighLightWords() {
        return mHighLightWords;
    }

    public void setHighLightWords(ArrayList<String> highLightWords) {
        // Null is accepted; getHighLightText then shows the plain body.
        this.mHighLightWords = highLightWords;
    }

    public LoadMoreListener getListener() {
        return mListener;
    }

    public void setListener(LoadMoreListener listener) {
        this.mListener = listener;
    }

    public interface LoadMoreListener {
         void loadMore ();
    }

    protected LoadMoreListener mListener;

    public NewsFollowAdapter(Context context, List<NewsModel> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE_ constants, so a recycled convertView has the layout of the type
        // being asked for.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Same rule as NewsModel.isNews, isWeibo and isTwitter; a null item falls back to the news
        // layout.
        return getItem(position) == null || TextUtils.isEmpty(getItem(position).author) ? TYPE_NEWS : TextUtils.isEmpty(getItem(position).translate) ? TYPE_WEIBO : TYPE_TWITTER;
    }

    @Override
    public NewsModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LogUtil.i(tag, "get view position = " + position + " view = " + convertView);

        // With 20 items, positions 16 to 19 satisfy position + 5 > 20, so every bind of the last
        // four rows calls loadMore. The listener is called repeatedly and must tolerate that.
        if (mListener != null && position + 5 > mItems.size()) {
            mListener.loadMore ();
        }

        // Each builder reuses convertView only because its type matched, so the holder cast in
        // each builder matches the holder stored on that layout.
        return getItemViewType(position) == TYPE_WEIBO ? getNewsWeiboView (position, convertView, parent)
                : getItemViewType(position) == TYPE_TWITTER ? getNewsTwitterView (position, convertView, parent)
                : getNewsView(position, convertView, parent);
    }


    private View getNewsView(final int position, View convertView, ViewGroup parent) {

        LogUtil.i(tag, "get view position = " + position + " view = " + convertView);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Plain rows use NewsAdapter's holder, with only content, time and the share image set.
        NewsAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item, null);

            holder = new NewsAdapter.ViewHolder();

            holder.content = (TextView) convertView.findViewById(R.id.news_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.news_time_tv);
            holder.imageView = convertView.findViewById(R.id.news_item_iv);

            // The holder is stored as the tag so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (NewsAdapter.ViewHolder) convertView.getTag();
        }

        // The model is captured final for the click listeners below.
        final NewsModel model = mItems.get(position);

        setContentTextViewValue(holder.content, model);

        holder.timeTv.setText("" + model.getTimeString(mContext));

        // The listener is replaced on each bind so a recycled row acts on the item now shown. The
        // click logs the share URL in the background and then opens sharing.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.analytic (view.getContext(), model.shareURL);

                ShareUtil.shareView(view.getContext(), model);
            }
        });


        return convertView;
    }


    /**
     * Weibo rows add an author header and an image grid to the plain row.
     */
    private View getNewsWeiboView(final int position, View convertView, ViewGroup parent) {

        LogUtil.i(tag, "get view position = " + position + " view = " + convertView);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        NewsWeiboAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_weibo_item, null);

            holder = new NewsWeiboAdapter.ViewHolder();

            holder.content = (TextView) convertView.findViewById(R.id.news_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.news_time_tv);
            holder.imageView = convertView.findViewById(R.id.news_item_iv);
            holder.authorIv = (ImageView) convertView.findViewById(R.id.author_iv);
            holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
            holder.authorTimeTv = (TextView) convertView.findViewById(R.id.author_time_tv);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.grid_layout);

            convertView.setTag(holder);
        } else {
            holder = (NewsWeiboAdapter.ViewHolder) convertView.getTag();
        }

        final NewsModel model = mItems.get(position);

        GlideUtil.loadImageCycle(mContext, model.avatar, holder.authorIv, 18);
        holder.authorTv.setText("" + model.author);
        // The author line and the footer both show the same relative time.
        holder.authorTimeTv.setText("" + model.getTimeString(mContext));

        holder.timeTv.setText("" + model.getTimeString(mContext));
        setContentTextViewValue(holder.content, model);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.analytic (view.getContext(), model.shareURL);

                ShareUtil.shareView(view.getContext(), model);
            }
        });


        // Each grid cell is sized to a square third of the display width less 26 dp. For example,
        // a 1080 px display where 26 dp is 78 px gives 334 px cells.
        for (int i=0;i<holder.gridLayout.getChildCount();i++) {

            final ImageView imageView = (ImageView) holder.gridLayout.getChildAt(i);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams)imageView.getLayoutParams();
            params.width = (DeviceUtil.getDisplayW(mContext) - DeviceUtil.dip2px(mContext, 26)) / 3;
            params.height = params.width;

            imageView.setLayoutParams(params);
            final int imageIndex = i;
            // The captured index lets the browser open at the tapped image.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageBrowseActivity.launch(view.getContext(), model, imageIndex);
                }
            });

            // Cells beyond the item's images are hidden, and images beyond the cell count are not
            // shown.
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
     * Twitter rows also bind the translation text and load the avatar through the twitter image
     * helper.
     */
    private View getNewsTwitterView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        NewsTwitterAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_twitter_item, null);

            holder = new NewsTwitterAdapter.ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.news_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.news_time_tv);
            holder.imageView = convertView.findViewById(R.id.news_item_iv);
            holder.authorIv = (ImageView) convertView.findViewById(R.id.author_iv);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.grid_layout);

            holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
            holder.authorTimeTv = (TextView) convertView.findViewById(R.id.author_time_tv);
            holder.translateTv = (TextView) convertView.findViewById(R.id.news_content_translate_tv);

            convertView.setTag(holder);
        } else {
            holder = (NewsTwitterAdapter.ViewHolder) convertView.getTag();
        }

        final NewsModel model = mItems.get(position);

        holder.authorTv.setText("" + model.author);
        holder.authorTimeTv.setText("" + model.getTimeString(mContext));

        holder.timeTv.setText("" + model.getTimeString(mContext));

        setContentTextViewValue(holder.content, model);

        holder.translateTv.setText("" + model.translate);

        GlideUtil.loadImageCycleTwitter(mContext, model.avatar, holder.authorIv, 18);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.analytic (view.getContext(), model.shareURL);
                ShareUtil.shareView(view.getContext(), model);
            }
        });

        // Same square sizing and image filling as the weibo grid.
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


    private void setContentTextViewValue (TextView textView, NewsModel model) {
        // The highlighted body carries font tags, so it is parsed as HTML rather than set as plain
        // text.
        textView.setText(Html.fromHtml(model.getHighLightText(mHighLightWords)));
    }
}
