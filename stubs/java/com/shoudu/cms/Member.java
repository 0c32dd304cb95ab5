// Stand-in for com.shoudu.cms.Member: the member calls of the content server; null when the call
// fails.
package com.shoudu.cms;

import java.util.Map;

public class Member {
    public static String change_pwd(Map<String, String> params) {
        return Content.call("change_pwd", params);
    }
}
