// Stand-in for NetEase NIM's message observers (the SDK is not rebuilt): kept, and called when
// the app sends (status, recent contacts) or a test hands in messages or progress via NimStandIn.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimStandIn.observe(NimStandIn.RECEIVE, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NimStandIn.observe(NimStandIn.RECENT_CONTACT, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        NimStandIn.observe(NimStandIn.MSG_STATUS, observer, register);
    }

    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        NimStandIn.observe(NimStandIn.PROGRESS, observer, register);
    }
}
