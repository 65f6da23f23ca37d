package com.zalvetec.search.app;

public class AppConstant {

    /**
     * When true every request carries the login user's "userId"; FriendInfoActivity turns it off
     * while it asks for another user.
     */
    public static boolean isUser = true;
}
