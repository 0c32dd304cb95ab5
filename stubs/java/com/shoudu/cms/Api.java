// Stand-in for com.shoudu.cms.Api: the channel information (version, download address, ad
// placements) from the content server; null when the call fails.
package com.shoudu.cms;

public class Api {
    public static String load_channel_info() {
        return Content.call("channel_info", null);
    }
}
