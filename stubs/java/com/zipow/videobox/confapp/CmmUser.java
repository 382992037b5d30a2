// Stand-in for the meeting SDK's meeting participant (com.zipow.videobox.confapp.CmmUser).
package com.zipow.videobox.confapp;

public class CmmUser {
    private final boolean host;
    ConfAppProtos.CmmAudioStatus audioStatus = new ConfAppProtos.CmmAudioStatus(0);

    CmmUser(boolean host) {
        this.host = host;
    }

    public boolean isHost() {
        return host;
    }

    public ConfAppProtos.CmmAudioStatus getAudioStatusObj() {
        return audioStatus;
    }
}
