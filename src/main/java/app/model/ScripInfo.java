package app.model;

/**
 * Plain holder with no constructor, so every field stays null until assigned.
 */
public class ScripInfo {
    public String symbol;
    public String exchange;
    public String name;
    public String sector;
    public String high;
    public String low;
}
