// Stand-in for the Freshchat support-chat SDK (not served here): the user that the chat shows.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    String firstName, email;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }
}
