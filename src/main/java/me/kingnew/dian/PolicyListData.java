/*
 * Row object set once through its constructor, with no setters. Getters expose id, title,
 * createTime, pageView, replyState and the raw jsonData.
 */
package me.kingnew.dian;

/**
 * One row of the policy list or the feedback list; jsonData keeps the row's whole JSON.
 */
public class PolicyListData {
    private String id;
    private String typeName;
    private String title;
    private String contentRemark;
    private String organsName;
    private String createTime;
    /**
     * readState and replyState are plain ints whose values are not interpreted here.
     */
    private int readState;
    private int pageView;
    private String imgUrl;
    private String imgUrlThumb;
    /**
     * The row's full JSON text, which holds fields this object does not copy out.
     */
    private String jsonData;
    private int replyState;

    /**
     * Arguments are stored as given, with no null checks or parsing; createTime stays text in the
     * form the caller supplies.
     */
    public PolicyListData(String id, String typeName, String title, String contentRemark, String organsName,
                          String createTime, int readState, int pageView, String imgUrl, String imgUrlThumb,
                          String jsonData, int replyState) {
        this.id = id;
        this.typeName = typeName;
        this.title = title;
        this.contentRemark = contentRemark;
        this.organsName = organsName;
        this.createTime = createTime;
        this.readState = readState;
        this.pageView = pageView;
        this.imgUrl = imgUrl;
        this.imgUrlThumb = imgUrlThumb;
        this.jsonData = jsonData;
        this.replyState = replyState;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPageView() {
        return pageView;
    }

    public int getReplyState() {
        return replyState;
    }

    public String getJsonData() {
        return jsonData;
    }
}
