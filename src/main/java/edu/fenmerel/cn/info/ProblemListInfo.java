/*
 * Adds retcode and msg to the hasnext and retlist page, so one flat object holds both the status
 * and the questions; all fields stay read-only.
 */
package edu.fenmerel.cn.info;

/**
 * Response of the common problem list: one page of questions and answers.
 */
public class ProblemListInfo extends ReponseListInfo<ProblemListInfo.ProblemItem> {

    private int retcode;
    private String msg;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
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
