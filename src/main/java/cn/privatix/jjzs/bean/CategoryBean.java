/*
 * Holds one news category. CategoryDBManager stores it in the category table keyed by catid.
 */
package cn.privatix.jjzs.bean;

public class CategoryBean {
    private String catid;
    private String catname;
    /**
     * May be null; it is stored as given.
     */
    private String thumb;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
