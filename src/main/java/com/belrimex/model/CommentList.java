/*
 * Extends BaseData with a list of evaluations, each carrying the writer's head_pic, nickname and
 * lv, the text, time, job title and score, all as strings.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The evaluations of one job (CommentListUrl).
 */
public class CommentList extends BaseData {

    public List<CommentListInfo> data;

    public List<CommentListInfo> getData() {
        return data;
    }

    public class CommentListInfo {

        public String head_pic;
        public String nickname;
        public String content;
        public String create_time;
        public String title;
        /**
         * score is a string, so callers that need a number must parse it and handle text that is
         * not numeric.
         */
        public String score;
        public String lv;

        public String getHead_pic() {
            return head_pic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTitle() {
            return title;
        }

        public String getScore() {
            return score;
        }

        public String getLv() {
            return lv;
        }
    }
}
