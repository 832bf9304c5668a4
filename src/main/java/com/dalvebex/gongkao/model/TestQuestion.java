/*
 * Models one exam question and its answer choices, parsed from JSON by one constructor and later
 * given the user's notes, favourite flag and stored answer through setOtherInfo and plain setters.
 * The constructor builds AnswerItem objects from keys "choice1" to "choice10", each holding its
 * letter, its text, the parsed correct answer and the user's selection as character lists. Whether
 * those lists keep one character or all of them depends on the question type: type 100 is
 * multi-answer and every other type single. The static sort helper orders an answer string's
 * characters.
 */
package com.dalvebex.gongkao.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 题目
 */
public class TestQuestion {
    /**
     * 题号
     */
    public String questionId = "40849";
    /**
     * 题干
     */
    public String questionStem = "(单选题)中国共产党第十七次全国代表大会报告对全面建设小康社会奋斗目标提出了新的更高要求。下列选项中不属于上述要求的是：";
    /**
     * 分数
     */
    public int questionScore = 0;
    /**
     * 题型ID
     */
    public int questionTypeId = 100;
    /**
     * 题型名称
     */
    public String questionTypeName = "多选题";
    /**
     * 答案
     */
    public String questionAnswer = "BD";
    /**
     * 权威资料
     */
    public String questionReference = "<p class=\"item-p\">根据十七大报告，实现人均国内生产总值2020年比2000年翻两番，A选项属于十七大报告的要求；循环经济形成较大规模，但并没有说代替现有经济增长模式，B选项不属于该要求；加快发展社会事业，人人享有基本医疗卫生服务。社会管理体系更加健全，C选项属于该要求；全民受教育程度和创新人才培养水平明显提高，提出要发展职业教育，并提高高等教育质量，但没有提及高等教育覆盖率，D选项不属于该要求。所以选择BD选项</p>";
    /**
     * 题目试卷id
     */
    public int questionLocationId = 1;
    /**
     * 考试省份
     */
    public String questionLocationName = "北京（应届）";
    /**
     * 年份
     */
    public int questionYear = 2008;
    /**
     * 选项信息
     */
    public List<AnswerItem> questionChoices;
    /**
     * 挖错区
     */
    public String questionRecoveryError;
    /**
     * 解析
     */
    public String questionAnswerExplain;
    /**
     * 命题思路
     */
    public String questionAnswerSkill;
    /**
     * 拓展
     */
    public String questionAnswerExpand = "<p class=\"item-p\">党的十八大的主题是高举中国特色社会主义伟大旗帜，以邓小平理论、“三个代表”重要思想、科学发展观为指导，解放思想，改革开放，凝聚力量，攻坚克难，坚定不移沿着中国特色社会主义道路前进，为全面建成小康社会而奋斗</p><p class=\"item-p\">十八大报告新变化之从全面建设小康社会到“全面建成小康社会”</p><p class=\"item-p\">十八大报告新变化之总布局由“四位一体”到“五位一体”</p><p class=\"item-p\">十八大报告新要求之“两个翻一番”，即实现国内生产总值和城乡居民人均收入比2010年翻一番</p>";
    /**
     * 信息来源
     */
    public String questionInfoFrom = "十七大报告第四部分实现全面建设小康社会奋斗目标的新要求，参考网址：http://news.xinhuanet.com/newscenter/2007-10/24/content_6938568_3.htm";
    /**
     * 模块id
     */
    public int questionModuleId = 18;
    /**
     * 视频网址
     */
    public String questionVideoURL;
    /**
     * index
     */
    public int questionIndex;
    public String questionVerify;
    public int questionIsReal;
    public int questionIRTa;
    public int questionIRTb;
    /**
     * Read with optDouble and no fallback, so a missing or non-numeric value leaves NaN here,
     * unlike the 0 fallback used in TestMaterial.
     */
    public double questionIRTc;
    public int questionSubject;
    public int questionIsCompound;
    public int questionIdCompound;

    /**
     * 材料
     */
    public String material;

    /**
     * The empty constructor keeps the preset field values, e.g. questionId "40849" and answer
     * "BD"; the JSON constructor overwrites them.
     */
    public TestQuestion() {
    }

