/*
 * Mutable text record holding a title plus sell, neutral, buy and action values. The setters only
 * assign, and the public fields can be written directly as well.
 */
package app.model;

public class FiveStringBuffer {
    public String title;
    public String sell;
    public String neutral;
    public String buy;
    public String action;

    public void setAction(String action) {
        this.action = action;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
