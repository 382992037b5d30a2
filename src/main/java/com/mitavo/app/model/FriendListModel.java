package com.mitavo.app.model;

import java.util.List;

/**
 * The users picked for a meeting, handed back as JSON {"data":[...]}.
 */
public class FriendListModel {
    private List<UserData> data;

    public void setData(List<UserData> data) {
        this.data = data;
    }
}
