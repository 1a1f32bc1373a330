package com.melviren.palmplesdk;

/**
 * SDK 전역 설정값.
 *
 * <p>서버 URL 들은 {@link com.melviren.palmplesdk.api.MelvirenSdk#initialize MelvirenSdk.initialize()} 에서
 * 런칭 존(LIVE/QA/DEV/META)에 맞게 채워진다.
 */
public class Define {
   /** 로그 출력 여부 (게임 개발용) */
   public static boolean SHOW_LOG = false;
   /** 헬퍼 로그 출력 여부 (SD 카드의 로그 설정 파일이 켜져 있으면 true) */
   public static boolean HELPER_LOG = false;

   /** HeartbeatService 를 시작하는 인텐트 액션. initialize() 에서 게임의 패키지명으로 바뀐다. */
   public static String HEARTBEAT_SERVICE = "com.melviren.palmplesdk";

   // POA API
   public static String SERVER_URL_INITIALIZE;
   public static String SERVER_URL_HEART_BEAT;
   public static String SERVER_URL_LOGIN;
   public static String SERVER_URL_JOIN;
   public static String SERVER_URL_GET_USER_DETAIL_INFO;
   public static String SERVER_URL_SET_USER_INFO;
   public static String SERVER_URL_LOGOUT;
   public static String SERVER_URL_REGISTER;
   public static String SERVER_URL_UNREGISTER;
   public static String SERVER_URL_GET_SESSION_TICKET;
   public static String SERVER_URL_GET_SECURE_SESSION_TICKET;
   public static String SERVER_URL_GET_CHECK_PASSWORD;
   public static String SERVER_URL_GET_USER_INFO_BY_MEMBERID;
   public static String SERVER_URL_ITEM_INFO;
   public static String SERVER_URL_ISSUE_ORDER;
   public static String SERVER_URL_CONFIRM_ORDER;

   // 회원 서버
   public static String SERVER_URL_SEND_EMAIL;
   public static String SERVER_URL_PHOTO;

   // IGAWorks CPI 체크
   public static String SERVER_URL_IGAWORKS;

   // 웹 SDK 페이지
   public static String URL_LOCATIONSERVICE;
   public static String URL_PRIVACYPOLICY;
   public static String URL_TERMSOFUSE;
   public static String URL_PALMPLEMANAGE;
   public static String URL_GAMENEWS;
   public static String URL_FAQ;
   public static String URL_CUSTOMERQUESTION;
   public static String URL_EVENT;
   public static String URL_ROOKIEGUIDE;

   /** 프로필 사진 서버 (http://호스트) */
   public static String PROFILE_PHOTO_URL;
   /** 리사이즈된 프로필 사진 경로: PROFILE_PHOTO_URL + PROFILE_PHOTO_URL_RESIZE + 원본 경로("/...") */
   public static final String PROFILE_PHOTO_URL_RESIZE = "/resize/200x200";
}
