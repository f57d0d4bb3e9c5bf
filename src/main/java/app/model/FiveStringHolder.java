package app.model;

/**
 * Public fields and setters write the same state; anything never set stays null.
 */
public class FiveStringHolder {
    public String code;
    public String title;
    public String body;
    public String extra;
    public String tag;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
