/*
 * Mutable text record pairing a label with a simple value and an exponential value, and a trend
 * string for each of them. The setters only assign, with no checks, and every field is also
 * public.
 */
package app.model;

public class FiveStringHolder {
    public String label;
    public String simple;
    public String exponential;
    public String exponentialTrend;
    public String simpleTrend;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public void setExponential(String exponential) {
        this.exponential = exponential;
    }

    public void setExponentialTrend(String exponentialTrend) {
        this.exponentialTrend = exponentialTrend;
    }

    public void setSimpleTrend(String simpleTrend) {
        this.simpleTrend = simpleTrend;
    }
}
