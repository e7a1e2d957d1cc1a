// Stand-in for NetEase NIM's chat room notification (the SDK is not rebuilt): the attachment of a
// notification message, holding its kind, target accounts and room extension as a test gives them.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatRoomNotificationAttachment implements MsgAttachment {

    private final NotificationType type;
    private final ArrayList<String> targets;
    private final HashMap<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, ArrayList<String> targets,
                                          Map<String, Object> extension) {
        this.type = type;
        this.targets = targets;
        this.extension = extension == null ? null : new HashMap<String, Object>(extension);
    }

    public NotificationType getType() {
        return type;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("type", type.name()).put("targets", targets == null ? null : new JSONArray(targets))
                    .put("ext", extension == null ? null : new JSONObject(extension)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
