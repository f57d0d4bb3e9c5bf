package app.model;

/**
 * One app of the developer's store page, as MoreApps lists it; every field is text as shown.
 */
public class SixFieldRecord {
    public String icon;
    public String developer;
    public String title;
    public String url;
    public String rating;
    public String price;
}
