/*
 * Mutable record of title, subtitle and summary text. The setters only assign, and the public
 * fields can be set directly as well.
 */
package app.model;

public class TripleStrings {

    public String summary;
    public String subtitle;
    public String title;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