    /**
     * 初始化
     */
    public TestQuestion(JSONObject json) {
        // optString returns an empty string for a missing key, so the preset texts are replaced by
        // "" rather than kept; a numeric id such as 40849 becomes the text "40849".
        this.questionId = json.optString("questionId");
        this.questionStem = json.optString("questionStem");
        this.questionScore = json.optInt("questionScore");
        this.questionTypeId = json.optInt("questionTypeId");
        this.questionTypeName = json.optString("questionTypeName");
        this.questionAnswer = json.optString("questionAnswer");
        this.questionReference = json.optString("questionReference");
        this.questionLocationId = json.optInt("questionLocationId");
        this.questionLocationName = json.optString("questionLocationName");
        this.questionYear = json.optInt("questionYear");
        this.questionRecoveryError = json.optString("questionRecoveryError");
        this.questionAnswerExplain = json.optString("questionAnswerExplain");
        this.questionAnswerSkill = json.optString("questionAnswerSkill");
        this.questionAnswerExpand = json.optString("questionAnswerExpand");
        this.questionInfoFrom = json.optString("questionInfoFrom");
        this.questionModuleId = json.optInt("questionModuleId");
        this.questionVideoURL = json.optString("questionVideoURL");
        this.questionIndex = json.optInt("questionIndex");
        this.questionVerify = json.optString("questionVerify");
        this.questionIsReal = json.optInt("questionIsReal");
        this.questionIRTa = json.optInt("questionIRTa");
        this.questionIRTb = json.optInt("questionIRTb");
        this.questionIRTc = json.optDouble("questionIRTc");
        this.questionSubject = json.optInt("questionSubject");
        this.questionIsCompound = json.optInt("questionIsCompound");
        this.questionIdCompound = json.optInt("questionIdCompound");

        // Without a "questionChoices" object the constructor stops here and questionChoices stays
        // null.
        JSONObject answerJson = json.optJSONObject("questionChoices");
        if (answerJson == null) return;
        questionChoices = new ArrayList<AnswerItem>();
        // The loop runs over all ten letters, so a missing "choiceN" key reads as an empty string
        // and still yields an item labelled with its letter. Example: choices 1 to 4 given and 5
        // to 10 absent gives ten items, the last six showing E to J.
        for (int i = 0; i < letters.length; i++) {
            String answer = answerJson.optString("choice" + (i + 1));
            // "null" catches a JSON null, which optString turns into that text, and "{%NULL%}" is
            // a literal marker in the data; later items keep their own letters, so skipping
            // choice2 yields A, C, D.
            if (answer.equals("{%NULL%}") || answer.equals("null")) {
                continue;
            }

            if (TextUtils.isEmpty(answer)) {
                answer = String.valueOf(letters[i]);
            }
            // userAnswer is still null here because nothing in this constructor sets it, so every
            // item starts with an empty selects list until setOtherInfo or setSelects fills it.
            AnswerItem item = new AnswerItem(i, answer, questionAnswer, userAnswer, questionTypeId);

            questionChoices.add(item);
        }
    }

    /**
     * Position set by an adapter through setPosIndex, kept apart from questionIndex, which comes
     * from JSON.
     */
    private int posIndex;

    /**
     * 为adapter  提供的index
     */
    public void setPosIndex(int posIndex) {
        this.posIndex = posIndex;
    }

    /**
     * 为adapter  提供的index
     */
    public int getPosIndex() {
        return posIndex;
    }

    public int wrongIndex;

    /**
     * 错题集
     */
    public void setWrongIndex(int wrongIndex) {
        this.wrongIndex = wrongIndex;
    }

    /**
     * 模块名
     */
    public String moduleName;

    /**
     * 模块名
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * 材料
     */
    public String getMaterial() {
        return material;
    }

    /**
     * 材料
     */
    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * 笔记
     */
    public String notes;

    /**
     * 笔记
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * 用户对收藏的操作保持一致
     */
    public boolean isAddFav;
    /**
     * 用户之前选过的答案
     */
    public String userAnswer;

