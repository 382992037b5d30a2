/*
 * Pairs an integer event code with an untyped payload object.
 */
package com.mitavo.videoconf.def;

public class EventMsg {
    public int eventCode;
    public Object info;

    public EventMsg(int eventCode, Object info) {
        this.eventCode = eventCode;
        this.info = info;
    }
}
