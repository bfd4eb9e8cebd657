/*
 * Carries case-detail notifications. The type string passed to the constructor decides which
 * fields matter to the receiver. Chained setters attach the case id, the case object and the
 * operation kind before the event is posted. The constants list the types that receivers switch
 * on.
 */
package com.rallalix.detectivemaster.entity.event;

import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.modules.cases.CasesManager;

/**
 * 案件详情页事件，配合EventBus使用
 */
public class CaseDetailEvent extends BaseEvent {

    /**
     * 加载案件元数据成功
     **/
    public final static String TYPE_CASE_META_DATA_LOAD = "meta_data_load";
    /**
     * 上传案件操作失败
     **/
    public final static String TYPE_CASE_META_DATA_UPLOAD_FAILED = "meta_data_upload_failed";
    /**
     * 分享成功
     */
    public final static String TYPE_CASE_SHARE_SUCCESS = "case_share_success";

    private String caseID;
    private BaseCase baseCase;
    /**
     * Tells the receiver which operation, such as like or share, succeeded or failed. It is null
     * unless it has been set.
     */
    private CasesManager.OPERTAION_TYPE opertaionType;

    public CaseDetailEvent(String type) {
        this.type = type;
    }


    public String getCaseID() {
        return caseID;
    }

    /**
     * Each setter returns this, so an event can be built and posted in one expression.
     */
    public CaseDetailEvent setCaseID(String caseID) {
        this.caseID = caseID;
        return this;
    }

    public BaseCase getBaseCase() {
        return baseCase;
    }

    public CaseDetailEvent setBaseCase(BaseCase baseCase) {
        this.baseCase = baseCase;
        return this;
    }

    public CasesManager.OPERTAION_TYPE getOpertaionType() {
        return opertaionType;
    }

    public CaseDetailEvent setOpertaionType(CasesManager.OPERTAION_TYPE opertaionType) {
        this.opertaionType = opertaionType;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }
}
