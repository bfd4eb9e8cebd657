/*
 * Keeps the hot, history and participated case lists that the rest of the app reads, fills them
 * through a CasesFetcher whose callbacks it implements, and announces each change as an event on
 * the default EventBus. A list request clears the matching list when it starts from the first
 * page. The fetcher's callback then appends the new page, stores the paging token, caches hot and
 * history cases in the database and posts a CasesEvent. A case operation checks the database
 * record through PersistenceManager and sends a request. On success it raises counters on the
 * in-memory case, posts a CaseDetailEvent and saves the record; on failure it posts an
 * upload-failed event. Fetcher callbacks arrive on worker threads, so the lists are synchronized
 * wrappers.
 */
package com.rallalix.detectivemaster.modules.cases;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.event.BaseEvent;
import com.rallalix.detectivemaster.entity.event.CaseDetailEvent;
import com.rallalix.detectivemaster.entity.event.CasesEvent;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;
import com.rallalix.detectivemaster.util.ApiUtil;
import com.rallalix.detectivemaster.util.SystemUtil;
import com.rallalix.detectivemaster.util.ZLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CasesManager implements CasesFetcher.OnCasesEventListener{
    /**
     * LIKE and PARTICIPATE take a Boolean value in requestCaseOperation; SHARE and COMMENT take an
     * Integer increment.
     */
    public static enum  OPERTAION_TYPE{
        LIKE,PARTICIPATE,SHARE,COMMENT;
    }
    public static final String TAG = "CasesManager";

    /**
     * requestLoadCasesList and CasesFetcher accept only the hot and history types.
     * TYPE_LOCAL_CASES is rejected by both.
     */
    public static final int TYPE_HOT_CASES = 1;
    public static final int TYPE_HISTORY_CASES = 2;
    public static final int TYPE_LOCAL_CASES = 3;

    private static CasesManager instance;

    /**
     * The getters return these same list objects, so a caller iterating one must lock on it, as
     * findCaseById does.
     */
    private final List<BaseCase> hotCasesList = Collections.synchronizedList(new ArrayList<BaseCase>());
    private final List<BaseCase> historyCasesList = Collections.synchronizedList(new ArrayList<BaseCase>());
    private final List<BaseCase> participateCasesList = Collections.synchronizedList(new ArrayList<BaseCase>());

    /**
     * Each holds the next_order of the last page loaded for its list, and is passed back as
     * nextOrder to fetch the following page.
     */
    private String nextOrderHot;
    private String nextOrderHistory;
    private CasesFetcher casesFetcher;

    /**
     * Registers with EventBus, which requires an onEvent method; onEvent(BaseEvent) provides it.
     * Every construction registers another instance.
     */
    public CasesManager(){
        casesFetcher = new CasesFetcher(this);
        EventBus.getDefault().register(this);
    }

    public static synchronized CasesManager getInstance(){
        if(instance == null){
            synchronized (CasesManager.class){
                if(instance == null)
                    instance = new CasesManager();
            }
        }
        return instance;
    }

    /**
     * Searches hot, then history, then participated, holding each list's lock while iterating, and
     * returns the first case with an equal id, or null. A case present in two lists is returned
     * from the earlier one. Each stored case must have a non-null id.
     */
    public BaseCase findCaseById(String id){
        synchronized (hotCasesList) {
            for(BaseCase bc: hotCasesList)
            {
                if(bc.getId().equals(id))
                    return bc;
            }
        }
        synchronized (historyCasesList) {
            for(BaseCase bc: historyCasesList)
            {
                if(bc.getId().equals(id))
                    return bc;
            }
        }
        synchronized (participateCasesList) {
            for(BaseCase bc: participateCasesList){
                if(bc.getId().equals(id))
                    return bc;
            }
        }

        return null;
    }

    public String getNextOrderHot() {
        return nextOrderHot;
    }

    public void setNextOrderHot(String nextOrderHot) {
        this.nextOrderHot = nextOrderHot;
    }

    public String getNextOrderHistory() {
        return nextOrderHistory;
    }

    public CasesManager setNextOrderHistory(String nextOrderHistory) {
        this.nextOrderHistory = nextOrderHistory;
        return this;
    }

    public List<BaseCase> getHistoryCasesList() {
        return historyCasesList;
    }

    public List<BaseCase> getHotCasesList() {
        return hotCasesList;
    }

    public List<BaseCase> getParticipateCasesList() {
        return participateCasesList;
    }

    /**
     * 从网络加载过去或现在的案件列表
     * @param type
     * @param nextOrder
     */
    public synchronized void requestLoadCasesList(int type, String nextOrder){
        // A null nextOrder means the first page, so the list is emptied before the request. For an
        // unknown type the method returns here without fetching. With a non-null token, an unknown
        // type reaches the fetcher, which reports an error instead.
        if(nextOrder == null){
            //初始化列表，如果是first，则清空原列表
            switch (type){
                case TYPE_HOT_CASES:
                    hotCasesList.clear();
                    break;
                case TYPE_HISTORY_CASES:
                    historyCasesList.clear();
                    break;
                default:
                    return;
            }
        }
        casesFetcher.fetchCasesFromServer(type, nextOrder);
    }

    /**
     *从网络加载Case meta data
     * @param caseID
     */
    public synchronized void requestLoadCaseMetaData(String caseID){
        casesFetcher.fetchCaseMetaDataFromServer(caseID);
    }


    /**
     *从数据库加载案件参与列表
     * @param startIndex
     * @param maxCount
     */
    public synchronized void requestLoadParticipateCasesList(long startIndex, long maxCount){
        // Index 0 starts a new read, so earlier entries are dropped and the database rows are
        // appended by onDBCasesLoaded.
        if(startIndex == 0){
            participateCasesList.clear();
        }
        casesFetcher.fetchParticipateCasesFromDB(startIndex, maxCount);
    }

    /**
     * Returns false without sending anything when LIKE or PARTICIPATE has no database record or
     * was already done, and true once the request is queued. SHARE and COMMENT are sent even
     * without a record, but their success handler then changes nothing. COMMENT sends a null
     * operation type to the URL builder.
     */
    public synchronized boolean requestCaseOperation(final String caseId,
                                                     final OPERTAION_TYPE operationType, final Object value) {
        // The database record is read on the calling thread, before the request, and is captured
        // by both handlers.
        final LocalBaseCase localBaseCase = PersistenceManager.getInstance(DetectiveMasterApplication.getInstance()).getLocalBaseCase(caseId);
        final String requestOperationType;
        switch (operationType) {
            case LIKE:
                if(localBaseCase != null && !localBaseCase.isLike()){
                    requestOperationType = "like";
                } else {
                    return false;
                }
                break;
            case PARTICIPATE:
                if (localBaseCase != null && !localBaseCase.isParticipate()) {
                    requestOperationType = "participate";
                } else {
                    return false;
                }
                break;
            case SHARE:
                requestOperationType = "share";
                break;
            case COMMENT:
                requestOperationType = null;
                break;
            default:
                return false;
        }

        //make requests
        String url = ApiUtil.getCaseOperationURL(caseId, requestOperationType);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The in-memory case is looked up again when the reply arrives. If either it or
                // the database record is missing, nothing is updated and no event is posted.
                BaseCase baseCase = CasesManager.this.findCaseById(caseId);

                if(baseCase == null || localBaseCase == null) return;

                CaseDetailEvent event = new CaseDetailEvent("meta_data_load").setCaseID(caseId);
                switch (operationType){
                    case LIKE:
                        // Checked again in the reply, so a like already recorded by an earlier
                        // reply is not counted twice.
                        if(!localBaseCase.isLike()){
                            baseCase.setLikeCount(baseCase.getLikeCount() + 1);
                            // Progress grows by the integer resource for this operation, alongside
                            // the visible counter.
                            baseCase.setProgressPoint(baseCase.getProgressPoint() + DetectiveMasterApplication.getInstance().getResources().getInteger(R.integer.operation_like));
                            // The Boolean value is stored as given, so a false value leaves the
                            // case open to being liked again.
                            localBaseCase.setLike((Boolean) value);
                            event.setOpertaionType(OPERTAION_TYPE.LIKE);
                        } else {
                            return;
                        }
                        break;
                    case PARTICIPATE:
                        if(!localBaseCase.isParticipate()){
                            baseCase.setParticipateCount(baseCase.getParticipateCount() + 1);
                            baseCase.setProgressPoint(baseCase.getProgressPoint() + DetectiveMasterApplication.getInstance().getResources().getInteger(R.integer.operation_participate));
                            localBaseCase.setParticipate((Boolean) value);
                            event.setOpertaionType(OPERTAION_TYPE.PARTICIPATE);
                        } else {
                            return;
                        }
                        break;
                    case SHARE:
                        // The Integer value is added to both the shown count and the stored count.
                        // For example, share count 10 and stored share 3 with value 1 become 11
                        // and 4.
                        baseCase.setShareCount(baseCase.getShareCount() + (Integer) value);
                        baseCase.setProgressPoint(baseCase.getProgressPoint() + DetectiveMasterApplication.getInstance().getResources().getInteger(R.integer.operation_share));
                        localBaseCase.setShare(localBaseCase.getShare() + (Integer) value);
                        event.setOpertaionType(OPERTAION_TYPE.SHARE);
                        break;
                    case COMMENT:
                        baseCase.setCommentCount(baseCase.getCommentCount() + (Integer) value);
                        baseCase.setProgressPoint(baseCase.getProgressPoint() + DetectiveMasterApplication.getInstance().getResources().getInteger(R.integer.operation_comment));
                        localBaseCase.setComment(localBaseCase.getComment() + (Integer) value);
                        event.setOpertaionType(OPERTAION_TYPE.COMMENT);
                        break;
                    default:
                        return;
                }

                //更新本地数据及状态
                EventBus.getDefault().post(event);
                //更新TimeStamp
                localBaseCase.setTimeStamp(SystemUtil.getTimeStamp());
                // The record is saved with a fresh timestamp after the event has been posted, so
                // subscribers can run before the database write.
                PersistenceManager.getInstance(DetectiveMasterApplication.getInstance()).updateCaseOperationData(localBaseCase);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure event carries only the operation type, not the case ID.
                final CaseDetailEvent event = new CaseDetailEvent("meta_data_upload_failed");

                switch (operationType){
                    case LIKE:
                        event.setOpertaionType(OPERTAION_TYPE.LIKE);
                        break;
                    case PARTICIPATE:
                        event.setOpertaionType(OPERTAION_TYPE.PARTICIPATE);
                        break;
                    case SHARE:
                        event.setOpertaionType(OPERTAION_TYPE.SHARE);
                        break;
                    case COMMENT:
                        event.setOpertaionType(OPERTAION_TYPE.COMMENT);
                        break;
                    default:
                        return;
                }

                EventBus.getDefault().post(event);
            }
        });
        HttpHelper.getInstance().addRequest(request);
        return true;
    }

    @Override
    public void onCasesLoaded(List<BaseCase> list, int caseType, String nextOrder) {
        ZLog.v(TAG, "got cases list from Server, size:" + list.size() + " order:" + nextOrder);
        CasesEvent event;

        switch (caseType){
            case TYPE_HOT_CASES:
                event = new CasesEvent("hot_cases_list_load");
                hotCasesList.addAll(list);
                setNextOrderHot(nextOrder);

                for(BaseCase c : list){
                    //只保存hot及history的案件到数据库作缓存
                    PersistenceManager.getInstance(DetectiveMasterApplication.getInstance()).addLocalBaseCase(c.toLocalBaseCase());
                }

                break;
            case TYPE_HISTORY_CASES:
                event = new CasesEvent("history_cases_list_load");
                historyCasesList.addAll(list);
                setNextOrderHistory(nextOrder);


                for(BaseCase c : list){
                    //只保存hot及history的案件到数据库作缓存
                    PersistenceManager.getInstance(DetectiveMasterApplication.getInstance()).addLocalBaseCase(c.toLocalBaseCase());
                }

                break;
            default:
                return;
        }

        // Posted after the list, the token and the database cache are updated, so subscribers see
        // the complete new page.
        EventBus.getDefault().post(event);

    }

    @Override
    public void onCaseMetaDataLoaded(BaseCase baseCase) {
        if (baseCase != null) {
            String caseID = baseCase.getId();
            BaseCase caseTemp = findCaseById(caseID);
            CaseDetailEvent event;
            if (caseTemp != null) {
                caseTemp.setMetaData(baseCase.getMetaData());
                ZLog.v(TAG, "update case:" + caseID + " meta data:" + baseCase.getMetaData().toString());
                event = new CaseDetailEvent("meta_data_load");
                event.setCaseID(caseID);
            } else {
                event = new CaseDetailEvent("meta_data_load");
                event.setBaseCase(baseCase);
            }
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDBCasesLoaded(List<BaseCase> list, int listType) {
        ZLog.v(TAG, "got cases list from DB, size:" + list.size() + " type:" + listType);
        switch (listType){
            case CasesFetcher.OnCasesEventListener.LIST_TYPE_PARTICIPATE:
                CasesEvent event;
                // An empty read means the previous page was the last one, so the list is left as
                // it is.
                if(list.size() == 0 ){
                    event = new CasesEvent("no_more_data");
                } else {
                    participateCasesList.addAll(list);
                    event = new CasesEvent("db_participate_cases_load");
                }
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoaderError(int errCode, String errMsg) {
        // Code 150 from the server is reported as the end of the data. All other codes, including
        // -1 for fetch and parse errors, are reported as a load failure.
        switch (errCode){
            case 150:
                EventBus.getDefault().post(new CasesEvent("no_more_data").setErrCode(errCode).setErrMsg(errMsg));
                break;
            default:
                EventBus.getDefault().post(new CasesEvent("cases_load_failed").setErrCode(errCode).setErrMsg(errMsg));
                break;
        }
    }

    /**
     * Intentionally empty; it exists so that the EventBus registration in the constructor has a
     * handler.
     */
    public void onEvent(BaseEvent event){

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

}
