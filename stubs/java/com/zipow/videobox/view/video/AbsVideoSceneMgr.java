// Stand-in for the meeting SDK's video scene manager (com.zipow.videobox.view.video.AbsVideoSceneMgr).
package com.zipow.videobox.view.video;

public class AbsVideoSceneMgr {
}
