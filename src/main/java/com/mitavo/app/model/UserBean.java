package com.mitavo.app.model;

import java.util.ArrayList;

/**
 * One group of friends: its name and its users.
 */
public class UserBean {
    public String groupName;
    public ArrayList<UserData> result = new ArrayList<>();
}
