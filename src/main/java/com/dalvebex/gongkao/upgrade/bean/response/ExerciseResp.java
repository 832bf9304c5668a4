/*
 * Holds one exam's question set as returned by the server: the inherited status envelope plus a
 * data payload with the exam's id, name and difficulty label, three page-module descriptors and
 * the question list. Every nested bean implements Serializable, so the whole tree can be passed
 * around as one object. Field names copy the JSON keys in the sample comments letter for letter,
 * snake_case included, so keep them matched to those keys when renaming.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class ExerciseResp extends BaseResp {

    /**
     * Stays null unless the reply's data object is filled in, so check it before reading.
     */
    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * examId : 198081
         * examName : 2018年江苏卷下半年A线地市（B）
         * difficulty : 中等
         * questions : [{"id":2215183,"multi_id":0,"point":0,"type_id":1,
         * "bl_chapter":1055,"bl_exam":243,"seq_in_pastpaper":1,"analyze_question":null,"difficult_grade"
         * :3.5,"stem":"在下列各句横线处填入词语，最恰当的一组是（3分）\r\n
         * A．（1）频繁（2）倘若（3）鉴赏（4）忍俊（5）性情\r\n B．（1）频繁（2）然而（3）鉴赏（4）忍俊（5）性格",
         * "source":"1","difficulty":null,"question_title":"在下列各句横线处填入词语，最恰当的一组是（3分）","is_write_question":0,
         * "answer_comment":"1","discrim_grade":4,"read_stuff":null,
         * "answer_think":"答案：A解析：本题在2018年江苏卷上半年B卷地市出现过，这次换了不同选项和答案，继续重点考察考生的基础词语掌握能力。
         * （1）频繁形容事情、动作、心理状态等发生的太多，特指同一种事情发生的次数接连地多：频繁争执（此处指该动词的次数）;\r\n（2）“倘若”连词，多用于假设，如倘若
         * A，则 B;\r\n（3）“鉴赏”指的是鉴别和欣赏（文学艺术作品），例如作品鉴赏、戏剧鉴赏等，这里应填“鉴赏”;\r\n（4）“忍俊不住”指的是忍受不住
         * 笑，“忍俊”在这个短语里应读作 rěnjùnbùjīn，句中常常充当状语;\r\n（5）“性情“指的是在人的本质或性格上存在的通常行为或表现方式，是便于
         * 理解和沟通的术语，例句：学生经常会用“性情”来形容老师，比如“让我们每天更多地了解老师们的性情。”",
         * "knowpoint_num":0,"source_area":2,"bestow_point_explain":null,"source_year":"2018",
         * "guess_grade":9,"qsubs":[],"paper":{"examId":198081,"paperUuid":"1f7d9f4c-5452-454e-aee0-4c09cc0b7410"},"type":
         * {"name":"言语理解与表达--词句表达","id":1055},"input_word_num":0,"is_ture_answer":0,"is_multi_part":0}]
         * qInfos : {"moduleId":"QInfos1","moduleIndex":1,"moduleName":"题目信息","moduleDescrp":"记录本页涉及考试题目的信息",
         * "moduleDetail":null,"itemsList":[{"qIsCompound":"N","qSubList":[]},
         * {"qIsCompound":"N","qSubList":[]},{"qIsCompound":"N","qSubList":[]}]}
         * examRequire : {"moduleId":"ExamReq1","moduleIndex":2,"moduleName":"考试要求","moduleDescrp":"","moduleDetail":null,
         * "itemsList":[]} essayStuff : {"moduleId":"EssayStuff1","moduleIndex":3,"moduleName":"文章材料",
         * "moduleDescrp":"","moduleDetail":[{"content":"1","name":1}],"itemsList":[]}
         */

        public int examId;
        public String examName;
        public String difficulty;
        /**
         * The three module descriptors share moduleId, moduleIndex, moduleName and moduleDescrp,
         * and differ only in how moduleDetail and itemsList are typed.
         */
        public QInfosBean qInfos;
        public ExamRequireBean examRequire;
        public EssayStuffBean essayStuff;
        public List<QuestionsBean> questions;

        public static class QInfosBean implements Serializable{
            /**
             * moduleId : QInfos1
             * moduleIndex : 1
             * moduleName : 题目信息
             * moduleDescrp : 记录本页涉及考试题目的信息
             * moduleDetail : null
             * itemsList : [{"qIsCompound":"N","qSubList":[]},{"qIsCompound":"N","qSubList":[]},
             * {"qIsCompound":"N","qSubList":[]}]
             */

            public String moduleId;
            /**
             * Declared as String, though the samples show the unquoted values 1, 2 and 3.
             */
            public String moduleIndex;
            public String moduleName;
            public String moduleDescrp;
            /**
             * Typed as Object, and the sample shows only null here, so readers must check the
             * runtime type before casting.
             */
            public Object moduleDetail;
            /**
             * The sample holds three entries, each with qIsCompound N and an empty qSubList.
             */
            public List<ItemsListBean> itemsList;

            public static class ItemsListBean implements Serializable{
                /**
                 * qIsCompound : N
                 * qSubList : []
                 */

                public String qId;
                /**
                 * A text flag such as N rather than a boolean, so compare it as a string.
                 */
                public String qIsCompound;
                public Object compoundStem;
                /**
                 * Wildcard list with no fixed element type; the samples only show empty lists.
                 */
                public List<?> qSubList;
            }
        }

        public static class ExamRequireBean implements Serializable{
            /**
             * moduleId : ExamReq1
             * moduleIndex : 2
             * moduleName : 考试要求
             * moduleDescrp :
             * moduleDetail : null
             * itemsList : []
             */

            public String moduleId;
            public String moduleIndex;
            public String moduleName;
            public String moduleDescrp;
            public Object moduleDetail;
            /**
             * Untyped, unlike the item list in QInfosBean; the sample list is empty.
             */
            public List<?> itemsList;
        }

        public static class EssayStuffBean implements Serializable{
            /**
             * moduleId : EssayStuff1
             * moduleIndex : 3
             * moduleName : 文章材料
             * moduleDescrp :
             * moduleDetail : [{"content":"1","name":1}]
             * itemsList : []
             */

            public String moduleId;
            public String moduleIndex;
            public String moduleName;
            public String moduleDescrp;
            public List<?> itemsList;
            /**
             * Typed here as a list of content/name pairs, whereas the other two modules keep
             * moduleDetail as Object.
             */
            public List<ModuleDetailBean> moduleDetail;

            public static class ModuleDetailBean implements Serializable{
                /**
                 * content : 1
                 * name : 1
                 */

                public String content;
                /**
                 * Numeric, while content is a String; the sample pairs name 1 with content "1".
                 */
                public int name;
            }
        }

        /**
         * One question record. The sample's qsubs, paper, type and difficulty keys have no field
         * here, and bl_ep_part has no sample entry.
         */
        public static class QuestionsBean implements Serializable {
            /**
             * id : 2215183
             * multi_id : 0
             * point : 0
             * type_id : 1
             * bl_chapter : 1055
             * bl_exam : 243
             * seq_in_pastpaper : 1
             * analyze_question : null
             * difficult_grade : 3.5
             * stem : 在下列各句横线处填入词语，最恰当的一组是（3分）
             A．（1）频繁（2）倘若（3）鉴赏（4）忍俊（5）性情
             B．（1）频繁（2）然而（3）鉴赏（4）忍俊（5）性格
             * source : 1
             * difficulty : null
             * question_title : 在下列各句横线处填入词语，最恰当的一组是（3分）
             * is_write_question : 0
             * answer_comment : 1
             * discrim_grade : 4
             * read_stuff : null
             * answer_think : 答案：A解析：本题在2018年江苏卷上半年B卷地市出现过，
             这次换了不同选项和答案，继续重点考察考生的基础词语掌握能力。
             （1）频繁形容事情、动作、心理状态等发生的太多，特指同一种事情发生的次数接连地多：频繁争执（此处指该动词的次数）;
             （2）“倘若”连词，多用于假设，如倘若 A，则 B;
             （3）“鉴赏”指的是鉴别和欣赏（文学艺术作品），例如作品鉴赏、戏剧鉴赏等，这里应填“鉴赏”;
             （4）“忍俊不住”指的是忍受不住笑，“忍俊”在这个短语里应读作 rěnjùnbùjīn，句中常常充当状语;
             （5）“性情“指的是在人的本质或性格上存在的通常行为或表现方式，是便于理解和沟通的术语，例句：学生经常会用“性情”来形容老师，比如“让我们每天更多地了解老师们的性情。”

             * knowpoint_num : 0
             * source_area : 2
             * bestow_point_explain : null
             * source_year : 2018
             * guess_grade : 9
             * qsubs : []
             * paper : {"examId":198081,"paperUuid":"1f7d9f4c-5452-454e-aee0-4c09cc0b7410"}
             * type : {"name":"言语理解与表达--词句表达","id":1055}
             * input_word_num : 0
             * is_ture_answer : 0
             * is_multi_part : 0
             */

            public int id;
            public int multi_id;
            public int point;
            public int type_id;
            public int bl_chapter;
            public int bl_ep_part;
            public int bl_exam;
            public int seq_in_pastpaper;
            /**
             * analyze_question, read_stuff and bestow_point_explain are typed as Object, and the
             * sample gives only null for each.
             */
            public Object analyze_question;
            /**
             * A double, 3.5 in the sample; guess_grade is also a double although its sample value
             * is the whole number 9.
             */
            public double difficult_grade;
            /**
             * Question text with the answer options inline, split by CRLF line breaks in the raw
             * sample, so display code must handle embedded newlines.
             */
            public String stem;
            /**
             * source and source_year hold digits as Strings in the sample ("1" and "2018"), so
             * compare them as text.
             */
            public String source;
            public String question_title;
            /**
             * is_write_question, is_ture_answer and is_multi_part are int flags, all 0 in the
             * sample.
             */
            public int is_write_question;
            public String answer_comment;
            public int discrim_grade;
            public Object read_stuff;
            /**
             * Answer letter and explanation in one string; the sample starts with answer A and
             * then gives the reasoning for each blank.
             */
            public String answer_think;
            public int knowpoint_num;
            public int source_area;
            public Object bestow_point_explain;
            public String source_year;
            public double guess_grade;
            public int input_word_num;
            public int is_ture_answer;
            public int is_multi_part;
        }
    }
}
