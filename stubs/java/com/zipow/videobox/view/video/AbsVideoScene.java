// Stand-in for the meeting SDK's video layout scene (com.zipow.videobox.view.video.AbsVideoScene).
package com.zipow.videobox.view.video;

public class AbsVideoScene {
}
