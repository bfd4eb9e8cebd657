/*
 * Builds request URLs and JSON bodies for the case server API. Every URL starts from
 * getRequestHeader, which joins the server address, a method path and the appname, os and version
 * parameters. Each builder then appends its own key=value pairs through getKeyValueString. Values
 * are concatenated as given with no URL encoding, and every URL ends with a trailing "&". The two
 * JSON builders fill the comment and user bodies from SystemUtil and the AppConfig singleton.
 */
package com.rallalix.detectivemaster.util;

import com.rallalix.detectivemaster.modules.persistence.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 服务器API 工具类，主要是拼接URL
 * 
 */
public class ApiUtil {

    /* 服务器地址 */
    private static final String SERVER_ADDR = "https://detective-app.example/Detective/api";

    /**
     * Method paths are appended directly after SERVER_ADDR, which is why each one begins with "/".
     */
    private static final String METHOD_GET_CASE = "/getCase";
    
    private static final String METHOD_GET_COMMENT = "/getComment";

    private static final String METHOD_PUBLISH_COMMENT = "/writeComment";

    private static final String METHOD_GET_LIKE_COMMENT = "/likeComment";

    private static final String METHOD_GET_CASE_OPERATION = "/caseOperation";

    private static final String METHOD_GET_CASE_METADATA = "/getCaseMetaData";

    private static final String METHOD_UPLOAD_USER_INFO = "/setUserInfo";

    private static final String SYMBOL_QUESTION_MARK = "?";

    private static final String SYMBOL_AND_MARK = "&";

    private static final String SYMBOL_EQUAL_MARK = "=";

    /* GET Method 参数 */
    private static final String APP_NAME = "appname";

    private static final String OS_NAME = "os";

    private static final String VERSION_NAME = "version";

    /* POST & GET Method 参数 */
    private static final String PARAM_CASE_ID = "case_id";

    private static final String PARAM_CASE_OPERATION = "op";

    private static final String PARAM_NEXT_ORDER = "next_order";

    private static final String PARAM_FILTER = "filter";
    private static final String PARAM_SORT_TYPE = "sort";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_COMMENT_ID = "comment_id";

    private static final String PARAM_COMMENT_AUTHOR_UUID = "author_udid";

    private static final String PARAM_COMMENT_AUTHOR_NAME = "author_name";

    private static final String PARAM_COMMENT_AUTHOR_IMG_INDEX = "author_img_index";

    private static final String PARAM_COMMENT_CONTENT = "text";
    private static final String PARAM_COMMENT_REPLY_TO = "replyTo";
    /* user Related config */
    private static final String PARAM_USER_NAME = "user_name";

    private static final String PARAM_USER_IMAGE_INDEX = "user_image_index";

    private static final String PARAM_USER_UDID = "udid";

    private static final String PARAM_USER_TOKEN = "token";

    /* caseOperation 中使用的参数值 */
    public static final String CASE_OPERATION_LIKE = "like";

    public static final String CASE_OPERATION_SHARE = "share";

    public static final String CASE_OPERATION_PARTICIPATE = "participate";

    public static final String HISTORY_CASE = "history";
    
    public static final String HOT_CASE = "hot";

  //降序
    public static final int SORT_TYPE_DSC = 1;

    //升序
    public static final int SORT_TYPE_ASC = 0;
    /**
     * 
     * @param type
     *            case分类
     * @param next_order
     *            下一个要获取的位置，可为 null
     */
    public static String getCaseURL(String type, String next_order) {
        // For example, getCaseURL("hot", null) yields the server address +
        // "/getCase?appname=<name>&os=<os>&version=<ver>&type=hot&"; with next_order "20" the URL
        // ends "type=hot&next_order=20&".
        String url = getRequestHeader(METHOD_GET_CASE);
        url += getKeyValueString(PARAM_TYPE, type);
        // The next_order parameter is left out entirely when null rather than sent empty.
        if (next_order != null) {
            url += getKeyValueString(PARAM_NEXT_ORDER, next_order);
        }
        return url;
    }
    
  //获取评论URL，next_order 可为 null
    public static String getCommentURL(String caseID, String next_order) {
        String url = getRequestHeader(METHOD_GET_COMMENT);
        url += getKeyValueString(PARAM_CASE_ID, caseID);
        if (next_order != null) {
            url += getKeyValueString(PARAM_NEXT_ORDER, next_order);
        }
        
        return url;
    
    }
    
