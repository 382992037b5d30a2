package com.mitavo.app.model;

import java.util.ArrayList;

/**
 * The users picked in the friends list, handed back as JSON {"data":[...]}.
 */
public class UserList {
    public ArrayList<UserData> data = new ArrayList<>();
}
