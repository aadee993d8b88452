/*
 * Supplies one page per banner to a ViewPager; each page is an inflated layout whose image view
 * Picasso fills from a fixed upload base address plus the banner's image name. The pager calls
 * getCount for the page total and instantiateItem to build and attach a page. It calls
 * isViewFromObject to match a page to its key and destroyItem to detach it. The page view itself
 * serves as the key, so no separate key objects are kept.
 */
package com.zaldalor.olm.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaldalor.olm.R;
import com.zaldalor.olm.home.model.BannerModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list reference from the constructor is stored directly, and getCount reads its size on
     * every call.
     */
    List<BannerModel> banners;

    public BannerPagerAdapter(Context context, List<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is looked up again for every page and is kept in the field only until the
        // next call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewSlider);

        RequestCreator creator = Picasso
                .get()
                .load("https://www.townlistings.example/business/uploads/" + banners.get(position).getBannerImage());
        creator.fit();
        creator.placeholder(R.drawable.rectangular_gradient_grey_bg);
        creator.priority(Picasso.Priority.NORMAL);
        creator.into(imageView);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
