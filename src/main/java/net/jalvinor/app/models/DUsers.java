/*
 * Gson model for login and registration responses. It holds a status and an error string plus a
 * nested Data object with the user's profile, expiry fields and login token.
 */
package net.jalvinor.app.models;

import com.google.gson.annotations.SerializedName;

public class DUsers {

    @SerializedName("status")
    public String status;
    @SerializedName("error")
    public String error;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("id")
        public String id;
        @SerializedName("email")
        public String email;
        @SerializedName("image")
        public String image;
        @SerializedName("type")
        public String type;
        @SerializedName("name")
        public String name;
        @SerializedName("username")
        public String username;
        @SerializedName("gender")
        public String gender;
        @SerializedName("expirated")
        public String expirated;
        @SerializedName("teks_expirated")
        public String teks_expirated;
        @SerializedName("login_token")
        public String login_token;

        /**
         * This is a boxed Boolean, so it stays null when the response omits it, and unboxing it
         * then throws NullPointerException.
         */
        @SerializedName("is_expirated")
        public Boolean is_expirated;

    }

}
