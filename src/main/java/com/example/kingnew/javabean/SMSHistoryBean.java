/*
 * Read-only record of one sent batch. createDate is epoch milliseconds, and names is null if the
 * reply left it out.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * One sent SMS batch: the receivers' names, the send time (ms), the sign it carried and the text.
 */
public class SMSHistoryBean {
    private List<String> names;
    private long createDate;
    private String note;
    private String content;

    public List<String> getNames() {
        return names;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getNote() {
        return note;
    }

    public String getContent() {
        return content;
    }
}
