/*
 * Declares the client contract for the app's server calls: sign-up and login, teachers, courses,
 * lessons, orders and payment, practice exercises, favorites, notes, reports and feedback. Every
 * method but one returns void and takes a RequestListener to receive its outcome, so callers get
 * results through onRequestSucceed or onRequestFailed rather than a return value.
 * syncExamModuleSolutions is the exception: it returns a ResponseStream directly and reports
 * failure by throwing HttpException, so callers must handle that exception themselves.
 * ResponseType supplies four int codes for the shapes a response can take.
 */
package com.dalvebex.gongkao.background.api;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.dalvebex.gongkao.model.CourseOrder;
import com.dalvebex.gongkao.model.ExamModule;

import java.util.List;

import org.json.JSONObject;

public interface IRequestClient {
	/**
	 * Four distinct codes, 0 to 3, for a plain string, a single object, a list and a list of
	 * objects.
	 */
	public final class ResponseType {
		public static final int STRING_TYPE = 0x00;
		public static final int OBJECT_TYPE = 0x01;
		public static final int LIST_TYPE = 0x02;
		public static final int OBJECT_LIST_TYPE = 0x03;
	}

	/**
	 * Callback pair for the asynchronous methods; an outcome arrives through one of its two
	 * methods.
	 */
	public interface RequestListener {
		/**
		 * The result is typed Object, so the receiver must cast it to whatever the particular call
		 * produces.
		 */
		void onRequestSucceed(Object result);

		/**
		 * reson is a numeric failure code and error is a readable message describing the same
		 * failure.
		 */
		void onRequestFailed(int reson, String error);
	}

	// /////////////////////////////////////////////////////////////////////
	// 注册登录相关
	// /////////////////////////////////////////////////////////////////////
	void login(String userName, String pwd, RequestListener l);

	/**
	 * verifyCode is the code obtained through fetchVerifyCode for the same phoneNum.
	 */
	void register(String phoneNum, String verifyCode, String pwd,
			RequestListener l);

	void checkVerifyCode(String phoneNum, String verifyCode, RequestListener l);

	void fetchVerifyCode(String phoneNum, RequestListener l);

	/**
	 * Takes the old password as well as the new one, together with the mobile number identifying
	 * the account.
	 */
	void resetPwd(String mobile, String newPwd, String oldPwd, RequestListener l);
	
	void modifyNickName(String phone , String nickName,RequestListener l);

	void getTeacherInfo(long userId, long teacherId, RequestListener l);

	void getTeacherCommingLessons(long teacherId, RequestListener l);

	/**
	 * Paged query: page selects the slice and pageSize bounds how many lessons it holds.
	 */
	void getTeacherHistoryLessons(long teacherId, int page, int pageSize, RequestListener l);
	
	void getTodayLessonCount(long userId, RequestListener l);
	
	/**
	 * Paged search; format and searchType are passed through as the caller gives them.
	 */
	void search(String keyword, int page, int pageSize, String format, int searchType,RequestListener l);

    void searchCourse(long userId, String keyword, int page, int pageSize, String sort, int type, RequestListener l);

	/**
	 * 获取课程时刻表
	 */
	void getLessonSche(long userId, long beginTime, long endTime, boolean isOnlyMyLesson,RequestListener l);
	
	/**
	 * ownType, selectType and sortType are int filter and sort codes, query is a text filter, and
	 * pageIndex with pageSize select the page.
	 */
	void getAllCourses(long userId, int ownType, int selectType, int sortType, int pageIndex, int pageSize, String query, RequestListener l);
	
	void getCourseInfo(long userId, long courseId,RequestListener l);

    void getCourseOrderStatus(long userId, long courseId, RequestListener l);

    void getCourseOrderPayStatus(long userId, long orderId,RequestListener l);
	
	void getCourseOrder(long userId,long orderId,RequestListener l);
	
	/**
	 * Takes no userId, unlike the other order calls; the parameter name couserId is spelled as it
	 * stands.
	 */
	void addCourseOrder(long couserId,CourseOrder order,RequestListener l);

    void buyCourse(long userId, long courseId, RequestListener listener);
	
	void getWxpayXml(long userId, long orderId,RequestListener l);
	
	//common api
	void getImageUriPrefix(RequestListener l);

    void getCourseComment(long userId, long courseId, RequestListener l);

    void addCourseComment(long userId, long courseId, long lessonId, int commentLevel, String comment, RequestListener l);

