/*
 * Holds the single channel record that ChannelDBManager keeps as row 1.
 */
package cn.privatix.jjzs.bean;

public class ChannelBean {
    private String downloadUrl;
    private long inputtime;
    /**
     * A JSON array of ad placements, parsed by BeantUtils.genAdBeans.
     */
    private String adview;
    private int versionCode;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Kept as INTEGER in the channel table.
     */
    public long getInputtime() {
        return inputtime;
    }

    public void setInputtime(long inputtime) {
        this.inputtime = inputtime;
    }

    public String getAdview() {
        return adview;
    }

    public void setAdview(String adview) {
        this.adview = adview;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
