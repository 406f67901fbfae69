/*
 * Listener that handles a reward pop-up on an MBridgeVideoView. An outside tap sends code 105 to
 * the view's D field. Success and failure both clear the view's Q flag, call setCover(false) when
 * b.b() holds, call g(), and report through q.a.
 */
package com.mbridge.msdk.video.module;

import com.mbridge.msdk.dycreator.baseview.rewardpopview.AcquireRewardPopViewBehaviourListener;
import com.mbridge.msdk.f.b;
import com.mbridge.msdk.foundation.same.report.q;

final class MBridgeVideoView$6 implements AcquireRewardPopViewBehaviourListener {
    final MBridgeVideoView videoView;

    MBridgeVideoView$6(MBridgeVideoView view) {
        this.videoView = view;
    }

    @Override
    public final void onOutOfContentClicked(float pointX, float pointY) {
        // D may be unset, so the tap is dropped rather than forwarded.
        if (this.videoView.D != null) {
            this.videoView.D.a(105, "");
        }
    }

    @Override
    public final void onReceivedFail(String failMsg) {
        this.videoView.Q = false;
        if (b.b()) {
            this.videoView.setCover(false);
        }
        this.videoView.g();
        // Status 2 marks failure and carries the message; success reports 1 with an empty string.
        q.a(this.videoView.campaign, this.videoView.unitId, this.videoView.reportInfo, 2, failMsg);
    }

    @Override
    public final void onReceivedSuccess(int milliseconds) {
        this.videoView.Q = false;
        if (b.b()) {
            this.videoView.setCover(false);
        }
        // For example, with l() at 30000 and 5000 received, 25000 is stored and sent with code
        // 130.
        int time = this.videoView.l() - milliseconds;
        this.videoView.campaign.setVideoCompleteTime(time);
        this.videoView.g();
        if (this.videoView.videoListener != null) {
            this.videoView.videoListener.a(130, time);
        }
        q.a(this.videoView.campaign, this.videoView.unitId, this.videoView.reportInfo, 1, "");
    }
}
