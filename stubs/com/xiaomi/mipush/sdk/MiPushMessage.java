// Stand-in for the MiPush SDK (not served by any registry): a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final boolean notified;

    MiPushMessage(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, notified={" + notified + "}";
    }
}
