package app.model;

/**
 * Plain holder with no setters or constructor; all fields start null.
 */
public class SixStringHolder {
    public String ticker;
    public String company;
    public String index;
    public String country;
    public String currency;
    public String isin;
}
