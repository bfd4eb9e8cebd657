/*
 * Decodes the server's reply envelope into a Response. A "result" of "ok" carries an optional
 * "data" object. A "result" of "failed" carries "errcode" and "errmsg". Any other result gives
 * null. A missing or wrongly typed key makes the decoder build a synthetic failure with code 90.
 */
package com.rallalix.detectivemaster.modules.decoder;

import com.rallalix.detectivemaster.entity.Response;
import com.rallalix.detectivemaster.util.ZLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDecoder extends BaseDecoder {

    public final static String TAG = "ResponseDecoder";

    public final static String FIELD_RESULT = "result";
    public final static String FIELD_ERROR_CODE = "errcode";
    public final static String FIELD_ERROR_MSG = "errmsg";
    public final static String FIELD_DATA = "data";

    public ResponseDecoder() {
    }

    /**
     * Response object decoder, wrapper response to object init
     *
     * @param responseStr response json
     * @return Response Object
     */

    public Response toResponseObject(String responseStr) {
        // A string that does not parse returns null.
        Response response = null;
        try {
            JSONObject responseJSON = new JSONObject(responseStr);
            response = toResponseObject(responseJSON);
        } catch (JSONException e) {
            ZLog.v(TAG, "Json parse Error..." + e.getMessage());
        }

        return response;
    }

    /**
     * Response object decoder, wrapper response to object init
     *
     * @param responseJSON response json
     * @return Response Object
     */

    public Response toResponseObject(JSONObject responseJSON) {
        Response response = new Response();
        try {
            if (responseJSON != null) {
                String result = responseJSON.getString(FIELD_RESULT);
                response.setResult(result);
                // For example, {"result":"failed","errcode":150,"errmsg":"x"} yields code 150,
                // which CommentsManager reports as "no_more_data".
                switch (result) {
                    case "ok":
                        // Without a "data" key the result stays "ok" and the data is left unset.
                        if (responseJSON.has(FIELD_DATA)) {
                            response.setData(responseJSON.getJSONObject(FIELD_DATA));
                        }
                        break;
                    case "failed":
                        response.setErrcode(responseJSON.getInt(FIELD_ERROR_CODE));
                        response.setErrmsg(responseJSON.getString(FIELD_ERROR_MSG));
                        break;
                    // An unrecognized result string returns null without logging anything.
                    default:
                        response = null;
                        break;
                }
            }
        } catch (JSONException e) {
            ZLog.v(TAG, "Json parse Error..." + e.getMessage());
            // A missing "result" key, or a missing or bad errcode or errmsg, ends up here. Callers
            // then see "failed" with code 90 and the message "failed".
            response.setResult("failed");
            response.setErrcode(90);
            response.setErrmsg("failed");
        }

        return response;
    }
}
