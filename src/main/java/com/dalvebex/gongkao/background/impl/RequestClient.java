/*
 * Implements the app's client for a JSON-over-HTTP backend. Each public method picks a
 * URLCreater.RequestType and builds the URL from the template that URLCreater.getUrl returns,
 * either by swapping named placeholder words for values with replaceFirst or by appending query
 * parameters. It then sends a GET or a form POST through the shared HttpUtils. Every reply from
 * getRequest or postRequest goes through parseRequestResult, which reads a status/msg/data
 * envelope and, on status 0, passes data to combineObject to build model objects chosen by the
 * request type and an optional extra int. moduleSolutions is the one multi-step flow: on its own
 * thread it fetches each module's solutions in turn with the blocking syncExamModuleSolutions.
 */
package com.dalvebex.gongkao.background.impl;

import android.support.annotation.NonNull;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.background.impl.URLCreater.RequestType;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.AreaInfo;
import com.dalvebex.gongkao.model.AreaPager;
import com.dalvebex.gongkao.model.Course;
import com.dalvebex.gongkao.model.CourseInfo;
import com.dalvebex.gongkao.model.CourseLesson;
import com.dalvebex.gongkao.model.CourseOrder;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.model.KnowledgeErrorTree;
import com.dalvebex.gongkao.model.KnowledgeTree;
import com.dalvebex.gongkao.model.MyCourseInfo;
import com.dalvebex.gongkao.model.PastRealPager;
import com.dalvebex.gongkao.model.PracticeHistory;
import com.dalvebex.gongkao.model.SearchResult;
import com.dalvebex.gongkao.model.ShareContent;
import com.dalvebex.gongkao.model.SimuPaper;
import com.dalvebex.gongkao.model.Teacher;
import com.dalvebex.gongkao.model.TeacherLessons;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.model.TestTopic;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.model.UserAbilityReport;
import com.dalvebex.gongkao.model.UserInfo;
import com.dalvebex.gongkao.utils.RequestFailHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method returns right away; results come back later through the RequestListener
 * given to that call. The only state held between calls is the HttpUtils used for every send and
 * the shared failure handler.
 */
public class RequestClient implements IRequestClient {
    String fetchImageUrl = "http://203.0.113.10:9061/static/tiku/9/9eb7a5b223730a8f9cb2a18efe48474bf7dd110e.png";

    String searchUrl = "http://203.0.113.20:9060/search?query=北京&page_index=1&page_size=15&format=json";

    String fetchKnowledgeUrl = "http://203.0.113.10:82/mv/Administrative/knowledge_list?degree=3&userId=12";

    String questionList_detail =  " http://203.0.113.10:82/ct/questions/solutions?qIds=o37891,%20o39705,o60668,o38018,o38895,o39523,o106375,o104740";

    String questionList =  "http://203.0.113.10:82/ct/xingce/exercises?type=2&userId=1&qReqNumber=12&qKpId=392&locationId=1";

    private HttpUtils httpUtils;
    private RequestFailHandler requestFailHandler;

    /**
     * httpUtils carries out every network call made here. requestFailHandler is told about HTTP
     * failures, JSON parse failures and non-zero statuses, except non-zero statuses on answer
     * submission, before the caller's own listener is.
     */
    public RequestClient(HttpUtils httpUtils, RequestFailHandler requestFailHandler){
        this.httpUtils = httpUtils;
        this.requestFailHandler = requestFailHandler;
    }

    @Override
    public void fetchVerifyCode(String phoneNumber, RequestListener listener) {

        // The phone number is appended to the query string as given, with no URL encoding, and the
        // request is a GET. combineObject's FETCH_VERIFY_CODE_URL branch hands the listener only
        // the "code" string from the data object.
        URLCreater.RequestType type = URLCreater.RequestType.FETCH_VERIFY_CODE_URL;
        StringBuffer sb = new StringBuffer();
        sb.append(URLCreater.getUrl(82, type)).append("&phone=" + phoneNumber);

        getRequest(sb.toString(), type, listener);

    }

