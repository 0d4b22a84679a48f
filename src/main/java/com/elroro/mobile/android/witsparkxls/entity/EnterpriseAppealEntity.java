/*
 * Holds one appeal row for a list, with getters that return "" for unset strings and setters that
 * ignore null and the literal "null". getStateStr turns the state code into a string resource id
 * for display. The two long time fields are stored without checks.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.elroro.mobile.android.witsparkxls.R;

public class EnterpriseAppealEntity {
    //ID
    private String id;
    private String title;
    //申诉部门
    private String department;
    //回复内容
    private String reply;
    private String priority;//优先级
    private String content;//内容
    private long dealTime;//处理时间
    private String state;//状态 1代表未处理 2代表处理中 3代表已处理 4代表被退回
    private String publishDepartment;//发布部门
    private long publishTime;//发布时间
    public long getPublishTime() {
        return publishTime;
    }
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishDepartment() {
        return publishDepartment == null ? "" : publishDepartment;
    }

    public void setPublishDepartment(String publishDepartment) {
        if (null != publishDepartment && !publishDepartment.equals("null"))
            this.publishDepartment = publishDepartment;
    }


    public String getPriority() {
        return priority == null ? "" : priority;
    }

    public void setPriority(String priority) {
        if (null != priority && !priority.equals("null"))
            this.priority = priority;
    }

    public String getReply() {
        return reply == null ? "" : reply;
    }

    public void setReply(String reply) {
        if (null != reply && !reply.equals("null"))
            this.reply = reply;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        if(null!=content&&!content.equals("null"))
        this.content = content;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * With the guard, an id can be set but never cleared back to null.
     */
    public void setId(String id) {
        if(null!=id&&!id.equals("null"))
            this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        if(null!=title&&!title.equals("null"))
        this.title = title;
    }

    public String getDepartment() {
        return department == null ? "" : department;
    }

    public void setDepartment(String department) {
        if(null!=department&&!department.equals("null"))
        this.department = department;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    /**
     * Returns a resource id, not text: state "3" gives R.string.appeal_dealed, and a null state
     * skips the switch and keeps the default R.string.appeal_undeal.
     */
    public int getStateStr() {
        int stateStr = R.string.appeal_undeal;
        if (null != state)
            switch (ConvertUtil.strToInt(state)) {
                case 1:
                    stateStr = R.string.appeal_undeal;
                    break;
                case 2:
                    stateStr = R.string.appeal_dealing;
                    break;
                case 3:
                    stateStr = R.string.appeal_dealed;
                    break;
                case 4:
                    stateStr = R.string.appeal_back;
                    break;
                // Unknown codes are shown as not yet handled, the same as code 1.
                default:
                    stateStr = R.string.appeal_undeal;
                    break;
            }
        return stateStr;
    }

    /**
     * Ignoring "null" means a later null from the server cannot wipe a state already shown.
     */
    public void setState(String state) {
        if(null!=state&&!state.equals("null"))
        this.state = state;
    }

    public long getDealTime() {
        return dealTime;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = dealTime;
    }
}
