/*
 * Binds a list of CommentBean to comment_item rows. Each row's four views are found once, kept in
 * a ViewHolder set as the row's tag, and refilled on every getView, so a recycled row never needs
 * findViewById again.
 */
package cn.privatix.jjzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.privatix.jjzs.R;
import cn.privatix.jjzs.bean.CommentBean;

import com.shoudu.utils.HttpUtils;
import com.shoudu.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A comment a row: the commenter's avatar and name, the text and its time.
 */
public class CommentAdapter extends BaseAdapter {
    private List<CommentBean> comments;
    private Context context;

    public CommentAdapter(List<CommentBean> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    /**
     * Only swaps the list reference; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.comment_avatar);
            holder.username = (TextView) convertView.findViewById(R.id.comment_user);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentBean bean = comments.get(position);
        holder.username.setText(bean.getUsername());
        holder.content.setText(bean.getContent());
        // inputtime holds seconds, so it is multiplied by 1000 for Date's milliseconds, e.g. "60"
        // becomes 60000; BeantUtils defaults a missing time to "0".
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(Long.valueOf(bean.getInputtime()) * 1000)));
        // Cleared first so that a recycled row does not keep the previous comment's avatar when
        // this comment has none or while its image loads.
        holder.thumb.setImageBitmap(null);
        if (StringUtils.isNotNullOrBlank(bean.getThumb())) {
            HttpUtils.setImage(holder.thumb, bean.getThumb());
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView thumb;
        public TextView username, content, time;
    }
}
