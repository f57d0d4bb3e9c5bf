package app.model;

/**
 * One row of the movers lists (gainers, losers, value, volume) and of the pre-open list. Every
 * field is text as shown, and stays null until assigned.
 */
public class MoverItem {
    public String symbol;
    /** Last traded price, or the pre-open indicative price, with two decimals. */
    public String lastPrice;
    /** Pre-open only: the change in points. */
    public String change;
    /** Change in percent with two decimals, e.g. "-1.25"; its sign picks the row colour. */
    public String changePercent;
    /** Pre-open only: the previous close. */
    public String previousClose;
    /** Traded quantity, or for the value movers the traded value in lakh. */
    public String quantity;
    /** The time of the data, as the API gives it. */
    public String timestamp;
}
