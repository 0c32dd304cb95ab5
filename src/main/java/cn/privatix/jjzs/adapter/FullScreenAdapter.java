package cn.privatix.jjzs.adapter;

import android.content.Context;

import cn.privatix.jjzs.bean.NewsBean;

import java.util.List;

/**
 * The hot list's adapter, full-width pictures as HotAdapter draws them.
 */
public class FullScreenAdapter extends HotAdapter {
    public FullScreenAdapter(Context context, List<NewsBean> beans) {
        super(context, beans);
    }
}
