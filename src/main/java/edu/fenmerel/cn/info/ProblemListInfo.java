package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of the common problem list: one page of questions and answers.
 */
public class ProblemListInfo {

    private int retcode;
    private String msg;
    private boolean hasnext;
    private List<ProblemItem> retlist;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHasnext() {
        return hasnext;
    }

    public List<ProblemItem> getRetlist() {
        return retlist;
    }

    /**
     * One question and its answer.
     */
    public static class ProblemItem {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
