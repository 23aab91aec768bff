/*
 * Plain data holder for one topic: an id, name and description, creation and newest-record times
 * as longs, view and follow counters, and int fields such as isFollow and isHot.
 */
package com.lorvevia.ergedd.data;

public class TopicBean {

    public int order;

    public long gmtCreated;
    public int isFollow;
    public String topicId;
    public String topicName;
    public int recordCnt;
    public int viewCnt;
    public int type;
    public int isRecommend;

    public long newRecordTime;
    public int isHot;
    public String topicDesc;
    public int isCollect;
    public int followCnt;
    public int joinCnt;
    public int status;

}