    /**
     * A null json changes nothing. Only fav equal to 1 counts as a favourite. The stored answer is
     * pushed into every choice only when isLearn is true; a question without choices only keeps it.
     */
    public void setOtherInfo(JSONObject json, boolean isLearn) {
        if (json == null) return;
        // notes becomes an empty string when the record has no "note" key, even if setNotes stored
        // text earlier.
        notes = json.optString("note");
        isAddFav = json.optInt("fav") == 1;
        if (isLearn) {
            userAnswer = json.optString("answer");
            for (AnswerItem item : questionChoices != null ? questionChoices : new ArrayList<AnswerItem>()) {
                // Each item re-parses the same stored answer with its own isSingle flag, so "BD"
                // becomes [B, D] on a multi-answer question but [B] on a single-answer one.
                item.setSelects(userAnswer);
            }
        }
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setIsAddFav(boolean isAddFav) {
        this.isAddFav = isAddFav;
    }

    /**
     * 未做
     */
    public static final int UNKNOWN_STATE = 0;
    /**
     * 做错
     */
    public static final int INCOLLECT_STATE = 3;

    /**
     * 选项模型
     */
    public static class AnswerItem {
        /**
         * Label taken from letters by the item's index, so id must lie between 0 and 9.
         */
        public Character abc;
        public int _id;//各选项Id
        public String answer;//各选项内容
        /**
         * Both lists come from stringToArray, which always returns a list, so they are non-null
         * after construction until a list setter replaces them.
         */
        public ArrayList<Character> answers;// 该标准答案
        public ArrayList<Character> selects;// 已选答案
        /**
         * 该选项的状态
         */
        public int ansState = UNKNOWN_STATE;
        public boolean isSingle;//是否单选

        public AnswerItem(int id, String answer, String questionAnswer, String selects, int typeId) {
            this._id = id;
            this.answer = answer;
            // Must run before the two stringToArray calls below, since that method reads isSingle;
            // moved after them, every answer would be parsed as multi-answer because isSingle
            // would still be false.
            isSingle = typeId != 100;

            abc = letters[id];
            this.selects = stringToArray(selects);
            this.answers = stringToArray(questionAnswer);
        }

        public AnswerItem(int id, String answer, String questionAnswer, int typeId) {
            // Passes null selects, which stringToArray turns into an empty list.
            this(id, answer, questionAnswer, null, typeId);
        }


        /**
         * Stores the caller's list itself, so later changes to that list show up in this item.
         */
        public void setSelects(ArrayList<Character> selects) {
            this.selects = selects;
        }

        public void setSelects(String selects) {
            this.selects = stringToArray(selects);
        }

        public void setAnswers(ArrayList<Character> answers) {
            this.answers = answers;
        }

        public void setAnswers(String answers) {
            this.answers = stringToArray(answers);
        }

        /**
         * 把答案字符串拆成字符列表，单选只取第一个字符
         */
        private ArrayList<Character> stringToArray(String ans) {
            // A null or empty string gives an empty list; otherwise a single-answer item keeps
            // only the first character after trimming, so "BD" gives [B], and a multi-answer item
            // keeps every character in order with duplicates, so "DB" gives [D, B].
            ArrayList<Character> chars = new ArrayList<Character>();
            if (!TextUtils.isEmpty(ans)) {//判断是否为空
                ans = ans.trim();
                if (isSingle) {
                    chars.add(ans.charAt(0));
                } else {
                    for (int i = 0; i < ans.length(); i++) {
                        chars.add(ans.charAt(i));
                    }
                }
            }
            return chars;
        }


    }

    /**
     * Maps a choice index to its label and caps a question at ten choices, since the constructor
     * loop runs over this array.
     */
    public static final Character[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'};

    /**
     * 排序
     */
    public static String sort(String str) {
        // Null or empty input returns "" rather than null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        ArrayList<Character> chars = new ArrayList<Character>();
        for (int i = 0; i < str.length(); i++) {
            chars.add(str.charAt(i));
        }
        // Characters sort by code value, so "DB" and "BD" both become "BD", and uppercase letters
        // come before lowercase ones.
        Collections.sort(chars);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.size(); i++) {
            sb.append(chars.get(i));
        }
        return sb.toString();
    }

    /**
     * to String
     */
    @Override
    public String toString() {
        // questionChoices prints through the list's toString, and AnswerItem has no toString of
        // its own, so each choice shows as its class name and hash code.
        return "TestQuestion{" +
                "posIndex=" + posIndex +
                ", questionIndex=" + questionIndex +
                ", questionVerify='" + questionVerify + '\'' +
                ", questionIsReal=" + questionIsReal +
                ", questionIRTa=" + questionIRTa +
                ", questionIRTb=" + questionIRTb +
                ", questionIRTc=" + questionIRTc +
                ", questionSubject=" + questionSubject +
                ", questionIsCompound=" + questionIsCompound +
                ", questionIdCompound=" + questionIdCompound +
                ", questionId='" + questionId + '\'' +
                ", questionStem='" + questionStem + '\'' +
                ", questionScore=" + questionScore +
                ", questionChoices=" + questionChoices +
                ", questionTypeId=" + questionTypeId +
                ", questionTypeName='" + questionTypeName + '\'' +
                ", questionAnswer='" + questionAnswer + '\'' +
                ", questionReference='" + questionReference + '\'' +
                ", questionLocationId=" + questionLocationId +
                ", questionLocationName='" + questionLocationName + '\'' +
                ", questionYear=" + questionYear +
                ", questionRecoveryError='" + questionRecoveryError + '\'' +
                ", questionAnswerExplain='" + questionAnswerExplain + '\'' +
                ", questionAnswerSkill='" + questionAnswerSkill + '\'' +
                ", questionAnswerExpand='" + questionAnswerExpand + '\'' +
                ", questionInfoFrom='" + questionInfoFrom + '\'' +
                ", questionModuleId=" + questionModuleId +
                ", questionVideoURL='" + questionVideoURL + '\'' +
                ", userAnswer='" + userAnswer + '\'' +
                ", material='" + material + '\'' +
                ", notes='" + notes + '\'' +
                ", isAddFav=" + isAddFav +
                '}';
    }
}
