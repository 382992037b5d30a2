package com.mitavo.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getMyFriend: the friends in groups.
 */
public class FriendDataBean {
    public List<UserBean> data = new ArrayList<>();
}
