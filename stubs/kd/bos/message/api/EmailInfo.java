/*
 * Keeps the receivers, title and content of a mail. The MIME type is dropped here, whereas the
 * platform's class keeps it.
 */
package kd.bos.message.api;

import java.util.List;

/**
 * Stand-in for the platform's email message.
 */
public class EmailInfo {

    private List<String> receiver;

    private String title;

    private String content;

    /** The stand-in gateway prints every mail as text. */
    public void setContentMimeType(String contentMimeType) {
    }

    public List<String> getReceiver() {
        return receiver;
    }

    public void setReceiver(List<String> receiver) {
        this.receiver = receiver;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
