/*
 * One object holds both the paper and the answers: the candidate's choices are kept in each
 * option's isCheck flag. Every nested bean implements Serializable because the whole tree goes
 * into an Intent. A nested type added without Serializable would make that serialization throw.
 */
package com.module.tacherCenter_module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 在线考试试卷：试卷 id 和题目列表。可序列化，由答题卡页经 Intent 交给答题页。
 */
public class OnlineExamEntity implements Serializable {

    private String examId;
    private List<QuestionBean> item;

    public String getExamId() {
        return examId;
    }

    public List<QuestionBean> getItem() {
        return item;
    }

    public static class QuestionBean implements Serializable {
        private String id;
        /**
         * 0 单选，1 多选
         */
        private int type;
        private String problem;
        private List<OptionsBean> options;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getProblem() {
            return problem;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean implements Serializable {
            private String id;
            private String optionValue;
            /**
             * 1 已选
             */
            private int isCheck;
            /**
             * 1 正确答案
             */
            private int isTrue;

            public String getId() {
                return id;
            }

            public String getOptionValue() {
                return optionValue;
            }

            public int getIsCheck() {
                return isCheck;
            }

            /**
             * The only setter in the tree. Answering changes only isCheck, so correctness is
             * judged by comparing it with the fixed isTrue.
             */
            public void setIsCheck(int isCheck) {
                this.isCheck = isCheck;
            }

            public int getIsTrue() {
                return isTrue;
            }
        }
    }
}
