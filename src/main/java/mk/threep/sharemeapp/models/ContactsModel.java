/*
 * Mutable holder filled one setter at a time. Any field that is never set stays null.
 */
package mk.threep.sharemeapp.models;

/**
 * A phone contact: name, and the last phone number and e-mail address read, or null.
 */
public class ContactsModel {

    String name;
    String phone;
    String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Each call replaces the previous number, so only the last one set is kept.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
