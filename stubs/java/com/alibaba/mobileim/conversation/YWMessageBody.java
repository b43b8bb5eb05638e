// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): a message's content (text, image path or custom JSON) and the
// summary shown for it in lists and cards.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    private String content;
    private String summary;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