    void getLessonByCourseId(long loginId, long courseId, RequestListener l);

    void getLessonTime(long userId, long lessonId, RequestListener l);

    void queryPastPager(long userId, RequestListener listener);

    void queryPastPagerByArea(long userId, long areaId, RequestListener listener);

    void querySimulationPagers(long userId, int pageIndex, int pageSize, RequestListener listener);

    /**
     * 添加或取消收藏
     */
    void addFavorites(long userId, boolean add, String questionId, String answer, RequestListener listener);

    /**
     * 查询用户的所有收藏
     */
    void getAllUserFavorites(long userId, RequestListener listener);
    
    /**
     * Checks a batch of question ids at once, passed as an array.
     */
    void isUserFavoritesItems(long userId, String[] qids, RequestListener listener);

    /**
     * 添加笔记
     */
    void addQuestionNote(long userId, String questionId, String note, RequestListener listener);
    
    /**
     * Fetches notes for several questions at once, identified by the ids in the array.
     */
    void getQuestionNotes(long userId, String[] questionIds, RequestListener listener);

    /**
     * 获取用户的所有笔记
     */
    void getAllUserNotes(long userId, RequestListener listener);

    /**
     * 设置用户所在的区域和考试类别
     */
    void setUserAreaAndSubjectId(long userId, String areaId, String typeId, RequestListener listener);
    
    /**
     * Extra data for several questions, given as a List rather than an array.
     */
    void getQuesExtra(long userId, List<String> questionIds, RequestListener listener);

    /**
     * 用户选择的区域和考试类别
     */
    void getUserSelectType(long userId, RequestListener listener);

    /**
     * 获取用户所有选择的区域,考试类别
     */
    void getUserArea(long userId, RequestListener listener);
    
    void userExamReport(long userId, long examId, RequestListener listener);
    
    void getUserAbilityReport(long userId, RequestListener listener);
    
    /**
     * Takes no userId, so the request is made from the question ids alone.
     */
    void getQuestionSolutions(List<String> questionIds, RequestListener listener);

    void getUserActiveCount(long userId, RequestListener listener);

    /**
     * 提交反馈意见
     */
    void submitFeedBack(long userId, String userName, String title, String content, String qq, String email, String phone, RequestListener listener);

    void setReceiptAddress(long userId, String address, RequestListener listener);

    /**
     * 获取知识点树
     */
    void getKnowledgeTree(int degree, long userId, RequestListener listener);

    /**
     * 返回当前用户的做题历史
     */
    void getPracticeHistory(long userId, long startId, int count, RequestListener listener);

    /**
     * Combines the test type, question count, knowledge point, location and subject to pick which
     * exercises are returned.
     */
    void testExercisesDetails(int testType, long userId, int count, int kpId, int locationId, long subjectId, RequestListener listener);

    void examExercisesDetails(int testType, long userId, int id, RequestListener listener);

    /**
     * The parameter name moduleq is used as it stands.
     */
    void getExamModuleSolutions(ExamModule moduleq, RequestListener listener);

    /**
     * Batch form of getExamModuleSolutions, taking a list of modules instead of one.
     */
    void moduleSolutions(List<ExamModule> modules, RequestListener listener);

    /**
     * Blocks until the response stream is available instead of calling a listener, so it should
     * not be called where blocking is not allowed.
     */
    ResponseStream syncExamModuleSolutions(ExamModule module)
            throws HttpException;

    /**
     * 提交题目和模块答案
     */
    void submitAnswer(long userId, long examId, long beginTime, long endTime, long spendTime, int answerType, JSONObject answers, RequestListener listener);

    void getErrorList(long userId, RequestListener listener);

    void getErrorDetail(long userId, List<String> questionIds, RequestListener listener);

    /**
     * 获取未完成的考试
     */
    void getNotFinishExam(long userId, long examId, int testType, RequestListener listener);

    void getNotFinishExamList(long userId, RequestListener listener);

    /**
     * Reports one viewing span of a lesson, its start and end times, watching time and current
     * playback position.
     */
    void submitCourseProgress(long userId, long courseId, long lessonId, long startTime, long endTime, long watchingTime, long currentPosition, RequestListener l);

    void queryCourseProgress(long userId, long courseId, RequestListener l);

    void getShareContent(int type, String resourceId, RequestListener l);

    /**
     * Removes the given question ids from the user's mistake list.
     */
    void delMistake(long userId, List<String> questionIds, RequestListener l);
}
