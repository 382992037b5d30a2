// Stand-in for the meeting SDK's conference messages (com.zipow.videobox.confapp.ConfAppProtos).
package com.zipow.videobox.confapp;

public class ConfAppProtos {
    public static class CmmAudioStatus {
        private final long audiotype;

        CmmAudioStatus(long audiotype) {
            this.audiotype = audiotype;
        }

        /** 0 internet audio, 1 telephone, 2 none. */
        public long getAudiotype() {
            return audiotype;
        }
    }
}
