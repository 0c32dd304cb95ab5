/*
 * Holds one comment as BeantUtils.genCommentBean reads it and CommentAdapter shows it.
 */
package cn.privatix.jjzs.bean;

public class CommentBean {
    private String username;
    private String content;
    /**
     * Seconds as text, "0" when the reply lacks it; CommentAdapter multiplies it by 1000 for
     * display.
     */
    private String inputtime;
    private String thumb;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    /**
     * Null when absent, in which case the adapter leaves the avatar empty.
     */
    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
