/*
 * Feeds the home carousel's ViewPager with one ImageView per PptBean, cropped to fill and loaded
 * from the bean's thumb. Each page view is its own key object, so instantiateItem adds and returns
 * it, and destroyItem removes it from the container.
 */
package cn.privatix.jjzs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.privatix.jjzs.DetailActivity;
import cn.privatix.jjzs.bean.PptBean;

import com.shoudu.utils.HttpUtils;

import java.util.List;

/**
 * The home carousel: a picture a page; a tap opens that item's detail.
 */
public class PicAdapter extends PagerAdapter {
    private Context context;
    private List<PptBean> beans;

    public PicAdapter(Context context, List<PptBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object from instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener can send this page's newsid and title to DetailActivity.
        final PptBean bean = beans.get(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setContentDescription(bean.getTitle());
        HttpUtils.setImage(view, bean.getThumb());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("newsid", bean.getNewsid());
                intent.putExtra("title", bean.getTitle());
                context.startActivity(intent);
            }
        });
        // The pager only shows pages its container holds, so the view is added here before being
        // returned as the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
