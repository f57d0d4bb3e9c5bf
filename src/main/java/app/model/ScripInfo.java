/*
 * Plain text record for one scrip; the click listeners shown read only its symbol.
 */
package app.model;

public class ScripInfo {
    public String symbol;
    public String change;
    public String lastPrice;
    public String percentChange;
    public String volume;
    public String timestamp;
}
