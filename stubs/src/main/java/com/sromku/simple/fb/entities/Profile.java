// Stand-in for SimpleFacebook's Profile entity: a Facebook user as the sign-in stand-in hands it out.
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.Attributes;

public class Profile {

    private final String id;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String picture;

    public Profile(String id, String email, String firstName, String lastName, String picture) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The picture's URL. */
    public String getPicture() {
        return picture;
    }

    /** The fields a profile request asks for. */
    public static class Properties {

        private Properties() {
        }

        public static class Builder {

            /**
             * The field name is ignored, so every request gets the whole profile; the library's
             * builder collects the names into the request.
             */
            public Builder add(String property) {
                return this;
            }

            public Builder add(String property, Attributes attributes) {
                return this;
            }

            public Properties build() {
                return new Properties();
            }
        }
    }
}
