package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * The login reply as Gson reads it; the rest of the reply is read as JSON by StudentInfoParser.
 */
public class LoginResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
