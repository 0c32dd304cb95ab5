/*
 * Holds one news item for the lists and the detail page. BeantUtils.genNewsBean fills the fields
 * from newsid through copyfrom; the remaining fields carry ad links and tracking lists. The news
 * table has columns for newsid, catid, title, thumb, thumbs, inputtime and copyfrom, but none for
 * content or the ad fields.
 */
package cn.privatix.jjzs.bean;

import java.util.List;

public class NewsBean {
    private String newsid;
    private String catid;
    private String title;
    private String thumb;
    /**
     * The "thumbs" value in its string form, or null when the reply has no such key.
     */
    private String thumbs;
    /**
     * Text of a number, "0" when missing, never null from genNewsBean.
     */
    private String inputtime;
    /**
     * Null when absent from the reply; list replies may leave it out.
     */
    private String content;
    private String copyfrom;
    /**
     * From here down, getters and setters only; genNewsBean sets none of them.
     */
    private String clickurl;
    private List<String> thclkurl;
    private List<String> imgtracking;
    private String pkgname;
    private String displaytext;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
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

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCopyfrom() {
        return copyfrom;
    }

    public void setCopyfrom(String copyfrom) {
        this.copyfrom = copyfrom;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public List<String> getThclkurl() {
        return thclkurl;
    }

    public void setThclkurl(List<String> thclkurl) {
        this.thclkurl = thclkurl;
    }

    public List<String> getImgtracking() {
        return imgtracking;
    }

    public void setImgtracking(List<String> imgtracking) {
        this.imgtracking = imgtracking;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getDisplaytext() {
        return displaytext;
    }

    public void setDisplaytext(String displaytext) {
        this.displaytext = displaytext;
    }
}
