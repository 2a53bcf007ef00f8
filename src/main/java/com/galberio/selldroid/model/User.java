/*
 * Holds a user's name, surname, numeric id and license bytes, all set once at construction and
 * exposed by getters.
 */
package com.galberio.selldroid.model;

public class User {
    private long id;
    private String surname;
    private String name;
    private Byte[] license;

    public User(String userName, String userSurname, long userId, Byte[] userLicense) {
        this.name = userName;
        this.surname = userSurname;
        this.id = userId;
        this.license = userLicense;
    }

    public String getUserName() {
        return name;
    }

    public String getUserSurname() {
        return surname;
    }
    public Byte[] getUserLicence() { return license; }
    public long getId() { return id; }
    @Override
    public String toString()
    {
        // Null parts print as the text "null", per Java string concatenation.
        return name + " " + surname;
    }
}