    @Override
    public void checkVerifyCode(String phoneNumber, String code_,
                                RequestListener listener) {

        // The verify-code check posts the phone and code as form body fields to the plain template
        // URL via combineRequest. With no dedicated branch in combineObject, the listener receives
        // the raw data value.
        URLCreater.RequestType type = URLCreater.RequestType.CHECK_VERIFY_CODE_URL;

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNumber);
        params.addBodyParameter("verify_code", code_);
        combineRequest(listener, type, params);
    }

    @Override
    public void login(String phoneNumber, String pwd,
                      RequestListener listener) {

        // Login posts phone and passwd as form fields. The reply's data is passed through unparsed
        // by combineObject's default branch, so callers read whatever JSON value the server
        // returns.
        URLCreater.RequestType type = URLCreater.RequestType.LOGIN_URL;

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNumber);
        params.addBodyParameter("passwd", pwd);

        combineRequest(listener, type, params);

    }

    @Override
    public void register(String phoneNumber, String vCode, String pwd,
                         RequestListener listener) {

        // Registration sends the phone, password and verify code in one POST, so the code is
        // checked in the same request rather than in a separate call to checkVerifyCode.
        URLCreater.RequestType type = URLCreater.RequestType.REGISTER_URL;

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNumber);
        params.addBodyParameter("passwd", pwd);
        params.addBodyParameter("verify_code", vCode);

        combineRequest(listener, type, params);

    }

    @Override
    public void resetPwd(String phoneNumber, String newPwd, String oldPwd,
                         RequestListener listener) {

        // The argument order (new password before old) differs from the body field order. The
        // values are matched to old_passwd and new_passwd by name, so swapping arguments at a call
        // site would silently swap them on the wire.
        URLCreater.RequestType type = URLCreater.RequestType.RESET_PWD_URL;

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNumber);
        params.addBodyParameter("old_passwd", oldPwd);
        params.addBodyParameter("new_passwd", newPwd);

        combineRequest(listener, type, params);
    }

    @Override
    public void getKnowledgeTree(int degree,long userId, RequestListener listener) {

        // The template URL holds the literal words userId and degree as placeholders. Each
        // replaceFirst swaps only the first match, so with userId 12 and degree 3 the first
        // "userId" becomes "12" and the first "degree" becomes "3".
        URLCreater.RequestType type = URLCreater.RequestType.KNOWLEDGE_TREE;
        String url = URLCreater.getUrl(82, type);
        // The same placeholder scheme runs through most methods below. A template must contain
        // each placeholder word exactly where its value belongs, because only the first occurrence
        // is replaced and any later one is sent as literal text.
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("degree", String.valueOf(degree));

        getRequest(url, type, listener);
    }

    @Override
    public void modifyNickName(String phone, String nickName, RequestListener listener) {
        // The nickname is sent as a form body field, so the HTTP library encodes it. That is why,
        // unlike search, this method does no URLEncoder call of its own.
        URLCreater.RequestType type = URLCreater.RequestType.MODIFY_NICKNAME;

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("nick", nickName);

        combineRequest(listener, type, params);
    }

    @Override
    public void search(String key, int startPage, int size, String format, int searchType, RequestListener listener) {
        // The key is percent-encoded as UTF-8 before it goes into the query string; for example "a
        // b" becomes "a+b". UTF-8 is a charset every Java platform must support, so the catch is
        // not expected to run. If it did, keyTemp would stay null and the text "null" would be
        // sent.
        String keyTemp=null;
        try {
            keyTemp = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestType requestType = URLCreater.RequestType.SEARCH;

        StringBuffer sb = new StringBuffer();
        // The search endpoint uses a different getUrl argument from the other requests, so it gets
        // its own base address.
        String url = URLCreater.getUrl(9060, requestType);

        // 调试模式下使用另一台搜索服务器
        if (HtLog.isDebuging()) {
            url =  url.replaceFirst("203.0.113.10", "203.0.113.20");
        }

        // Parameters are appended after the template rather than swapped into placeholders. With
        // key "x", page 1 and size 15 the URL ends with
        // "&query=x&page_index=1&page_size=15&format=...&search_type=...".
        sb.append(url).append("&query=" + keyTemp).append("&page_index=" + startPage).append("&page_size=" + size)
                .append("&format=" + format).append("&search_type=" + searchType);
        HtLog.i("search url =" + sb);

        getRequest(sb.toString(), requestType, listener);

    }

    @Override
    public void testExercisesDetails(int type, long userId,int count, int kpId, int locationId, long subjectId, RequestListener listener) {
        // The same type value is sent as the type query parameter and passed as the extra int to
        // combineObject. There, 1, 2 or 5 yields a flat TestTopicList and 3 or 4 yields a list of
        // ExamModule, so the server's reply shape and the parsing must agree on it.
        URLCreater.RequestType requestType = URLCreater.RequestType.TEST_EXERCISES;
        String url = URLCreater.getUrl(82, requestType);
        url = url.replaceFirst("userId", String.valueOf(userId));
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&type=" + type)
                .append("&qReqNumber=" + count)
                .append("&qKpId=" + kpId)
                .append("&locationId=" + locationId);
        HtLog.i("url =" + sb);

        getRequest(sb.toString(), requestType, listener,type);
    }

    @Override
    public void examExercisesDetails(int testType, long userId, int examId, RequestListener listener) {
        // Uses the same endpoint as testExercisesDetails but selects a whole paper by paperId
        // instead of a knowledge point and count. testType again picks the parsing branch in
        // combineObject.
        URLCreater.RequestType requestType = URLCreater.RequestType.TEST_EXERCISES;
        String url = URLCreater.getUrl(82, requestType);
        url = url.replaceFirst("userId", String.valueOf(userId));
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&type=" + testType)
                .append("&paperId=" + examId);
        getRequest(sb.toString(), requestType, listener,testType);
    }

    @Override
    public void getQuestionSolutions(List<String> qIds, RequestListener listener) {
        // The id list must hold at least one entry, because get(0) on an empty list throws before
        // any request is made.
        RequestType type = URLCreater.RequestType.QUESTIONS_SOLUTIONS;

        StringBuffer sb = new StringBuffer();
        // The ids are joined with commas after "&qIds=", so ["a","b","c"] gives "&qIds=a,b,c". The
        // size check only skips the loop for a single id.
        sb.append(URLCreater.getUrl(82, type)).append("&qIds=" + qIds.get(0));
        if (qIds.size() >= 2) {
            for (int i = 1; i < qIds.size(); i++) {
                sb.append(",");
                sb.append(qIds.get(i));
            }
        }
        HtLog.i("url =" + sb.toString());

        getRequest(sb.toString(), type, listener);
    }

    @Override
    public void getExamModuleSolutions(ExamModule module, RequestListener listener) {
        // Only each topic's top-level qId is requested here, unlike syncExamModuleSolutions, which
        // expands topics into their sub-question ids through combineIds.
        RequestType type = URLCreater.RequestType.QUESTIONS_SOLUTIONS;

        StringBuffer sb = new StringBuffer();
        List<TestTopic> qIds = module.topics;
        // With no topics the method returns without sending anything and without calling the
        // listener, so a caller waiting on the listener gets no callback at all.
        if(qIds == null || qIds.size() == 0){
            return;
        }
        sb.append(URLCreater.getUrl(82, type)).append("&qIds=" + qIds.get(0).qId);
        if (qIds.size() >= 2) {
            for (int i = 1; i < qIds.size(); i++) {
                sb.append(",");
                sb.append(qIds.get(i).qId);
            }
        }

        // moduleId travels as the extra int, but the QUESTIONS_SOLUTIONS branch of combineObject
        // does not read it, so the listener cannot tell modules apart from this value.
        getRequest(sb.toString(), type, listener,module.moduleId);
    }

    @Override
    public ResponseStream syncExamModuleSolutions(ExamModule module) throws HttpException {
        // This is the blocking counterpart of getExamModuleSolutions. It hands back the raw
        // response stream, and the caller must read and parse that stream itself.
        RequestType type = URLCreater.RequestType.QUESTIONS_SOLUTIONS;

        StringBuffer sb = new StringBuffer();
        // combineIds expands grouped topics into their sub-question ids. A module whose topics
        // expand to nothing would make get(0) below throw.
        List<String> qIds = combineIds(module);
        sb.append(URLCreater.getUrl(82, type)).append("&qIds=" + qIds.get(0));
        if (qIds.size() >= 2) {
            for (int i = 1; i < qIds.size(); i++) {
                sb.append(",");
                sb.append(qIds.get(i));
            }
        }

        // sendSync blocks the calling thread until the response arrives and throws HttpException
        // on failure. moduleSolutions calls it from its own worker thread for this reason.
        ResponseStream responseStream = httpUtils.sendSync(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, sb.toString());
        return responseStream;
    }

    @NonNull
    private ArrayList<String> combineIds(ExamModule module) {
        ArrayList<String> qIds;
        if(module == null){
            qIds = null;
        } else {
            List<TestTopic> data = module.topics;
            qIds = new ArrayList<>();

            Iterator<TestTopic> ite = data.iterator();

            while (ite.hasNext()){
                TestTopic topic = ite.next();
                List<String> subTopics = topic.qSubList;
                if(subTopics != null && subTopics.size() > 0){
                    qIds.addAll(subTopics);
                } else {
                    qIds.add(topic.qId);
                }
            }
        }
        return qIds;
    }

    @Override
    public void addQuestionNote(long uid, String qid, String content, RequestListener listener) {
        // Only userId sits in the URL. The question id and note text go in the POST body, so the
        // note content needs no manual encoding.
        RequestType type = URLCreater.RequestType.ADD_QUESTION_NOTE;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        RequestParams params = new RequestParams();

        params.addBodyParameter("qId", qid);
        params.addBodyParameter("content", content);

        postRequest(url, params, type, listener);
    }

    @Override
    public void getQuestionNotes(long uid, String[] qid, RequestListener listener) {

        // The id array must have at least one element. The ids are joined first, and the userId
        // placeholder is replaced afterwards on the full string.
        RequestType type = URLCreater.RequestType.GET_QUESTION_NOTES;
        StringBuffer sb = new StringBuffer();
        sb.append(URLCreater.getUrl(82, type)).append("&qIds=" + qid[0]);
        if (qid.length >= 2) {
            for (int i = 1; i < qid.length; i++) {
                sb.append(",");
                sb.append(qid[i]);
            }
        }

        String url = sb.toString();
        url = url.replaceFirst("userId", String.valueOf(uid));

        HtLog.i("url =" + url);
        getRequest(url, type, listener);

    }

    @Override
    public void getAllUserNotes(long uid, RequestListener listener) {

        // combineObject reads the reply as an object with a total and a "kps" array and returns
        // null when that array is missing or empty.
        RequestType type = RequestType.GET_USER_ALL_NOTES;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        getRequest(url, type, listener);

    }

    @Override
    public void addFavorites(long uid, boolean add, String itemId, String answer, RequestListener listener) {

        // The boolean only chooses between the add and the cancel endpoints. The same qId and
        // answer fields are posted either way.
        RequestType type = null;
        if(add){
            type = RequestType.ADD_FAVORITES;
        } else {
            type = RequestType.CANCEL_FAVORITES;
        }
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        RequestParams params = new RequestParams();

        params.addBodyParameter("qId", itemId);
        params.addBodyParameter("answer", answer);

        postRequest(url, params, type, listener);
    }

    @Override
    public void getAllUserFavorites(long uid, RequestListener listener) {
        // The request is a POST with an empty body; the user is identified by the URL alone. The
        // reply is parsed into a list of KnowledgeErrorTree, or null when it is empty.
        RequestType type = RequestType.GET_ALL_FAVORITES;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        RequestParams params = new RequestParams();

        postRequest(url, params, type, listener);
    }

    @Override
    public void isUserFavoritesItems(long uid, String[] ids, RequestListener listener) {
        // The ids are joined into one comma-separated body field, so {"x","y"} is posted as
        // qIds=x,y. An empty array throws at ids[0].
        RequestType type = RequestType.IS_FAVORITES;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        RequestParams params = new RequestParams();

        StringBuffer sb = new StringBuffer();
        sb.append(ids[0]);
        if (ids.length >= 2) {
            for (int i = 1; i < ids.length; i++) {
                sb.append(",");
                sb.append(ids[i]);
            }
        }
        params.addBodyParameter("qIds", sb.toString());

        postRequest(url, params, type, listener);
    }

    @Override
    public void submitAnswer(long uid, long examId, long beginTime, long endTime, long spendTime, int answerType, JSONObject answers, RequestListener listener) {
        // All timing values and answerType are sent as their decimal strings. answerType is not
        // sent through getRequest's extra int, so it has no effect on parsing.
        RequestType type = RequestType.SUBMIT_ANSWERS;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        RequestParams params = new RequestParams();

        params.addBodyParameter("examId", String.valueOf(examId));
        params.addBodyParameter("beginTime", String.valueOf(beginTime));
        params.addBodyParameter("endTime", String.valueOf(endTime));
        params.addBodyParameter("spendTime", String.valueOf(spendTime));
        params.addBodyParameter("answerType", String.valueOf(answerType));
        // The answers object is serialized to one JSON text field. A non-zero status for this
        // request type bypasses requestFailHandler in parseRequestResult, so the caller alone must
        // deal with rejected submissions.
        params.addBodyParameter("answers", answers.toString());

        postRequest(url, params, type, listener);

    }

    @Override
    public void getUserAbilityReport(long uid, RequestListener listener) {
        // combineObject also stores the raw report JSON under "ablityReport" in the user defaults,
        // so a successful call refreshes that cache as a side effect.
        RequestType type = RequestType.ABILITY_REPORT;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        HtLog.i("url=" + url);
        getRequest(url, type, listener);
    }

    @Override
    public void getPracticeHistory(long uid, long startId, int count, RequestListener listener) {

        // Paging is by cursor: startId marks where to continue and count is sent under the name
        // offset.
        RequestType type = RequestType.PRACTICE_HISTORY;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&startId=" + startId).append("&offset=" + count);

        HtLog.i("url=" + sb.toString());
        getRequest(sb.toString(), type, listener);
    }

    @Override
    public void userExamReport(long uid, long examId, RequestListener listener) {
        // Both userId and examId are template placeholders. The reply becomes a single ExamReport.
        RequestType type = RequestType.EXAM_REPORT;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        url = url.replaceFirst("examId", String.valueOf(examId));

        getRequest(url, type, listener);
    }

    @Override
    public void getErrorList(long uid, RequestListener listener) {
        // The reply is expected as an object whose "kps" array becomes KnowledgeErrorTree entries.
        // The listener receives null when there are none.
        RequestType type = RequestType.EXAM_ERROR_LIST;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        getRequest(url, type, listener);
    }

    @Override
    public void getErrorDetail(long uid, List<String> ids, RequestListener listener) {

        // The ids list must not be empty; they are appended as a comma-separated qIds parameter
        // after the userId replacement.
        RequestType type = RequestType.EXAM_ERROR_DETAIL;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&qIds=" + ids.get(0));
        if (ids.size() >= 2) {
            for (int i = 1; i < ids.size(); i++) {
                sb.append(",");
                sb.append(ids.get(i));
            }
        }
        getRequest(sb.toString(), type, listener);
    }

    @Override
    public void queryPastPager(long uid, RequestListener listener) {
        // Lists past papers without an area filter; each reply element becomes an AreaPager.
        RequestType type = RequestType.QUERY_PAST_PAPER_LIST;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        getRequest(url, type, listener);
    }

    @Override
    public void queryPastPagerByArea(long uid, long areaId, RequestListener listener) {
        // Like queryPastPager but filtered by the areaId placeholder. Elements become
        // PastRealPager instead of AreaPager.
        RequestType type = RequestType.QUERY_PAST_PAPER_LIST_BY_AREA;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        url = url.replaceFirst("areaId", String.valueOf(areaId));
        getRequest(url, type, listener);
    }

    @Override
    public void querySimulationPagers(long uid, int pageIndex, int pageSize, RequestListener listener) {
        // Paging values go into the pageIndex and pageSize placeholders of the template rather
        // than being appended.
        RequestType type = RequestType.QUERY_SIMULATION_PAPER_LIST;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        url = url.replaceFirst("pageIndex", String.valueOf(pageIndex));
        url = url.replaceFirst("pageSize", String.valueOf(pageSize));

        getRequest(url, type, listener);
    }

    @Override
    public void setUserAreaAndSubjectId(long uid, String areaId, String subjectId, RequestListener listener) {
        // areaId and subjectId are taken as strings and posted unchanged.
        RequestType type = RequestType.SET_USER_AREAID_AND_SUBJECTID;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        RequestParams params = new RequestParams();
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("subjectId", subjectId);

        postRequest(url, params, type, listener);
    }

    @Override
    public void getUserSelectType(long uid, RequestListener listener) {
        // Fetches the user's profile with an empty POST body; the reply becomes a UserInfo.
        RequestType type = RequestType.GET_USER_PROFILE;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));

        RequestParams params = new RequestParams();

        postRequest(url, params, type, listener);
    }

    @Override
    public void getNotFinishExamList(long uid, RequestListener listener) {
        // No dedicated branch exists in combineObject for this type, so the listener receives the
        // raw data value.
        RequestType type = RequestType.LIST_NOT_FINISH_EXAM;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(uid));
        getRequest(url, type, listener);
    }

    @Override
    public void getNotFinishExam(long uid, long examId,int type, RequestListener listener) {
        // type is forwarded as the extra int and chooses between a flat TestTopicList (1, 2, 5)
        // and a list of ExamModule (3, 4) in the GET_NOT_FINISH_EXAM branch.
        RequestType requestType = RequestType.GET_NOT_FINISH_EXAM;
        String url = URLCreater.getUrl(82, requestType);
        url = url.replaceFirst("userId", String.valueOf(uid));
        url = url.replaceFirst("examId", String.valueOf(examId));
        getRequest(url, requestType, listener,type);
    }

    @Override
    public void getUserArea(long uid, RequestListener listener) {
        // The reply array becomes a list of AreaInfo, one per element.
        RequestType requestType = RequestType.GET_AREA_DICT;
        String url = URLCreater.getUrl(82, requestType);
        url = url.replaceFirst("userId", String.valueOf(uid));
        getRequest(url, requestType, listener);
    }

    @Override
    public void delMistake(long userId, List<String> qids, RequestListener listener) {
        // qids must hold at least one id. They are posted as one comma-separated qIds field, like
        // isUserFavoritesItems.
        RequestType type = RequestType.DELETE_MISTAKE_EXAM;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));

        RequestParams params = new RequestParams();

        StringBuffer sb = new StringBuffer();
        sb.append(qids.get(0));
        if (qids.size() >= 2) {
            for (int i = 1; i < qids.size(); i++) {
                sb.append(",");
                sb.append(qids.get(i));
            }
        }
        params.addBodyParameter("qIds", sb.toString());

        postRequest(url, params, type, listener);
    }

    @Override
    public void getUserActiveCount(long userId, RequestListener listener) {
        // combineObject caches the raw JSON under "userActiveCount" and returns the JSONObject
        // itself rather than a model object.
        RequestType type = RequestType.GET_ACTIVE_COUNT;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));


        getRequest(url, type, listener);
    }

    @Override
    public void submitFeedBack(long userId, String userName, String title, String content, String qq, String email, String phone, RequestListener listener) {
        // Every contact field is posted even when empty or null; the body parameters are passed to
        // RequestParams as given.
        RequestType type = RequestType.SUBMIT_FEEDBACK;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));

        RequestParams params = new RequestParams();
        params.addBodyParameter("uname",userName);
        params.addBodyParameter("title",title);
        params.addBodyParameter("content",content);
        params.addBodyParameter("qq",qq);
        params.addBodyParameter("email",email);
        params.addBodyParameter("phone",phone);
        postRequest(url, params, type, listener);
    }

    @Override
    public void setReceiptAddress(long userId, String addr, RequestListener listener) {
        // The address is a single free-text field in the POST body.
        RequestType type = RequestType.SET_RECEIPT_ADDRESS;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));

        RequestParams params = new RequestParams();
        params.addBodyParameter("addr",addr);

        postRequest(url, params, type, listener);
    }

    @Override
    public void getQuesExtra(long userId, List<String> qids, RequestListener listener) {
        // qids must not be empty. The reply goes through the default branch, so the listener gets
        // the raw data.
        RequestType type = RequestType.QUESTION_EXTRA_DATA;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));

        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&qIds=" + qids.get(0));
        if (qids.size() >= 2) {
            for (int i = 1; i < qids.size(); i++) {
                sb.append(",");
                sb.append(qids.get(i));
            }
        }

        HtLog.i("url=" + sb.toString());

        getRequest(sb.toString(), type, listener);
    }

    @Override
    public void getCourseOrder(long userId, long orderId, RequestListener listener) {
        // Both ids are placeholders in the template. The reply becomes a CourseOrder.
        RequestType type = RequestType.GET_COURSE_ORDER;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("orderId", String.valueOf(orderId));

        getRequest(url,type,listener);
    }

    @Override
    public void getCourseOrderStatus(long userId, long courseId, RequestListener listener) {
        // The status of a user's order for a course is looked up by course id, not order id.
        RequestType type = RequestType.GET_COURSE_ORDER_STATUS;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("courseId", String.valueOf(courseId));

        HtLog.i("url=" + url);
        getRequest(url,type,listener);
    }

    @Override
    public void getCourseOrderPayStatus(long userId, long orderId, RequestListener listener) {
        // This is the order-id counterpart of getCourseOrderStatus; the raw data is returned.
        RequestType type = RequestType.GET_ORDER_PAY_STATUS;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("orderId", String.valueOf(orderId));

        HtLog.i("url=" + url);
        getRequest(url,type,listener);
    }

    @Override
    public void addCourseOrder(long userId, CourseOrder courseOrder, RequestListener listener) {
        // The CourseOrder fields are copied into POST fields with camelCase names, for example
        // contact_phone becomes contactPhone, and numbers are sent as their decimal strings.
        RequestType type = RequestType.ADD_COURSE_ORDER;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));

        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", String.valueOf(courseOrder.course_id));
        params.addBodyParameter("contactPhone", courseOrder.contact_phone);
        params.addBodyParameter("contactAddress", courseOrder.contact_address);
        params.addBodyParameter("contactName", courseOrder.contact_name);
        params.addBodyParameter("coupons", String.valueOf(courseOrder.coupons));
        // The platform field is always the constant 2, whatever the CourseOrder holds.
        params.addBodyParameter("platform", String.valueOf(2));

        HtLog.i("url =" + url + "&courseId= " + courseOrder.course_id);
        postRequest(url,params,type,listener);
    }

    @Override
    public void getAllCourses(long userId, int ownType, int selectType, int sortType, int pageIndex, int pageSize, String query, RequestListener listener) {
        // Unlike most methods here, userId is appended as a query parameter rather than swapped
        // into a placeholder.
        RequestType type_ = RequestType.GET_ALL_COURSES;
        String url = URLCreater.getUrl(82, type_);

        String key = null;
        try {
            // query must not be null; URLEncoder.encode throws on null, which escapes this method
            // because only UnsupportedEncodingException is caught.
            key = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        // The wire names differ from the parameter names: selectType is sent as filterFlag and
        // sortType as sortFlag. For example, pageIndex 1 and pageSize 20 append
        // "&pageIndex=1&pageSize=20".
        sb.append(url).append("&userId=" + userId).append("&ownType=" + ownType)
                .append("&filterFlag=" + selectType).append("&sortFlag=" + sortType).append("&pageIndex=" + pageIndex)
                .append("&pageSize=" + pageSize).append("&query=" + key);

        HtLog.i("url =" + sb.toString());
        getRequest(sb.toString(), type_, listener);
    }

    @Override
    public void getCourseInfo(long userId, long courseId, RequestListener listener) {
        // The reply is assembled into a CourseInfo that holds the course, its lessons and its
        // teachers.
        final RequestType type = RequestType.GET_COURSE;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("courseId", String.valueOf(courseId));

        HtLog.i("url = " + url);
        getRequest(url,type,listener);
    }

    @Override
    public void getLessonTime(long userId, long lessonId, RequestListener listener) {
        // Looks up a single lesson; the reply becomes one CourseLesson.
        final RequestType type = RequestType.GET_LESSON;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("lessonId", String.valueOf(lessonId));

        HtLog.i("url =" + url);
        getRequest(url,type,listener);
    }

    @Override
    public void getLessonByCourseId(long userId, long courseId, RequestListener listener) {
        // Each element of the reply array pairs a lesson with its teacher as a MyCourseInfo. An
        // empty reply yields null.
        final RequestType type = RequestType.GET_LESSON_BY_COURSEID;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("lessonId", String.valueOf(courseId));

        HtLog.i("url = " + url);
        getRequest(url, type, listener);
    }

    @Override
    public void getLessonSche(long userId, long beginTime, long endTime, boolean isOnlyMyLesson, RequestListener listener) {
        // All four values are template placeholders. Times are sent as their long values in
        // decimal, in whatever unit the caller passes.
        final RequestType type = RequestType.GET_LESSON_SCHE;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("endTime", String.valueOf(endTime));
        url = url.replaceFirst("beginTime", String.valueOf(beginTime));
        // A boolean becomes the text "true" or "false" in the URL.
        url = url.replaceFirst("isOnlyMyLesson", String.valueOf(isOnlyMyLesson));

        HtLog.i("url = " + url);
        getRequest(url,type,listener);
    }

    @Override
    public void addCourseComment(long userId, long courseId, long lessonId, int commentLevel, String comment, RequestListener listener) {
        // courseId, lessonId and the numeric rating go in the body as decimal strings, next to the
        // free-text comment.
        final RequestType type = RequestType.ADD_COURSE_COMMENT;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));

        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", String.valueOf(courseId));
        params.addBodyParameter("lessonId", String.valueOf(lessonId));
        params.addBodyParameter("commentLevel", String.valueOf(commentLevel));
        params.addBodyParameter("comment", comment);

        HtLog.i("url = " + url + ",commentLevel" + commentLevel + "lessonId=" + lessonId + "courseId=" + courseId);
        postRequest(url, params, type, listener);
    }

    @Override
    public void getCourseComment(long userId, long courseId, RequestListener listener) {
        // No dedicated branch exists for this type, so the raw data is returned.
        final RequestType type = RequestType.GET_USER_COURSE_COMMENT;
        String url = URLCreater.getUrl(82,type);
        url = url.replaceFirst("userId",String.valueOf(userId));
        url = url.replaceFirst("courseId",String.valueOf(courseId));

        HtLog.i("url = " + url);
        getRequest(url,type,listener);
    }

    @Override
    public void submitCourseProgress(long userId, long courseId, long lessonId, long startTime, long endTime, long watchingTime, long currentPosition, RequestListener listener) {
        // Only userId is in the URL; the progress record travels as form fields.
        final RequestType type = RequestType.SUBMIT_COURSE_PROGRESS;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));

        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId",String.valueOf(courseId));
        params.addBodyParameter("startTime",String.valueOf(startTime));
        params.addBodyParameter("lessonId",String.valueOf(lessonId));
        params.addBodyParameter("endTime",String.valueOf(endTime));
        // On the wire, watchingTime is named watchTime and currentPosition is named finished.
        // Server-side readers must use those names.
        params.addBodyParameter("watchTime",String.valueOf(watchingTime));
        params.addBodyParameter("finished",String.valueOf(currentPosition));

        HtLog.i("url = " + url);
        postRequest(url,params,type,listener);
    }

    @Override
    public void queryCourseProgress(long userId, long courseId, RequestListener listener) {
        // The raw progress data is passed to the listener unparsed.
        final RequestType type = RequestType.QUERY_COURSE_PROGRESS;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId", String.valueOf(userId));
        url = url.replaceFirst("courseId",String.valueOf(courseId));

        HtLog.i("url = " + url);
        getRequest(url,type,listener);
    }

    @Override
    public void getTeacherInfo(long userId, long teacherId, RequestListener listener) {
        // The reply object becomes a single Teacher.
        final RequestType type = RequestType.GET_TEACHER_INFO;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId",String.valueOf(userId));
        url = url.replaceFirst("teacherId",String.valueOf(teacherId));

        HtLog.i("url = " + url);
        getRequest(url,type,listener);
    }

    @Override
    public void getTeacherCommingLessons(long id, RequestListener listener) {
        // teacherId is appended rather than swapped in. The reply becomes a TeacherLessons with
        // coming and past lessons.
        final RequestType type = RequestType.GET_TEACHER_COME_LESSONS;
        String url = URLCreater.getUrl(82, type);
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("&teacherId=" + id);

        HtLog.i("url = " + sb.toString());
        getRequest(sb.toString(), type, listener);
    }

    @Override
    public void getTeacherHistoryLessons(long id, int pageIndex, int pageSize, RequestListener listener) {
        // Uses the same parsing shape as the coming-lessons call, plus paging parameters appended
        // to the URL.
        final RequestType type = RequestType.GET_TEACHER_ALL_LESSONS;
        String url = URLCreater.getUrl(82, type);
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("&teacherId=" + id + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);

        HtLog.i("url = " + sb.toString());
        getRequest(sb.toString(), type, listener);
    }

    @Override
    public void moduleSolutions(final List<ExamModule> modules, final RequestListener listener) {


        // The work runs on a new plain thread, so every listener callback from this method is made
        // on that thread, not on whichever thread called it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holds ExamModule and TestQuestion objects mixed together in order: each
                    // module followed by its questions. Callers must check each element's type.
                    List<Object> modelLists = new ArrayList<>();
                    for(int k = 0; k< modules.size(); k++){
                        ExamModule module = modules.get(k);
                        // The module is added before its questions, so it acts as a header in the
                        // flat list, and the numbering loop below relies on this order.
                        modelLists.add(module);
                        // The fetch goes through the client held by the app manager rather than
                        // this instance, so it uses whatever client that manager currently holds.
                        ResponseStream stream = HtAppManager.getManager().getRequestClient().syncExamModuleSolutions(module);

                        String reslut = stream.readString();

                        HtLog.i("result " + reslut);

                        JSONObject resultJson = new JSONObject(reslut);

                        // A missing status reads as -1 and is treated as a failure.
                        int code = resultJson.optInt("status", -1);

                        // One failed module ends the whole run. The listener gets that module's
                        // code and message, and the modules parsed so far are dropped.
                        if (code != 0) {
                            listener.onRequestFailed(code, resultJson.optString("msg"));
                            return;
                        }

                        JSONArray jsonArray = resultJson.optJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // An entry holding both qSubList and material stands for a shared
                            // passage. Each sub-question becomes its own TestQuestion carrying
                            // that material. If qSubList is present but not an array, the entry
                            // adds nothing.
                            if(jsonObject.has("qSubList") && jsonObject.has("material")){
                                JSONArray subArray = jsonObject.optJSONArray("qSubList");
                                if(subArray != null){
                                    for(int j = 0; j< subArray.length(); j++){
                                        TestQuestion question = new TestQuestion(subArray.optJSONObject(j));
                                        question.setMaterial(jsonObject.optString("material"));

                                        question.setModuleName(module.moduleName);
                                        modelLists.add(question);
                                    }
                                }
                                continue;
                            }

                            TestQuestion topic =new TestQuestion(jsonObject);
                            topic.setModuleName(module.moduleName);
                            modelLists.add(topic);
                        }

                    }


                    //标记每道题目的索引
                    int other = 0;
                    // Questions are numbered from 0 across all modules, skipping the module
                    // headers. For [M1, q, q, M2, q]: i=0 sets other=1, the q's at i=1 and i=2 get
                    // 0 and 1, M2 raises other to 2, and the q at i=4 gets 2.
                    for(int i = 0; i< modelLists.size(); i++){
                        Object data = modelLists.get(i);
                        if(data instanceof TestQuestion){
                            if(i == 0){
                                ((TestQuestion)data).setPosIndex(0);
                            } else {
                                ((TestQuestion)data).setPosIndex(i -other);
                            }
                        } else {
                            if(i == 0){
                                other = 1;
                            }else {
                                other++;
                            }
                        }
                    }
                    // The whole list, headers included, goes to the listener at once, after every
                    // module has been fetched.
                    listener.onRequestSucceed(modelLists);
                } catch (HttpException e) {
                    // Failures here reach only the listener, with code -1 and the message
                    // "exception"; requestFailHandler is not called on this path.
                    e.printStackTrace();
                    listener.onRequestFailed(-1, "exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onRequestFailed(-1, "exception");
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onRequestFailed(-1, "exception");
                }

            }
        }).start();
    }

    @Override
    public void searchCourse(long userId, String key, int startPage, int size, String type, int subjectId, RequestListener listener) {
        // The key is encoded as in search, but the request uses the SEARCH_COURSE template and
        // camelCase paging names (pageIndex, pageSize).
        String keyTemp=null;
        try {
            keyTemp = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestType requestType = URLCreater.RequestType.SEARCH_COURSE;

        StringBuffer sb = new StringBuffer();
        sb.append(URLCreater.getUrl(82, requestType)).append("&query=" + keyTemp).append("&pageIndex=" + startPage).append("&pageSize=" + size)
                .append("&userId=" + userId);
        HtLog.i("search url =" + sb);

        // The extra value 1 is not read by the SEARCH_COURSE branch of combineObject.
        getRequest(sb.toString(), requestType, listener,1);
    }

    @Override
    public void buyCourse(long userId, long courseId, RequestListener listener) {
        // courseId is a placeholder and userId is appended. The GET reply goes to the listener
        // raw.
        RequestType requestType = URLCreater.RequestType.USER_BUY_COURSE;
        String url = URLCreater.getUrl(82, requestType);
        url = url.replaceFirst("courseId", String.valueOf(courseId));

        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&userId=" + userId);
        HtLog.i("url =" + sb);

        getRequest(sb.toString(), requestType, listener);
    }

    @Override
    public void getWxpayXml(long userId, long orderId, RequestListener listener) {
        // The order id fills the tradeNo placeholder. The reply passes through combineObject's
        // default branch unparsed.
        final RequestType type = RequestType.GET_WXPAY_TRADE;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId",String.valueOf(userId));
        url = url.replaceFirst("tradeNo",String.valueOf(orderId));

        HtLog.i("url = " + url);
        getRequest(url,type,listener);
    }

    @Override
    public void getTodayLessonCount(long userId, RequestListener listener) {
        // No dedicated branch exists for this type, so the raw count data is returned.
        final RequestType type = RequestType.GET_TODAY_LESSON_COUNT;
        String url = URLCreater.getUrl(82, type);
        url = url.replaceFirst("userId",String.valueOf(userId));

        HtLog.i("url =" + url);
        getRequest(url,type,listener);
    }

    @Override
    public void getImageUriPrefix(RequestListener listener) {
        // Takes no parameters; the raw data value is returned to the listener.
        String url = URLCreater.getUrl(82, RequestType.GET_IMAGE_URI_PREFIX);
        getRequest(url, RequestType.GET_IMAGE_URI_PREFIX, listener);
    }

    @Override
    public void getShareContent(int type, String resourceId, RequestListener listener) {
        // resourceId is sent under the name qId next to the numeric type. The reply becomes a
        // ShareContent.
        final RequestType requestType = RequestType.GET_SHARE_CONTENT;
        String url = URLCreater.getUrl(82, requestType);
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&type=" + type);
        sb.append("&qId=" + resourceId);

        HtLog.i("url =" + sb.toString());
        getRequest(sb.toString(),requestType,listener);
    }

    /**
     * Used by the account calls whose URL needs no placeholder replacement: it takes the plain
     * template and posts the given body.
     */
    private void combineRequest(RequestListener listener, RequestType type, RequestParams params) {
        StringBuffer sb = new StringBuffer();
        sb.append(URLCreater.getUrl(82, type));

        postRequest(sb.toString(), params, type, listener);
    }

    /**
     * Sends a form POST and routes the reply into the same parsing as GET requests, with the extra
     * int defaulting to -1.
     */
    private void postRequest(String url, RequestParams params,
                             final RequestType type, final RequestListener listener) {

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {

                // A transport-level success can still be a logical failure; parseRequestResult
                // decides from the status field.
                parseRequestResult(responseInfo, listener ,type);

            }

            @Override
            public void onFailure(HttpException e, String s) {

                HtLog.i("exception = " + e.getExceptionCode()+ ",description = "+s);

                // The shared handler is told first and the caller second. Both get the library's
                // exception code, and both get an empty message, because the library's description
                // string is only logged.
                requestFailHandler.handler(e.getExceptionCode(),"");
                listener.onRequestFailed(e.getExceptionCode(), "");
            }
        });

    }


    private void postRequest(String url, RequestParams params,final RequestType type, final RequestListener listener, final int type2){

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {

                parseRequestResult(responseInfo, listener ,type, type2);

            }

            @Override
            public void onFailure(HttpException e, String s) {

                HtLog.i("exception = " + e.getExceptionCode()+ ",description = "+s);

                requestFailHandler.handler(e.getExceptionCode(),"");
                listener.onRequestFailed(e.getExceptionCode(), "");
            }
        });

    }



    /**
     * Requests with no parsing choice use -1 as the extra int, which no branch of combineObject
     * treats specially.
     */
    private void getRequest(String url,final RequestType type, final RequestListener listener){
        getRequest(url, type, listener, -1);
    }

    /**
     * The extra int is captured here and delivered unchanged to combineObject once the reply
     * arrives.
     */
    private void getRequest(String url,final RequestType type, final RequestListener listener, final int type2) {


        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {

                        parseRequestResult(responseInfo, listener, type, type2);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        HtLog.i("exception = " + e.getExceptionCode()
                                + ",description = " + s);
                        requestFailHandler.handler(e.getExceptionCode(),"");
                        listener.onRequestFailed(e.getExceptionCode(), "");
                    }
                });

    }

    /**
     * Kept for callers that have no extra int; it forwards -1.
     */
    private void parseRequestResult(ResponseInfo responseInfo, RequestListener listener, RequestType type){
        parseRequestResult(responseInfo, listener, type, -1);
    }

    /**
     * Expects a JSON envelope with status, msg and data. Status 0 is success; any other value, or
     * a missing status read as -1, is a failure reported with the server's msg.
     */
    private void parseRequestResult(ResponseInfo responseInfo, RequestListener listener, RequestType type, int type2){
        try {
            JSONObject data = new JSONObject(responseInfo.result
                    .toString());
            if (responseInfo.result != null) {
                HtLog.i("responseInfo = "
                        + responseInfo.result.toString());
            }
            // optInt and optString tolerate missing keys, so an envelope without status is treated
            // as failure code -1 rather than throwing.
            int code = data.optInt("status", -1);
            String message = data.optString("msg");
            if (code == 0) {
                Object categoryData = data.opt("data");
                // A data value that is absent, JSON null (whose text is "null") or an empty string
                // counts as success without data, and the listener receives null.
                if (categoryData == null
                        || categoryData.toString()
                        .equalsIgnoreCase("null")
                        || categoryData.toString().equals("")) {
                    listener.onRequestSucceed(null);
                    return;
                }


                // combineObject picks the model to build from the request type, and for exam
                // requests also from type2.
                Object object = combineObject(categoryData, type, type2);

                listener.onRequestSucceed(object);
            } else {

                //交卷接口的错误码不交给统一的错误处理
                if(type != RequestType.SUBMIT_ANSWERS){
                    requestFailHandler.handler(code, message);
                }
                listener.onRequestFailed(code, message);
            }
        } catch (JSONException e) {
            // Only a body that is not valid JSON lands here, reported as code -1. The casts inside
            // combineObject throw ClassCastException instead when data has an unexpected shape,
            // and that exception is not caught here.
            e.printStackTrace();
            requestFailHandler.handler(-1,"");
            HtLog.i("exception = " + e);

            listener.onRequestFailed(-1, "数据解析错误");

        }
    }

    /**
     * 合并对象
     * @param index  附带的参数
     */
    private Object combineObject(Object categoryData, RequestType type, int index) {

        // Each case casts data to the JSON shape that endpoint is expected to return: a JSONArray
        // for lists, a JSONObject for single records. Most element lookups use optJSONObject, so a
        // non-object element reaches the model constructor as null.
        switch (type) {
            case FETCH_VERIFY_CODE_URL:

                // Only the code string is returned; any other fields in the data object are
                // dropped.
                JSONObject jsonObject = (JSONObject) categoryData;

                String code = jsonObject.optString("code");
                return code;

            case KNOWLEDGE_TREE:
                // 知识树
                JSONArray jsonArray2 = (JSONArray) categoryData;
                List<KnowledgeTree> datas3 = new ArrayList<KnowledgeTree>(
                        jsonArray2.length());
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
                    datas3.add(new KnowledgeTree(jsonObject2));
                }

                // The raw array text is also saved under "knowledgeList" in the user defaults, so
                // each successful fetch overwrites the cached tree.
                HtApplication.getUserDefault().setValue("knowledgeList", jsonArray2.toString());

                return datas3;

            case SEARCH:
                // Each element becomes a SearchResult in reply order.
                JSONArray searchArray = (JSONArray) categoryData;
                if(searchArray==null){
                    return null;
                }
                List<SearchResult> searchResults = new ArrayList<>();

                for(int i=0;i<searchArray.length();i++){

                    SearchResult result=new SearchResult(searchArray.optJSONObject(i));
                    searchResults.add(result);
                }
                return searchResults;

            case SEARCH_COURSE:
                // Each element wraps a course with its expiry, tag, optional progress summary and
                // teachers. Null elements are skipped rather than added.
                JSONArray courseArray = (JSONArray) categoryData;
                if(courseArray == null){
                    return null;
                }
                List<Course> searchCourses = new ArrayList<>();

                for (int i = 0; i < courseArray.length(); i++) {
                    JSONObject courseObj = courseArray.optJSONObject(i);

                    if(courseObj != null){
                        Course course = new Course(courseObj.optJSONObject("course"));
                        Course.ExpiredInfo courseExpiredInfo = new Course.ExpiredInfo(courseObj.optJSONObject("expiredInfo"));
                        Course.TagInfo tagInfo = new Course.TagInfo(courseObj.optJSONObject("tagInfo"));
                        course.setExpiredInfo(courseExpiredInfo);
                        course.setTagInfo(tagInfo);
                        // The progress summary is attached only when present; otherwise the course
                        // keeps its default value.
                        if(courseObj.optJSONObject("courseProgressDes") != null) {
                            Course.CourseProgressDes courseProgressDes = new Course.CourseProgressDes(courseObj.optJSONObject("courseProgressDes"));
                            course.setCourseProgressDes(courseProgressDes);
                        }

                        JSONArray teacherArray = courseObj.optJSONArray("teachersInfo");
                        // Teachers are set only when the array is non-empty, so a course without
                        // teachers keeps whatever default Course holds.
                        if(teacherArray != null && teacherArray.length() > 0){
                            List<Teacher> courseTeachers = new ArrayList<>();
                            for(int j = 0; j< teacherArray.length(); j++){
                                Teacher teacher = new Teacher(teacherArray.optJSONObject(j));
                                courseTeachers.add(teacher);
                            }
                            course.setTeachers(courseTeachers);
                        }

                        searchCourses.add(course);
                    }
                }
                return searchCourses;

            case QUESTIONS_SOLUTIONS:
                // Grouped entries are flattened as in moduleSolutions. For [A, {material M,
                // qSubList [B, C]}, D] the result is A, B, C, D, with B and C carrying M.
                JSONArray array = (JSONArray) categoryData;

                List<TestQuestion> topics = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject4 = array.optJSONObject(i);
                    if(jsonObject4.has("qSubList") && jsonObject4.has("material")){
                        JSONArray subArray = jsonObject4.optJSONArray("qSubList");
                        if(subArray != null){
                            for(int j = 0; j< subArray.length(); j++){
                                TestQuestion question = new TestQuestion(subArray.optJSONObject(j));
                                question.setMaterial(jsonObject4.optString("material"));
                                topics.add(question);
                            }
                        }
                        continue;
                    }

                    TestQuestion topic =new TestQuestion(jsonObject4);
                    topics.add(topic);
                }

                // Positions follow the flattened order, so the example above numbers A 0, B 1, C
                // 2, D 3.
                for(int i = 0; i< topics.size(); i++){
                   topics.get(i).setPosIndex(i);

                }

                return topics;

            case TEST_EXERCISES:
                // index 1, 2 or 5 gives one flat TestTopicList; 3 or 4 gives one ExamModule per
                // element of the array.
                if(index == 1 || index == 2 || index == 5){
                    JSONObject jsonObject1 = (JSONObject) categoryData;
                    JSONArray array1;
                    if(type == RequestType.GET_NOT_FINISH_EXAM){
                        array1 = jsonObject1.optJSONArray("qIds");
                    } else {
                        array1 = jsonObject1.optJSONArray("qInfos");
                    }

                    List<TestTopic> topics1 = new ArrayList<>();

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject obj1 = array1.optJSONObject(i);
                        TestTopic topic =new TestTopic(obj1);
                        topics1.add(topic);
                    }

                    // The exam id and name come from the top-level data object, not from the
                    // individual topics.
                    TestTopicList list = new TestTopicList(jsonObject1.optInt("examId"),jsonObject1.optString("examName"));
                    list.setList(topics1);
                    return list;
                } else if(index == 3 || index == 4){
                    JSONObject jsonObject1 = (JSONObject) categoryData;
                    JSONArray array1;
                    if(type == RequestType.GET_NOT_FINISH_EXAM){
                        array1 = jsonObject1.optJSONArray("qIds");
                    } else {
                        array1 = jsonObject1.optJSONArray("qInfos");
                    }

                    List<ExamModule> modules = new ArrayList<>();
                    // Without an array the method returns an empty module list rather than null.
                    if(array1 != null){
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj1 = array1.optJSONObject(i);
                            ExamModule module = new ExamModule(obj1);
                            module.setExamId(jsonObject1.optInt("examId"));
                            module.setExamName(jsonObject1.optString("examName"));

                            modules.add(module);
                            //查看有没有试题列表
                            if(obj1.has("itemsList")){
                                // Topics are attached only when itemsList is present. The new list
                                // is set on the module before it is filled, so the module sees
                                // every topic added after.
                                JSONArray itemJsons = obj1.optJSONArray("itemsList");
                                List<TestTopic> itemTopics = new ArrayList<>();
                                module.setTopics(itemTopics);
                                for (int k = 0; k< itemJsons.length(); k++){
                                    TestTopic topic = new TestTopic(itemJsons.optJSONObject(k));
                                    itemTopics.add(topic);
                                }
                            }

                        }
                    }

                    return modules;
                }



            case GET_NOT_FINISH_EXAM:
                // Resuming an unfinished exam uses the same two shapes as TEST_EXERCISES, with the
                // extra int again choosing between them.
                if(index == 1 || index == 2 || index == 5){
                    JSONObject jsonObject1 = (JSONObject) categoryData;
                    JSONArray array1;
                    if(type == RequestType.GET_NOT_FINISH_EXAM){
                        array1 = jsonObject1.optJSONArray("qIds");
                    } else {
                        array1 = jsonObject1.optJSONArray("qInfos");
                    }

                    List<TestTopic> topics1 = new ArrayList<>();

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject obj1 = array1.optJSONObject(i);
                        TestTopic topic =new TestTopic(obj1);
                        topics1.add(topic);
                    }

                    TestTopicList list = new TestTopicList(jsonObject1.optInt("examId"),jsonObject1.optString("examName"));
                    // startqId is null when absent, so callers must handle a missing resume point.
                    list.startqId = jsonObject1.optString("startqId", null);
                    list.setList(topics1);
                    return list;
                } else if(index == 3 || index == 4){
                    JSONObject jsonObject1 = (JSONObject) categoryData;
                    JSONArray array1;
                    if(type == RequestType.GET_NOT_FINISH_EXAM){
                        array1 = jsonObject1.optJSONArray("qIds");
                    } else {
                        array1 = jsonObject1.optJSONArray("qInfos");
                    }

                    List<ExamModule> modules = new ArrayList<>();
                    if(array1 != null){
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj1 = array1.optJSONObject(i);
                            ExamModule module = new ExamModule(obj1);
                            module.setExamId(jsonObject1.optInt("examId"));
                            module.setExamName(jsonObject1.optString("examName"));

                            modules.add(module);
                            //查看有没有试题列表
                            if(obj1.has("itemsList")){
                                JSONArray itemJsons = obj1.optJSONArray("itemsList");
                                List<TestTopic> itemTopics = new ArrayList<>();
                                module.setTopics(itemTopics);
                                for (int k = 0; k< itemJsons.length(); k++){
                                    TestTopic topic = new TestTopic(itemJsons.optJSONObject(k));
                                    itemTopics.add(topic);
                                }
                            }

                        }
                    }

                    return modules;
                }


            case PRACTICE_HISTORY:

                // Each element becomes a PracticeHistory in reply order.
                JSONArray jsonArray = (JSONArray) categoryData;
                List<PracticeHistory> datas2 = new ArrayList<PracticeHistory>(
                        jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                    datas2.add(new PracticeHistory(jsonObject3));
                }

                return datas2;

            case EXAM_ERROR_DETAIL:

                // Each element holds a "question" object plus the user's own answer and an
                // optional material passage.
                JSONArray jsonArray5 = (JSONArray) categoryData;

                if(jsonArray5==null){
                    return null;
                }
                List<TestQuestion> topics1 = new ArrayList<>();

                for (int i = 0; i < jsonArray5.length(); i++) {
                    JSONObject item = jsonArray5.optJSONObject(i);
                    // This assigns the jsonObject local declared under the first case; a local
                    // declared in a switch block stays in scope for every later case.
                    jsonObject = item.optJSONObject("question");
                    TestQuestion topic =new TestQuestion(jsonObject);
                    // Positions are the element indexes, since there is no flattening here; an
                    // item with three elements numbers 0, 1, 2.
                    topic.setPosIndex(i);
                    topic.userAnswer = item.optString("userAnswer");
                    if(item.has("material")){
                        topic.setMaterial(item.optString("material"));
                    }
                    topics1.add(topic);
                }

                return topics1;

            case EXAM_REPORT:

                JSONObject jsonObject5 = (JSONObject) categoryData;

                // The whole data object becomes one ExamReport.
                ExamReport report = new ExamReport(jsonObject5);

                return report;
            case ABILITY_REPORT:
                JSONObject jsonObject6 = (JSONObject) categoryData;
                // The raw report JSON is cached before the model is built, so the cache is written
                // even if the model constructor later throws.
                HtApplication.getUserDefault().setValue("ablityReport", jsonObject6.toString());

                return new UserAbilityReport(jsonObject6);

            case GET_ACTIVE_COUNT:
                JSONObject jsonObjact7 = (JSONObject) categoryData;

                // The raw JSONObject is both cached and returned; no model type wraps it.
                HtApplication.getUserDefault().setValue("userActiveCount", jsonObjact7.toString());

                return jsonObjact7;

            case EXAM_ERROR_LIST:
                JSONObject jsonObjact8 = (JSONObject) categoryData;

                // total is only logged; callers receive just the kps list.
                int total = jsonObjact8.optInt("total");

                HtLog.i("error list total="+total);

                JSONArray array3 = jsonObjact8.optJSONArray("kps");

                // An empty error list is reported as null rather than as an empty list.
                if(array3==null || array3.length()<=0){
                    return null;
                }

                List<KnowledgeErrorTree> datas = new ArrayList<>(array3.length());
                for (int i = 0; i < array3.length(); i++) {
                    KnowledgeErrorTree errorTree = new KnowledgeErrorTree(array3.optJSONObject(i));
                    datas.add(errorTree);
                }

                return datas;

            case QUERY_PAST_PAPER_LIST:

                // Each element becomes an AreaPager.
                JSONArray jsonArrayP = (JSONArray) categoryData;
                List<AreaPager> pagers = new ArrayList<AreaPager>(
                        jsonArrayP.length());
                for (int i = 0; i < jsonArrayP.length(); i++) {
                    JSONObject o1 = jsonArrayP.optJSONObject(i);
                    pagers.add(new AreaPager(o1));
                }
                return pagers;
            case QUERY_PAST_PAPER_LIST_BY_AREA:


                // Each element becomes a PastRealPager.
                JSONArray jsonArrayP2 = (JSONArray) categoryData;
                List<PastRealPager> pagers2 = new ArrayList<PastRealPager>(
                        jsonArrayP2.length());
                for (int i = 0; i < jsonArrayP2.length(); i++) {
                    JSONObject o1 = jsonArrayP2.optJSONObject(i);
                    pagers2.add(new PastRealPager(o1));
                }
                return pagers2;

            case QUERY_SIMULATION_PAPER_LIST:
                // Each element becomes a SimuPaper.
                JSONArray jsonArrayP3 = (JSONArray) categoryData;
                List<SimuPaper> pagers3 = new ArrayList<SimuPaper>(
                        jsonArrayP3.length());
                for (int i = 0; i < jsonArrayP3.length(); i++) {
                    JSONObject o1 = jsonArrayP3.optJSONObject(i);
                    pagers3.add(new SimuPaper(o1));
                }
                return pagers3;

            case GET_USER_PROFILE:
                JSONObject jsonObj = (JSONObject) categoryData;
                // The whole data object becomes a UserInfo.
                UserInfo info = new UserInfo(jsonObj);
                return info;
            case GET_AREA_DICT:

                JSONArray areaArray = (JSONArray) categoryData;
                // Each element becomes an AreaInfo in reply order.
                List<AreaInfo> areaInfos = new ArrayList<>(areaArray.length());

                for (int i = 0; i< areaArray.length(); i++){
                    JSONObject obAreaInfo = areaArray.optJSONObject(i);
                    areaInfos.add(new AreaInfo(obAreaInfo));
                }
                return areaInfos;

            case GET_ALL_FAVORITES:

                // Favorites arrive as a bare array, unlike the notes and error lists, which wrap
                // theirs in "kps". An empty array yields null.
                JSONArray array4 = (JSONArray) categoryData;

                if(array4==null || array4.length()<=0){
                    return null;
                }

                List<KnowledgeErrorTree> datas4 = new ArrayList<>(array4.length());
                for (int i = 0; i < array4.length(); i++) {
                    KnowledgeErrorTree errorTree = new KnowledgeErrorTree(array4.optJSONObject(i));
                    datas4.add(errorTree);
                }

                return datas4;
            case GET_USER_ALL_NOTES:
                // Notes share the total/kps shape of the error list and are parsed into the same
                // KnowledgeErrorTree type.
                JSONObject jsonObjact9 = (JSONObject) categoryData;

                int total9 = jsonObjact9.optInt("total");

                HtLog.i("error list total=" + total9);

                JSONArray array9 = jsonObjact9.optJSONArray("kps");

                if (array9 == null || array9.length() <= 0) {
                    return null;
                }

                List<KnowledgeErrorTree> datas9 = new ArrayList<>(array9.length());
                for (int i = 0; i < array9.length(); i++) {
                    KnowledgeErrorTree errorTree = new KnowledgeErrorTree(array9.optJSONObject(i));
                    datas9.add(errorTree);
                }

                return datas9;

            case GET_COURSE:
                // Lessons and teachers default to empty lists when their arrays are missing, so
                // CourseInfo always holds non-null lists for both.
                JSONObject data = (JSONObject) categoryData;

                List<CourseLesson> courseLessons = new ArrayList<>();
                JSONArray array10 = data.optJSONArray("lessons");
                if(array10 != null && array10.length() > 0){
                    for(int i = 0; i< array10.length(); i++){
                        jsonObject = array10.optJSONObject(i);
                        CourseLesson lesson = new CourseLesson(jsonObject);
                        courseLessons.add(lesson);
                    }
                }

                array10 = data.optJSONArray("teachers");
                List<Teacher> teachers = new ArrayList<>();
                if(array10 != null && array10.length() > 0){
                    for(int i = 0; i< array10.length(); i++){
                        jsonObject = array10.optJSONObject(i);
                        Teacher teacher = new Teacher(jsonObject);
                        teachers.add(teacher);
                    }
                }

                CourseInfo courseInfo = new CourseInfo();
                courseInfo.setTeachers(teachers);
                courseInfo.setCourseLessons(courseLessons);

                JSONObject courseJson = data.optJSONObject("courseInfo");
                // Expiry info is read from the top-level data, not from courseInfo, and it is
                // attached only when courseInfo exists.
                Course.ExpiredInfo expiredInfo = new Course.ExpiredInfo(data.optJSONObject("expiredInfo"));
                if(courseJson != null){
                    Course course = new Course(courseJson);
                    course.setExpiredInfo(expiredInfo);
                    courseInfo.setCourse(course);
                }

                return courseInfo;

            case GET_ALL_COURSES:
                // An empty or missing array gives null. Null elements are skipped.
                JSONArray array11 = (JSONArray) categoryData;

                if(array11!=null && array11.length()>0){
                    List<Course> courses = new ArrayList<>();

                    for (int i = 0; i < array11.length(); i++) {
                        JSONObject jsonObject11 = array11.optJSONObject(i);

                        if(jsonObject11 != null){
                            Course course = new Course(jsonObject11.optJSONObject("course"));
                            Course.ExpiredInfo expiredInfo1 = new Course.ExpiredInfo(jsonObject11.optJSONObject("expiredInfo"));
                            Course.TagInfo tagInfo = new Course.TagInfo(jsonObject11.optJSONObject("tagInfo"));
                            course.setExpiredInfo(expiredInfo1);
                            course.setTagInfo(tagInfo);
                            if(jsonObject11.optJSONObject("courseProgressDes") != null) {
                                Course.CourseProgressDes courseProgressDes = new Course.CourseProgressDes(jsonObject11.optJSONObject("courseProgressDes"));
                                course.setCourseProgressDes(courseProgressDes);
                            }


                            JSONObject jsonObject1 = jsonObject11.optJSONObject("courseStatus");

                            if(jsonObject1 != null){
                                // Only purchases_flag is taken from courseStatus.
                                course.setCourseStatus(new Course.CourseStatus(jsonObject1.optInt("purchases_flag")));
                            }

                            // optInt makes a missing courseProgress read as 0.
                            course.setCourseProgress(jsonObject11.optInt("courseProgress"));


                            JSONArray teacherArray = jsonObject11.optJSONArray("teachersInfo");
                            if(teacherArray != null && teacherArray.length() > 0){
                                List<Teacher> teachers1 = new ArrayList<>();
                                for(int j = 0; j< teacherArray.length(); j++){
                                    Teacher teacher = new Teacher(teacherArray.optJSONObject(j));
                                    teachers1.add(teacher);
                                }
                                course.setTeachers(teachers1);
                            }

                            courses.add(course);
                        }

                    }

                    return courses;
                }else{
                    return null;
                }

            case GET_LESSON:
                JSONObject obj = (JSONObject) categoryData;
                return new CourseLesson(obj);

            case GET_LESSON_BY_COURSEID:
                JSONArray array12 = (JSONArray) categoryData;
                if(array12 != null && array12.length() > 0){
                    // Each element pairs a lessonInfo with a teacherInfo in one MyCourseInfo. An
                    // empty array yields null.
                    List<MyCourseInfo> courseInfos = new ArrayList<>();
                    for(int i = 0; i< array12.length(); i++){
                        JSONObject jsonObject1 = array12.optJSONObject(i);
                        CourseLesson lesson = new CourseLesson(jsonObject1.optJSONObject("lessonInfo"));
                        MyCourseInfo courseInfo1 = new MyCourseInfo();
                        courseInfo1.lesson = lesson;
                        Teacher teacher = new Teacher(jsonObject1.optJSONObject("teacherInfo"));
                        courseInfo1.teacher = teacher;
                        courseInfos.add(courseInfo1);
                    }

                    return courseInfos;
                }else {
                    return null;
                }

            case GET_COURSE_ORDER:
                // The whole data object becomes a CourseOrder.
                JSONObject obj1 = (JSONObject) categoryData;
                return new CourseOrder(obj1);

            case GET_TEACHER_INFO:
                // The whole data object becomes a single Teacher.
                JSONObject obj2 = (JSONObject) categoryData;
                Teacher teacher = new Teacher(obj2);
                return teacher;

            case GET_SHARE_CONTENT:
                 // The whole data object becomes a ShareContent.
                 JSONObject shareJson = (JSONObject) categoryData;
                ShareContent shareContent = new ShareContent(shareJson);
                return shareContent;

            case GET_TEACHER_ALL_LESSONS:
                // The teacher, the coming lessons and the historyLessons (stored as pastLessons)
                // are read from one object. The same variable is reused for both arrays.
                JSONObject obj3 = (JSONObject) categoryData;
                JSONArray commingJson = obj3.optJSONArray("commingLessons");
                TeacherLessons lessons = new TeacherLessons();
                lessons.teacher = new Teacher(obj3.optJSONObject("teacher"));

                // A missing or empty array leaves the matching field of TeacherLessons at its
                // default rather than setting an empty list.
                if(commingJson == null || commingJson.length() == 0){

                } else {
                    ArrayList<CourseLesson> commingLessons = new ArrayList<>(commingJson.length());

                    for(int i = 0 ; i< commingJson.length(); i++){
                        CourseLesson lesson = new CourseLesson(commingJson.optJSONObject(i));
                        commingLessons.add(lesson);
                    }

                    lessons.commingLessons = commingLessons;
                }

                commingJson = obj3.optJSONArray("historyLessons");

                if(commingJson == null || commingJson.length() == 0){

                } else {
                    ArrayList<CourseLesson> commingLessons = new ArrayList<>(commingJson.length());

                    for(int i = 0 ; i< commingJson.length(); i++){
                        CourseLesson lesson = new CourseLesson(commingJson.optJSONObject(i));
                        commingLessons.add(lesson);
                    }

                    lessons.pastLessons = commingLessons;
                }

                return lessons;

            case GET_TEACHER_COME_LESSONS:
                // This is parsed exactly like the full-history reply, so both teacher endpoints
                // yield the same TeacherLessons shape.
                JSONObject obj4 = (JSONObject) categoryData;
                JSONArray commingJson2 = obj4.optJSONArray("commingLessons");
               TeacherLessons teacherLessons = new TeacherLessons();
                teacherLessons.teacher = new Teacher(obj4.optJSONObject("teacher"));

                if(commingJson2 == null || commingJson2.length() == 0){

                } else {
                    ArrayList<CourseLesson> commingLessons = new ArrayList<>(commingJson2.length());

                    for(int i = 0 ; i< commingJson2.length(); i++){
                        CourseLesson lesson = new CourseLesson(commingJson2.optJSONObject(i));
                        commingLessons.add(lesson);
                    }

                    teacherLessons.commingLessons = commingLessons;
                }

                commingJson2 = obj4.optJSONArray("historyLessons");

                if(commingJson2 == null || commingJson2.length() == 0){

                } else {
                    ArrayList<CourseLesson> commingLessons = new ArrayList<>(commingJson2.length());

                    for(int i = 0 ; i< commingJson2.length(); i++){
                        CourseLesson lesson = new CourseLesson(commingJson2.optJSONObject(i));
                        commingLessons.add(lesson);
                    }

                    teacherLessons.pastLessons = commingLessons;
                }
             return teacherLessons;

            default:
                // Request types without a branch get the raw data value: a JSONObject, a JSONArray
                // or a plain value, depending on the server's reply.
                return categoryData;
        }

    }
}
