/*
 * Click handler nested in MBridgeVideoView$8 that passes the outer video view and
 * "video_play_click" to a static MBridgeVideoView accessor.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$8$1 extends a {
    final MBridgeVideoView$8 parent;

    MBridgeVideoView$8$1(MBridgeVideoView$8 parent) {
        this.parent = parent;
    }

    @Override
    protected final void a(View v) {
        MBridgeVideoView.access$13600(this.parent.videoView, "video_play_click");
    }
}
