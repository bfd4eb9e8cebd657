/*
 * Turns a case's JSON into a BaseCase, either from a full case object with a nested meta_data
 * object, or from a meta_data object alone. Both paths set the counters and the status. Then the
 * status decides what else is read: the progress point for an unfinished case, or the honor user
 * for a finished one. An unknown status, or a missing required key that makes the JSON library
 * throw, gives null instead of a partial object. A null input gives an empty BaseCase rather than
 * null.
 */
package com.rallalix.detectivemaster.modules.decoder;

import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.util.JSONUtil;
import com.rallalix.detectivemaster.util.ZLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decoder for cases
 */
public class CasesDecoder extends BaseDecoder {

    public static final String TAG = "CasesDecoder";

    public final static String FIELD_ID = "id";
    public final static String FIELD_TITLE = "title";
    public final static String FIELD_CONTENT = "text";
    public static final String FIELD_ANALYSIS = "analysis";
    public static final String FIELD_CHOICE = "choice";
    public static final String FIELD_IMG_URL = "imgurl";

    /*meta*/
    public static final String FIELD_META_DATA = "meta_data";

    /**
     * These keys are read from the nested meta_data object, or from the object passed to
     * toBaseCaseMetaData.
     */
    public static final String FIELD_PARTICIPATE_COUNT = "participate_count";
    public static final String FIELD_CASE_STATUS = "case_status";
    public static final String FIELD_PROGRESS_POINT = "progress_point";
    public static final String FIELD_SHARE_COUNT = "share_count";
    public static final String FIELD_COMMENT_COUNT = "comment_count";
    public static final String FIELD_LIKE_COUNT = "like_count";
    public static final String FIELD_HONOR_USER = "honor_user";

    /*points*/
    public static final String FIELD_TOTAL_POINT = "total_point";
    public static final String FIELD_PROGRESS_LIKE_POINT = "progress_like_point";
    public static final String FIELD_PROGRESS_SHARE_POINT = "progress_share_point";
    public static final String FIELD_PROGRESS_COMMENT_POINT = "progress_comment_point";
    public static final String FIELD_PROGRESS_PARTICIPATE_POINT = "progress_participate_point";

    public CasesDecoder() {
    }

    /**
     * cases object decoder, wrapper case to object init
     *
     * @param baseCaseStr case json
     * @return case object
     */
    public BaseCase toBaseCasesObject(String baseCaseStr) {
        BaseCase bc = null;
        try {
            // A null or malformed string returns null; parse errors are logged and not rethrown.
            if (baseCaseStr != null) {
                bc = toBaseCaseObject(new JSONObject(baseCaseStr));
            }
        } catch (JSONException e) {
            ZLog.v(TAG, "Json parse Error..." + e.getMessage());
        }

        return bc;

    }

    /**
     * cases object decoder, wrapper case json to object init
     *
     * @param originCase origin json
     * @return Case object
     */
    public BaseCase toBaseCaseObject(JSONObject originCase) {
        BaseCase baseCase = new BaseCase();
        try {
            // With a null input the fields are skipped and an empty BaseCase is returned, not
            // null.
            if (originCase != null) {

                baseCase.setId(JSONUtil.getString(originCase, FIELD_ID, null));
                baseCase.setTitle(JSONUtil.getString(originCase, FIELD_TITLE));
                baseCase.setContent(JSONUtil.getString(originCase, FIELD_CONTENT));
                baseCase.setAnalysis(JSONUtil.getString(originCase, FIELD_ANALYSIS));
                baseCase.setChoice(JSONUtil.getString(originCase, FIELD_CHOICE, null));
                baseCase.setImgUrl(JSONUtil.getString(originCase, FIELD_IMG_URL, null));

                // total point
                baseCase.setProgressTotalPoint(JSONUtil.getInt(originCase, FIELD_TOTAL_POINT));

                // getJSONObject throws when meta_data is missing, so a case without it decodes to
                // null through the catch below.
                JSONObject metaData = originCase.getJSONObject(FIELD_META_DATA);
                baseCase.setParticipateCount(JSONUtil.getInt(metaData, FIELD_PARTICIPATE_COUNT));
                baseCase.setShareCount(JSONUtil.getInt(metaData, FIELD_SHARE_COUNT));
                baseCase.setCommentCount(JSONUtil.getInt(metaData, FIELD_COMMENT_COUNT));
                baseCase.setLikeCount(JSONUtil.getInt(metaData, FIELD_LIKE_COUNT));
                // case_status is read with metaData.getInt, so when it is missing or not a number
                // the whole case becomes null.
                int status = metaData.getInt(FIELD_CASE_STATUS);

                baseCase.setState(status);
                // Status decides the extra field. An unfinished case gets its progress point and
                // no honor name; a finished case gets the honor user and no progress point.
                switch (status) {
                    case BaseCase.STATE_UNFINISH:
                        baseCase.setProgressPoint(JSONUtil.getInt(metaData, FIELD_PROGRESS_POINT));
                        break;
                    case BaseCase.STATE_FINISHED:
                        baseCase.setHonorName(JSONUtil.getString(metaData, FIELD_HONOR_USER, null));
                        break;
                    // A status outside the two known states throws nothing. It only logs and
                    // returns null.
                    default:
                        ZLog.v(TAG, "Decode error:wrong case status:" + status);
                        baseCase = null;
                        break;

                }


            }
        } catch (JSONException e) {
            // Any JSONException, whether from a required getter here or from JSONUtil, discards
            // the object that was partly filled.
            ZLog.v(TAG, "Json parse Error..." + e.getMessage());
            baseCase = null;
        }

        return baseCase;
    }

    /**
     * cases object decoder, wrapper case json meta data to object init
     *
     * @param originMetaData origin meta data
     * @return Case object
     */
    public BaseCase toBaseCaseMetaData(JSONObject originMetaData) {
        // The same meta decoding as in toBaseCaseObject, applied to a bare meta object. Id, title,
        // content and total point are not set.
        BaseCase baseCase = new BaseCase();
        try {
            if (originMetaData != null) {

                baseCase.setParticipateCount(JSONUtil.getInt(originMetaData,
                        FIELD_PARTICIPATE_COUNT));
                baseCase.setShareCount(JSONUtil.getInt(originMetaData, FIELD_SHARE_COUNT));
                baseCase.setCommentCount(JSONUtil.getInt(originMetaData, FIELD_COMMENT_COUNT));
                baseCase.setLikeCount(JSONUtil.getInt(originMetaData, FIELD_LIKE_COUNT));
                // A missing case_status throws here, and the catch turns the result into null.
                int status = originMetaData.getInt(FIELD_CASE_STATUS);
                baseCase.setState(status);
                switch (status) {
                    case BaseCase.STATE_UNFINISH:
                        baseCase.setProgressPoint(JSONUtil.getInt(originMetaData,
                                FIELD_PROGRESS_POINT));
                        break;
                    case BaseCase.STATE_FINISHED:
                        baseCase.setHonorName(JSONUtil.getString(originMetaData, FIELD_HONOR_USER,
                                null));
                        break;
                    default:
                        ZLog.v(TAG, "Decode error:wrong case status:" + status);
                        baseCase = null;
                        break;
                }

            }
        } catch (JSONException e) {
            ZLog.v(TAG, "Json parse Error..." + e.getMessage());
            baseCase = null;
        }

        return baseCase;
    }
}
