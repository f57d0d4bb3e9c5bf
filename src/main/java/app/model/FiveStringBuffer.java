package app.model;

/**
 * Public fields and setters write the same state; there is no constructor, so every field starts
 * null.
 */
public class FiveStringBuffer {
    public String name;
    public String address;
    public String phone;
    public String email;
    public String website;

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }
}
