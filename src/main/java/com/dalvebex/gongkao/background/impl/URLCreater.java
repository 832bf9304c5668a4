/*
 * Builds the full request URLs used by the client. A URL is SERVER_URL, then an optional port,
 * then a RequestType path, then a fixed query string with the platform, device id, screen size,
 * stored user token and app version. The device id, screen size and token are read from
 * HtApplication on every call, so the application object must be ready before any URL is built. A
 * URL built before a token is stored carries an empty token value.
 */
package com.dalvebex.gongkao.background.impl;

import com.dalvebex.gongkao.BuildConfig;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;

/**
 * Only static members are used; the class holds no per-instance state.
 */
public class URLCreater {
	
	/**
	 * The system property gongkao.server.url points a release build at another server. A release
	 * build talks to its server over HTTPS, since each request carries the user's token.
	 */
	public static String SERVER_URL = HtLog.isDebuging() ? "http://203.0.113.10"
			: System.getProperty("gongkao.server.url", "https://www.exam-service.example");

	/**
	 * Each constant holds only the path part; getUrl appends it unchanged, so segments such as
	 * userId or courseId stay in the URL exactly as written.
	 */
	public enum RequestType {
		FETCH_VERIFY_CODE_URL("/mv/user/get_verifycode"),
		CHECK_VERIFY_CODE_URL("/mv/user/check_verifycode"), LOGIN_URL(
				"/mv/user/login"), REGISTER_URL("/mv/user/register"), RESET_PWD_URL(
				"/mv/user/reset_passwd"), 
		MODIFY_NICKNAME("/mv/user/reset_nick"),

		/**
		 * 公用接口
		 */
		SEARCH("/search"),
		QUERY_PAST_PAPER_LIST("/mv/paperlist/userId/list"), QUERY_PAST_PAPER_LIST_BY_AREA(
				"/mv/paperlist/userId/areaId/listbyareaid"), QUERY_SIMULATION_PAPER_LIST(
				"/mv/paperlist/userId/pageIndex/pageSize/simulist"),
		ADD_FAVORITES("/mv/Favoriten/userId/addFavoriten"), 
	    CANCEL_FAVORITES("/mv/Favoriten/userId/deleteFavoriten"), 
	    GET_ALL_FAVORITES("/mv/Favoriten/userId/getUserFavoriten"), 
	    IS_FAVORITES("/mv/Favoriten/userId/findInUserFavoriten"),
	    ADD_QUESTION_NOTE("/mv/note/userId/note"), 
	    GET_USER_ALL_NOTES("/mv/note/userId/notes"), 
	    GET_QUESTION_NOTES("/mv/note/userId/notes/questions"),
	    SET_USER_AREAID_AND_SUBJECTID("/mv/userprofile/userId/setprofile"), 
	    GET_USER_PROFILE("/mv/userprofile/userId/get"),
	    GET_AREA_DICT("/mv/userprofile/userId/areadict"),
	    GET_ACTIVE_COUNT("/mv/userprofile/userId/getActiveCount"), 
	    SUBMIT_FEEDBACK("/mv/feedback/userId/submit"),
    SET_RECEIPT_ADDRESS("/mv/user/userId/receipt_addr"),
	    
	    /**
	     * 专项练习相关接口
	     */
	    
	    QUESTIONS_SOLUTIONS("/mv/xingce/solutions"), 
	    TEST_EXERCISES("/mv/xingce/userId/exercises"), 
	    KNOWLEDGE_TREE("/mv/xingce/knowledge_list/userId/degree"), 
	    SUBMIT_ANSWERS("/mv/xingce/userId/submit_answers"), 
	    PRACTICE_HISTORY("/mv/xingce/userId/history"), 
	    EXAM_ERROR_LIST("/mv/xingce/userId/mistakes"), 
	    EXAM_ERROR_DETAIL("/mv/xingce/userId/mistakes/questions"),
	    LIST_NOT_FINISH_EXAM("/mv/xingce/userId/continue"), 
	    GET_NOT_FINISH_EXAM("/mv/xingce/userId/continue/examId"), 
	    DELETE_MISTAKE_EXAM("/mv/xingce/userId/mistakes/del"),
	    QUESTION_EXTRA_DATA("/mv/xingce/userId/questions_ext"),
	    EXAM_REPORT("/mv/report/userId/exam/examId"),
	    ABILITY_REPORT("/mv/report/userId/ability_report"),
	    
