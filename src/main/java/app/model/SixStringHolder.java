/*
 * Plain text record of a ticker, hourly, daily, weekly and monthly text, and a url.
 */
package app.model;

public class SixStringHolder {
    public String ticker;
    public String hourly;
    public String daily;
    public String weekly;
    public String monthly;
    public String url;
}
