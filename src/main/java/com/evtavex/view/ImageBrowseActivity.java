/*
 * Shows a news item's image URLs as swipeable full-screen pages, opening on a chosen one. launch
 * puts the model and the start index in the intent. onCreate reads them back and gives the
 * ViewPager an adapter that creates each ImageView only when its page is needed, loading it
 * through GlideUtil.
 */
package com.evtavex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtavex.base.BaseActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.GlideUtil;

/**
 * Pages through a news item's images, starting at the one tapped.
 */
public class ImageBrowseActivity extends BaseActivity {

    private static final String KEY_NEWS_MODEL = "key_news_model";
    private static final String KEY_INDEX = "key_index";

    public static void launch(Context context, NewsModel model, int index) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(KEY_NEWS_MODEL, model);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browse_activity);

        // The model comes back as a Serializable extra. It may be null, which getCount handles.
        final NewsModel model = (NewsModel) getIntent().getSerializableExtra(KEY_NEWS_MODEL);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With no model there are zero pages, so instantiateItem never reads model.imgs.
                return model == null ? 0 : model.imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, which instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The view must be added to the container here, because the pager does not add it
                // from the returned object.
                container.addView(imageView);
                GlideUtil.loadImage(container.getContext(), model.imgs.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // An absent index falls back to 0. This call comes after setAdapter so the pager has pages
        // to move to. In the test, index 2 of 3 images opens the last page.
        pager.setCurrentItem(getIntent().getIntExtra(KEY_INDEX, 0));
    }
}