	    /**
	     * 公开课相关接口
	     */
	    GET_COURSE_ORDER("/mv/course_order/get_course_order/userId/orderId"),
	    GET_COURSE_ORDER_STATUS("/mv/course_order/get_course_order_status/userId/courseId"),
	    GET_ORDER_PAY_STATUS("/mv/course_order/course_order_pay_status/userId/orderId"),
	    ADD_COURSE_ORDER("/mv/course_order/add_course_order/userId"), GET_ALL_COURSES("/mv/course/items"),
	    GET_COURSE("/mv/course/get_course/userId/courseId"), GET_LESSON("/mv/lesson/get_lesson/userId/lessonId"),
	    GET_LESSON_SCHE("/mv/lesson/get_lesson_sche/userId/beginTime/endTime/isOnlyMyLesson"), 
	    GET_LESSON_BY_COURSEID("/mv/lesson/get_all_lessons_by_course_id/userId/lessonId"),
	    ADD_LESSON_BACK("/mv/lesson/add_lesson/userId"), ADD_TEACHER_BACK("/mv/teacher/add_teacher/userId"),
	    ADD_COURSE_BACK("/mv/course/add_course/userId"),
	    GET_WXPAY_TRADE("/mv/pay/wxpay_xml/userId/tradeNo"), USER_BUY_COURSE("/mv/course/courseId/buy"),

	    GET_TEACHER_INFO("/mv/teacher/get_teacher/userId/teacherId"),
	    GET_TEACHER_ALL_LESSONS("/mv/lesson/by_teacher_history"),
	    GET_TEACHER_COME_LESSONS("/mv/lesson/by_teacher_id"),
	    SEARCH_COURSE("/mv/course/search_course"),
	    GET_TODAY_LESSON_COUNT("/mv/lesson/get_today_lesson_count/userId"),
	    
	    ADD_COURSE_COMMENT("/mv/course_comment/add_course_comment/userId"),
	    GET_USER_COURSE_COMMENT("/mv/course_comment/get_user_course_comment/userId/courseId"),
	    
	    SUBMIT_COURSE_PROGRESS("/mv/course_progress/add_course_progress/userId"),
	    QUERY_COURSE_PROGRESS("/mv/course_progress/get_course_progress/userId/courseId"),

		/**
		 * 公共api
		 */
		GET_SHARE_CONTENT("/mv/share/exam"),
		GET_IMAGE_URI_PREFIX("/mv/image/uri_prefix");


		/**
		 * Set once by the constructor and read only through getPath.
		 */
		private String path;

		RequestType(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
	
	/**
	 * The port is honored only in debug mode; in release it is replaced by 0, which baseUrl treats
	 * as no port. For example, getUrl(8080, LOGIN_URL) in debug yields SERVER_URL followed by
	 * ":8080/mv/user/login" and the query, but in release the ":8080" is dropped.
	 */
	public static String getUrl(int port, RequestType type) {
		return getUrl(HtLog.isDebuging()?port:0, type.getPath());
	}
	
	/**
	 * Same as passing port 0, so the URL never carries a port.
	 */
	public static String getUrl(RequestType type) {
		return getUrl(0, type.getPath());
	}
	
	private static String getUrl(int port , String path) {
		// Formatted as width*height, for example 1080*1920 for a 1080 by 1920 screen.
		String screen = String.format("%d*%d", HtApplication.getApplication()
				.getScreenWidth(), HtApplication.getApplication()
				.getScreenHeight());
		// Falls back to "" when no token is stored, which yields "&token=" with an empty value.
		String token = HtApplication.getUserDefault().getValue("usertoken", "");
		String deviceId = HtApplication.getApplication().getDeviceId_2();
		StringBuffer strBuf = getUrlWithBaseParams(port, path , deviceId, screen,
				token);
		return strBuf.toString();
	}
	
	private static StringBuffer getUrlWithBaseParams(int port, String path , String deviceId,
			String screen, String token) {
		StringBuffer strBuf = new StringBuffer();
		// RequestType paths carry no query string, so the fixed parameters open the query with "?"
		// and each later one uses "&".
		strBuf.append(baseUrl(port , path)).append("?platform=android")
				.append("&deviceId=" + deviceId).append("&screen=" + screen)
				.append("&token=" + token)
				.append("&appVersion=" + BuildConfig.VERSION_NAME);
		return strBuf;
	}

	private static String baseUrl(int port, String path) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(SERVER_URL);
		// Port 0 is the marker for no explicit port, so the server's default port is used.
		if (port!=0) {
			strBuf.append(":").append(port);
		}
		// The path begins with "/", so it joins directly after the host or port with no extra
		// separator.
		strBuf.append(path);
		return strBuf.toString();
	}
}
