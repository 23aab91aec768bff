package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * One read-aloud lesson (GET v3/repeat_topics/{id}): its video, key words, questions and games.
 */
public class ReadDetailBean {
    public int video_id;
    public String title;
    public int small_less_id;
    public String[] sentence;
    public List<KeyWordBean> keywords;
    public List<QuestionBean> questions;
    public List<PlanGameBean> games;
}