    //获取评论URL，附带排序方式和过滤条件，next_order 可为 null
    public static String getCommentURL(String caseID, String next_order,int sortType,String filter) {
        String url = getRequestHeader(METHOD_GET_COMMENT);
        url += getKeyValueString(PARAM_CASE_ID, caseID);
        if (next_order != null) {
            url += getKeyValueString(PARAM_NEXT_ORDER, next_order);
        }
        // sort and filter are always appended after next_order; sortType is written as its decimal
        // number, and by string concatenation a null filter becomes the text "filter=null&".
        url +=getKeyValueString(PARAM_SORT_TYPE,String.valueOf(sortType))+getKeyValueString(PARAM_FILTER,filter);
        return url;
    
    }

    /**
     * 获取点赞url
     * 
     * @param commentID
     *            comment_id
     * @return 返回一个URL
     */
    public static String getLikeCommentURL(String commentID) {
        String url = getRequestHeader(METHOD_GET_LIKE_COMMENT);
        url += getKeyValueString(PARAM_COMMENT_ID, commentID);

        return url;
    }

    public static String getPublishCommentURL() {
        String url = getRequestHeader(METHOD_PUBLISH_COMMENT);

        return url;
    }

    public static JSONObject getPublishCommentJSON(String caseID, String replyto,String comment) {
        JSONObject json =new JSONObject();
        try {
            json.put(PARAM_CASE_ID, caseID);
            json.put(PARAM_COMMENT_AUTHOR_UUID, SystemUtil.getUUID());
            json.put(PARAM_COMMENT_AUTHOR_NAME, AppConfig.getInstance().getUserName());
            json.put(PARAM_COMMENT_AUTHOR_IMG_INDEX, AppConfig.getInstance().getUserImageIndex());
            json.put(PARAM_COMMENT_CONTENT, comment);
            // replyTo is added only when a reply target is given, so the body for a top-level
            // comment holds five fields.
            if(replyto !=null){
                json.put(PARAM_COMMENT_REPLY_TO,replyto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException yields null instead of a partly filled object, so callers must
            // check for null before sending.
            json = null;
        }
        return json;
    }

    /**
     * 
     * 获取caseOperation URL
     */
    public static String getCaseOperationURL(String caseID, String operation) {
        String url = getRequestHeader(METHOD_GET_CASE_OPERATION);

        url += getKeyValueString(PARAM_CASE_ID, caseID);

        url += getKeyValueString(PARAM_CASE_OPERATION, operation);

        return url;
    }

    /**
     * 返回 获取案件元数据的URL
     * 
     * @param caseID
     *            the case ID
     * @return the url can request meta data
     */
    public static String getCaseMetaData(String caseID) {
        String url = getRequestHeader(METHOD_GET_CASE_METADATA);

        url += getKeyValueString(PARAM_CASE_ID, caseID);

        return url;
    }

    /**
     * 构造上传用户信息的JSONObject
     * 
     * @param userName
     *            the user's name
     * @return JSONObject
     */
    public static JSONObject getUploadUserInfoJSON(String userName) {
        JSONObject json = new JSONObject();
        try {
            // Puts are chained, so if one throws, the fields already put remain and the partly
            // filled object is still returned, unlike getPublishCommentJSON, which returns null.
            json.put(PARAM_USER_UDID, SystemUtil.getUUID()).put(PARAM_USER_NAME, userName)
                    .put(PARAM_USER_IMAGE_INDEX, AppConfig.getInstance().getUserImageIndex())
                    .put(PARAM_USER_TOKEN, AppConfig.getInstance().getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // token 不写入日志
            ZLog.v("getUploadUserInfoJSON", PARAM_USER_NAME + SYMBOL_EQUAL_MARK + userName);
        }

        return json;
    }

    /**
     * 构造上传用户信息的URL
     * 
     * @return URL
     */
    public static String getUploadUserInfoURL() {
        return getRequestHeader(METHOD_UPLOAD_USER_INFO);
    }

    /**
     * 
     * @param key
     * @param value
     * @return a String of key=value&
     */
    private static String getKeyValueString(String key, String value) {
        // Every pair ends with "&", so pairs can be concatenated with no separator logic, and the
        // finished URL always ends in "&"; for example, ("type", "hot") gives "type=hot&".
        return key + SYMBOL_EQUAL_MARK + value + SYMBOL_AND_MARK;
    }

    /**
     * 获取URL的公共的前面部分
     * 
     * @param method
     *            请求的方式
     * @return
     */
    private static String getRequestHeader(String method) {
        String url;

        // The "?" follows the method path directly, and the three client-info pairs come first in
        // every query string, before any method-specific pairs.
        url = SERVER_ADDR + method + SYMBOL_QUESTION_MARK
                + getKeyValueString(APP_NAME, SystemUtil.getApplicationName())
                + getKeyValueString(OS_NAME, SystemUtil.getOS())
                + getKeyValueString(VERSION_NAME, SystemUtil.getApplicationVersion());

        return url;
    }
}
