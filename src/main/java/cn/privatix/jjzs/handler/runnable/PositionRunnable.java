/*
 * Loads up to four slideshow items for a fixed position id and sends them to a Handler with arg1
 * 2. When online, a non-empty parse result replaces the whole local table. An empty or null
 * result, and the offline case, both fall back to what the table already holds, so the last good
 * set is shown.
 */
package cn.privatix.jjzs.handler.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.PptBean;
import cn.privatix.jjzs.sqlite.PPTDBManager;

import com.shoudu.cms.Content;
import com.shoudu.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionRunnable implements Runnable {
    private Handler handler;
    private Context context;


    public PositionRunnable(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }


    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        // Anonymous ArrayList subclass that is replaced on every path before it is sent.
        List<PptBean> result = new ArrayList<PptBean>() {
        };

        PPTDBManager oPPTDBManager = new PPTDBManager(context);
        if (NetworkUtils.isNetworkConnected(context)) {

            // 如果获取到了最新的ppt数据，更新本地数据库
            params.put("positionid", "3276");
            params.put("offset", "");
            params.put("count", "4");
            String json = Content.list_position(params);
            result = BeantUtils.genPptBean(json);
            if (result != null && result.size() > 0) {
                // Deleting before adding keeps only the latest set instead of letting old entries
                // pile up.
                oPPTDBManager.deleteAll();

                for (int i = 0; i < result.size(); i++) {
                    oPPTDBManager.add(result.get(i));
                }
            } else {
                result = oPPTDBManager.listAll();
            }
        } else {
            result = oPPTDBManager.listAll();
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = 2;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
