/*
 * Reply to the account-cancel condition query: DATA lists the conditions that still block the
 * cancellation, each a title and a description; an empty list means the account may be cancelled.
 */
package com.drarania.tlgl.bean;

import java.util.List;

public class CxgCancelBean extends BaseCancelBean {
    public List<Stub> DATA;

    public List<Stub> getDATA() {
        return DATA;
    }

    /**
     * 注销条件
     */
    public static class Stub {
        public String title;
        public String content;

        public Stub(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
