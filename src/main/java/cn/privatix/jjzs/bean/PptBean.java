/*
 * Holds one carousel item; genPptBean requires all three fields, and PicAdapter sends newsid and
 * title to the detail page on a tap.
 */
package cn.privatix.jjzs.bean;

public class PptBean {
    private String newsid;
    private String title;
    private String thumb;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
