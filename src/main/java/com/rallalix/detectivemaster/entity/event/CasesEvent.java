/*
 * Carries the results of case-list loads. The type says whether a history list, a hot list or a
 * locally read participation list arrived, or whether loading failed or no more data exists. The
 * list, or the error message and code, travel with it through chained setters.
 */
package com.rallalix.detectivemaster.entity.event;

import com.rallalix.detectivemaster.entity.BaseCase;

import java.util.List;

public class CasesEvent extends BaseEvent {

    /**
     * 历史案件列表加载
     **/
    public final static String TYPE_LOAD_HISTORY_CASES = "history_cases_list_load";

    /**
     * 热门案件列表加载
     **/
    public final static String TYPE_LOAD_HOT_CASES = "hot_cases_list_load";

    /**
     * 案件列表加载失败
     **/
    public final static String TYPE_LOAD_CASES_FAILED = "cases_load_failed";

    /**
     * This is the same string as CommentsEvent.TYPE_LOAD_NO_DATA, so receivers tell the two apart
     * by the event class, not by the type.
     */
    public final static String TYPE_LOAD_NO_DATA = "no_more_data";

    /**
     * 获取用户参与案件列表，本地读取数据
     */
    public final static String TYPE_LOAD_DB_PARTICIPATE_CASES = "db_participate_cases_load";

    private List<BaseCase> list;

    private String errMsg;
    /**
     * Stays 0 unless it is set, so a receiver cannot tell an unset code from a real code of 0.
     */
    private int errCode;

    public CasesEvent(String type) {
        this.type = type;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public CasesEvent setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public int getErrCode() {
        return errCode;
    }

    public CasesEvent setErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public List<BaseCase> getList() {
        return list;
    }

    public CasesEvent setList(List<BaseCase> list) {
        this.list = list;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }
}
