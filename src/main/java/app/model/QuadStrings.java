/*
 * Immutable-by-convention text record filled by its constructor, whose argument order label,
 * value, unit, note differs from the field order.
 */
package app.model;

public class QuadStrings {

    public String value;
    public String unit;
    public String label;
    public String note;

    public QuadStrings(String label, String value, String unit, String note) {
        this.label=label;
        this.value=value;
        this.unit=unit;
        this.note=note;
    }
}
