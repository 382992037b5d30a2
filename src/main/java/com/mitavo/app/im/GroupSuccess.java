/*
 * Single-method callback interface that receives a group ID string.
 */
package com.mitavo.app.im;

public interface GroupSuccess {
    public void creatGroup(String groupId);
}
