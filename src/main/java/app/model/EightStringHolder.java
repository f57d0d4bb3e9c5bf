/*
 * Mutable record of seven ordered text slots plus an id. Every field is public, so it can be
 * filled through these setters or by direct assignment. No setter checks, trims or converts its
 * value, so null and empty strings are stored as given.
 */
package app.model;

public class EightStringHolder {

    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;
    /**
     * id has a setter like the other fields but sits outside the first-to-seventh sequence.
     */
    public String id;

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }

    public void setSixth(String sixth) {
        this.sixth = sixth;
    }

    public void setSeventh(String seventh) {
        this.seventh = seventh;
    }

    public void setId(String id) {
        this.id = id;
    }
}
