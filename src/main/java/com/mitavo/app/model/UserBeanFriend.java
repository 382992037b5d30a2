package com.mitavo.app.model;

import java.util.ArrayList;

/**
 * Answer of the friend calls (getAgreeFriend, getApplyFriend, selectUserByMobile, addFriend, agreeFriend):
 * status "0" on success, and the user rows.
 */
public class UserBeanFriend {
    public String status;
    public ArrayList<UserData> data = new ArrayList<>();
}
