package app.model;

/**
 * Same fields as ScripInfo, but a separate type, so the two are not interchangeable.
 */
public class SixFieldRecord {
    public String symbol;
    public String exchange;
    public String name;
    public String sector;
    public String high;
    public String low;
}
