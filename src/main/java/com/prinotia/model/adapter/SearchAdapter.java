/*
 * Shows coins as rows with a name, a follow toggle, a price and a percent change, and narrows the
 * list by name. mItems is the caller's own list and is what the rows display, while mArrayList
 * holds a separate copy of all coins that filter() rebuilds mItems from. Prices come from
 * FetchCoinsPriceTask, where Double.MAX_VALUE marks a missing value that is shown as "--".
 */
package com.prinotia.model.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinotia.model.CoinModel;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.task.FetchCoinsPriceTask;
import com.prinotia.util.LogUtil;
import com.prinotia.util.custom.FollowManager;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    private static final String tag = SearchAdapter.class.getSimpleName();

    private OnItemListener mListener;
    private ArrayList<CoinModel> mItems;
    private Context mContext;
    private ArrayList<CoinModel> mArrayList; // for search

    public SearchAdapter(Context mContext, ArrayList<CoinModel> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;

        // Snapshot taken at construction; setAllItems replaces it after a refresh. filter() also
        // clears and refills the caller's list itself.
        mArrayList = new ArrayList<>();
        mArrayList.addAll(mItems);
    }

    /**
     * Replaces the full list that filter() works from, e.g. after a refresh.
     */
    public void setAllItems(ArrayList<CoinModel> items) {
        // Only the source list changes. mItems and the rows stay as they are until the next
        // filter() call, which also calls notifyDataSetChanged.
        mArrayList.clear();
        mArrayList.addAll(items);
    }

    public OnItemListener getListener() {
        return mListener;
    }

    public void setListener(OnItemListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public CoinModel getItem(int position) {
        // Returns null past the end instead of throwing. getView calls this several times per row
        // and reads fields from the result.
        return mItems != null && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever filter() shrinks or rebuilds mItems.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coin_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.coin_title_tv);
            holder.follow = (TextView) convertView.findViewById(R.id.coin_follow_tv);
            holder.price = (TextView) convertView.findViewById(R.id.coin_price_tv);
            holder.pricePercent = (TextView) convertView.findViewById(R.id.coin_price_percent_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText("" + getItem(position).name);
        setfollow(holder.follow, getItem(position));
        // Both lookups take the coin model. A result of Double.MAX_VALUE means no value is known
        // and selects the "--" branch below.
        double coinPrice = FetchCoinsPriceTask.coinPrice(getItem(position));
        double coinPricePercent = FetchCoinsPriceTask.coinPriceChangePercent(getItem(position));
        LogUtil.i(tag, "coinPrice = " + coinPrice + " coinPricePercent = " + coinPricePercent);
        if (coinPrice != Double.MAX_VALUE) {
            holder.price.setText("$" + String.format("%.3f", coinPrice));
        } else {
            holder.price.setText("--");
        }
        if (coinPricePercent != Double.MAX_VALUE) {
            // Zero counts as a rise. 1.23456 shows "+1.235%" in the rise colour, -0.5 shows
            // "-0.500%" in the fall colour, and 0 shows "+0.000%".
            holder.pricePercent.setTextColor(mContext.getResources().getColor(coinPricePercent >= 0 ? R.color.coin_rise_color : R.color.coin_fall_color));
            holder.pricePercent.setText((coinPricePercent >= 0 ? "+" : "") + String.format("%.3f", coinPricePercent) + "%");
        } else {
            holder.pricePercent.setTextColor(mContext.getResources().getColor(R.color.coin_price_color));
            holder.pricePercent.setText("--");
        }
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setfollow runs after the listener, so the label reflects whatever follow state
                // the listener left in FollowManager. With no listener set, the label is just
                // redrawn from the current state.
                if (mListener != null) {
                    mListener.onFollowClick(getItem(position));
                }
                setfollow((TextView) v, getItem(position));
            }
        });
        return convertView;
    }

    /**
     * Both branches set text, colour, background and size, so a recycled row never keeps the other
     * state's styling. A followed coin gets 14 sp and an unfollowed coin gets 16 sp.
     */
    private void setfollow(TextView follow, CoinModel model) {
        if (FollowManager.hasCoin(model)) {
            follow.setText("取消关注");
            follow.setTextColor(mContext.getResources().getColor(R.color.unfollow_text));
            follow.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            follow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            follow.setText("关注");
            follow.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            follow.setBackgroundResource(R.drawable.selector_follow_coin_bg);
            follow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * Keeps coins whose name contains the query, ignoring case: "bit" keeps "Bitcoin" but not
     * "Ether". An empty query restores every coin. charText must be non-null, and the result keeps
     * mArrayList's order.
     */
    public void filter(String charText) {
        mItems.clear();
        if (charText.length() == 0) {
            mItems.addAll(mArrayList);
        } else {
            for (CoinModel model : mArrayList) {
                if (model.name.toLowerCase().contains(charText.toLowerCase())) {
                    mItems.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView titleView;
        TextView follow;
        TextView price;
        TextView pricePercent;
    }

    /**
     * Called with the row's coin when its follow button is tapped, before the button is restyled.
     */
    public interface OnItemListener {
        void onFollowClick(CoinModel coinModel);
    }
}
