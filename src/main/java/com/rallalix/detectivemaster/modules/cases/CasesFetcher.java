/*
 * Loads case lists and single-case metadata from the server through Volley, and the
 * participated-case list from the local database, reporting each outcome to the one
 * OnCasesEventListener given at construction. A successful server reply starts a new thread that
 * decodes the JSON envelope with the RESPONSE decoder and then each case with the CASES decoder,
 * so those callbacks arrive on worker threads. A "failed" result or a missing field becomes
 * onLoaderError. Volley transport errors also become onLoaderError, with code -1.
 */
package com.rallalix.detectivemaster.modules.cases;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.modules.decoder.CasesDecoder;
import com.rallalix.detectivemaster.modules.decoder.DecoderFactory;
import com.rallalix.detectivemaster.modules.decoder.ResponseDecoder;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;
import com.rallalix.detectivemaster.util.ApiUtil;
import com.rallalix.detectivemaster.util.JSONUtil;
import com.rallalix.detectivemaster.util.ZLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasesFetcher{

    /**
     * Receives every result. It is set once in the constructor; CasesManager passes itself.
     */
    private OnCasesEventListener listener;

    public static final String TAG = "CasesFetcher";
    /**
     * Keys inside the response's data object: the array of cases, and the paging token that is
     * handed back as nextOrder.
     */
    private static final String FIELD_CASES = "case";
    private static final String FIELD_NEXT_ORDER = "next_order";


    /**
     * Shared error handler for both server requests. It reports code -1 with Volley's message,
     * which may be null.
     */
    class ResponseErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if(listener != null){
                listener.onLoaderError(-1, volleyError.getMessage());
            }
        }
    }

    /**
     * LIST_TYPE_PARTICIPATE is the only list type that this fetcher passes to onDBCasesLoaded.
     */
    public interface OnCasesEventListener {
        int LIST_TYPE_PARTICIPATE = 0;

        public void onLoaderError(int errCode, String errMsg);
        public void onCasesLoaded(List<BaseCase> list, int caseType, String nextOrder);
        public void onDBCasesLoaded(List<BaseCase> list, int listType);
        public void onCaseMetaDataLoaded(BaseCase baseCase);
    }

    public CasesFetcher(OnCasesEventListener l){
        this.listener = l;
    }





    /**
     * Maps caseType to the period name used in the URL, "hot" or "history". Any other type,
     * TYPE_LOCAL_CASES included, is reported as an error at once on the caller's thread, and no
     * request is sent. CasesManager passes a null nextOrder for the first page.
     */
    public void fetchCasesFromServer(int caseType, final String nextOrder){
        String casePeriod;
        switch (caseType){
            case CasesManager.TYPE_HOT_CASES:
                casePeriod = "hot";
                break;
            case CasesManager.TYPE_HISTORY_CASES:
                casePeriod = "history";
                break;
            default:
                listener.onLoaderError(-1, "case type error");
                return;
        }
        String url = ApiUtil.getCaseURL(casePeriod, nextOrder);
        ZLog.v(TAG, "start fetching... " + url);
        // The DecoderListener carries caseType, so the decoded page is routed back to the matching
        // list.
        JsonObjectRequest request = new JsonObjectRequest(url, new DecoderListener(caseType), new ResponseErrorListener());
        HttpHelper.getInstance().addRequest(request);

    }

    public void fetchCaseMetaDataFromServer(String caseID){
        String url = ApiUtil.getCaseMetaData(caseID);
        // The case ID travels with the listener because the decoded metadata gets its id from it.
        JsonObjectRequest request = new JsonObjectRequest(url, new MetaDataDecodeListener(caseID), new ResponseErrorListener());
        HttpHelper.getInstance().addRequest(request);
    }

    /**
     * 从数据库截取参与案件列表的指定数量
     * @param startIndex
     * @param maxCount
     */
    public void fetchParticipateCasesFromDB(final long startIndex, final long maxCount){

        // Reads the database on a new thread for each call. Each LocalBaseCase row is wrapped in a
        // BaseCase before the listener is called.
        new Thread(){

            @Override
            public void run() {
                List<LocalBaseCase> listLocal = PersistenceManager.getInstance(DetectiveMasterApplication.getInstance()).getParticipateCases(startIndex,maxCount);
                List<BaseCase> list = new ArrayList<BaseCase>();
                for (LocalBaseCase bc: listLocal){
                    list.add(new BaseCase(bc));
                }
                // An empty result is still delivered; CasesManager turns it into a no_more_data
                // event.
                if(listener != null){
                    listener.onDBCasesLoaded(list, OnCasesEventListener.LIST_TYPE_PARTICIPATE);
                }
            }

        }.start();
    }

    /**
     * 解析从Server拉取的案件列表
     */
    class DecoderListener implements Response.Listener<JSONObject> {

        int caseType;

        public DecoderListener(int type){
            caseType = type;
        }

        @Override
        public void onResponse(final JSONObject responseTemp) {

            // Decoding runs on its own thread rather than on Volley's delivery thread.
            new Thread (){
                @Override
                public void run() {
                    ResponseDecoder responseDecoder = (ResponseDecoder) DecoderFactory.getInstance().getDecoder(DecoderFactory.DecoderType.RESPONSE);
                    com.rallalix.detectivemaster.entity.Response mResponse = responseDecoder.toResponseObject(responseTemp);
                    ZLog.v(TAG, "get response: " + responseTemp.toString());
                    // Only the result "failed" counts as an error, and it carries the server's
                    // code and message. Any other result is treated as success.
                    if (mResponse.getResult().equals("failed")) {
                        listener.onLoaderError(mResponse.getErrcode(), mResponse.getErrmsg());
                    } else {
                        JSONObject data = mResponse.getData();
                        JSONArray casesJSON = null;
                        String nextOrder = null;
                        try {
                            // A missing next_order yields null. A JSONException here stops the
                            // work before the case array is read.
                            nextOrder = JSONUtil.getString(data, FIELD_NEXT_ORDER, null);
                        }catch (JSONException e){
                            ZLog.v(TAG, "error fetch next order!");
                            listener.onLoaderError(-1, e.getMessage());
                            return;
                        }

                        try {
                            // On failure an error is reported and casesJSON stays null. The null
                            // check below then skips onCasesLoaded, so only the error reaches the
                            // listener.
                            casesJSON = data.getJSONArray(FIELD_CASES);
                        } catch (JSONException e){
                            ZLog.v(TAG, "error fetch case array!");
                            listener.onLoaderError(-1, e.getMessage());
                        }

                        if(casesJSON != null){
                            List<BaseCase> list = new ArrayList<BaseCase>();
                            CasesDecoder casesDecoder = (CasesDecoder) DecoderFactory.getInstance().getDecoder(DecoderFactory.DecoderType.CASES);
                            // A case that throws is logged and skipped, and a null from the
                            // decoder is dropped, so the list can be shorter than the array. For
                            // example, 5 entries with one bad entry give a list of 4.
                            for(int i = 0; i < casesJSON.length(); i++){
                                try{
                                    BaseCase baseCase = casesDecoder.toBaseCaseObject(casesJSON.getJSONObject(i));
                                    if(baseCase != null)
                                        list.add(baseCase);
                                }catch (JSONException e){
                                    ZLog.v(TAG, "error fetch case :" + i);
                                }

                            }

                            // nextOrder may be null here when the server sent no token.
                            listener.onCasesLoaded(list, caseType, nextOrder);
                        }

                    }

                }
            }.start();
        }


    }

    /**
     * MetaData拉取
     */
    class MetaDataDecodeListener implements Response.Listener<JSONObject>{

        private String caseID;
        public MetaDataDecodeListener(String caseID){
            super();
            this.caseID = caseID;
        }

        @Override
        public void onResponse(final JSONObject responseTemp) {
            new Thread() {
                @Override
                public void run() {
                    ResponseDecoder responseDecoder = (ResponseDecoder) DecoderFactory.getInstance().getDecoder(DecoderFactory.DecoderType.RESPONSE);
                    com.rallalix.detectivemaster.entity.Response response = responseDecoder.toResponseObject(responseTemp);
                    ZLog.v(TAG, "get response: " + responseTemp.toString());
                    if (response.getResult().equals("failed")) {
                        listener.onLoaderError(response.getErrcode(), response.getErrmsg());
                    } else {
                        JSONObject data = null;
                        JSONObject dataJson = response.getData();
                        try {
                            // Only the first element of meta_data is used. A missing or empty
                            // array throws, and that is reported as error -1.
                            data = dataJson.getJSONArray("meta_data").getJSONObject(0);
                        } catch(JSONException e){
                            ZLog.v(TAG, "error fetch case meta data array!");
                            listener.onLoaderError(-1, e.getMessage());
                            return;
                        }

                        CasesDecoder casesDecoder = (CasesDecoder) DecoderFactory.getInstance().getDecoder(DecoderFactory.DecoderType.CASES);
                        BaseCase baseCase = casesDecoder.toBaseCaseMetaData(data);
                        // The id is overwritten with the requested ID, so CasesManager can match
                        // the metadata to a case in its lists.
                        baseCase.setId(caseID);

                        if(listener != null){
                            listener.onCaseMetaDataLoaded(baseCase);

                        }

                    }
                }

            }.start();
        }
    }

}
