/*
 * Fetches one news item in the background and returns it as the task's result. The first execute
 * argument is the news id. Content.get_data fetches that item's raw JSON, and
 * BeantUtils.genDetilData parses it into a NewsBean.
 */
package cn.privatix.jjzs.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.bean.UserBean;

import com.shoudu.cms.Content;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailTask extends AsyncTask<Object, Void, NewsBean> {

    UserBean bean;
    Context context;

    public NewsDetailTask(UserBean bean,Context context) {
        this.bean = bean;
        this.context=context;
    }

    @Override
    protected NewsBean doInBackground(Object... objs) {
        // The first argument must be a String id. Any other type fails the cast, and an empty
        // argument list fails the index.
        String newsid = (String) objs[0];
        String json = Content.get_data(newsid);
        NewsBean newsBean = BeantUtils.genDetilData(json);
        if (bean != null) {
            Map<String,String> params=new HashMap<String, String>();
            params.put("token",bean.getToken());
            params.put("dataid",newsid);
        }
        return newsBean;
    }

    @Override
    protected void onPostExecute(NewsBean newsBean) {
        super.onPostExecute(newsBean);

    }

}
