/*
 * Same shape as GroupSuccess: one method taking a group ID string.
 */
package com.mitavo.app.im;

public interface GroupSuccess2 {
    public void creatGroup(String groupId);
}
