/*
 * Immutable name and email pair; both are kept as given, null included.
 */
package com.ixdaria.ars;

public class EmailContact
{
    private final String name;
    private final String email;

    public EmailContact(String name, String email)
    {
        this.name = name;
        this.email = email;
    }

    public String getName() { return name; }
    public String getEmail() { return email; }
}
