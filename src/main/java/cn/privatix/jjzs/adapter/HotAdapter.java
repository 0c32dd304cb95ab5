package cn.privatix.jjzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.privatix.jjzs.R;
import cn.privatix.jjzs.bean.NewsBean;

import com.shoudu.utils.HttpUtils;

import java.util.List;

/**
 * The hot list: one large picture and its title a row, over the same beans as the news list.
 * Each row's tag is its ViewHolder, which holds the news id and title for the detail page.
 */
public class HotAdapter extends NewsListViewAdapter {
    public HotAdapter(Context context, List<NewsBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_item, parent, false);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.hot_thumb);
            holder.titleView = (TextView) convertView.findViewById(R.id.hot_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsBean bean = getBeans().get(position);
        holder.newsid = bean.getNewsid();
        holder.title = bean.getTitle();
        holder.titleView.setText(bean.getTitle());
        HttpUtils.setImage(holder.thumb, bean.getThumb());
        return convertView;
    }

    public class ViewHolder {
        public ImageView thumb;
        public TextView titleView;
        public String newsid;
        public String title;
    }
}
