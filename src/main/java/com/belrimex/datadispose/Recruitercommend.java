/*
 * Maps a reply whose data holds one entry per company, each with its own list of evaluations
 * carrying time, content and score as strings.
 */
package com.belrimex.datadispose;

import com.belrimex.model.BaseData;
import java.util.List;

/**
 * The employers' evaluations of the member (RecruitercommendUrl).
 */
public class Recruitercommend extends BaseData {

    public List<RecruitercommendInfo> data;

    public List<RecruitercommendInfo> getData() {
        return data;
    }

    /**
     * An inner, not static, class, so creating one directly needs an enclosing Recruitercommend,
     * and CommentData likewise needs a RecruitercommendInfo.
     */
    public class RecruitercommendInfo {

        public String company_name;
        public List<CommentData> comment_data;

        public String getCompany_name() {
            return company_name;
        }

        public List<CommentData> getComment_data() {
            return comment_data;
        }

        public class CommentData {

            public String time;
            public String content;
            public String score;

            public String getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
