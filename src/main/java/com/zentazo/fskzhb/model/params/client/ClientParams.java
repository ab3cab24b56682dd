/*
 * Holds the inputs of client requests in a mutable bean that extends BaseParams: each getter
 * returns its field and each setter stores its argument unchanged, with no checks or derived
 * values. String fields read null until set, while userId is a primitive long and reads 0.
 */
package com.zentazo.fskzhb.model.params.client;

import com.zentazo.fskzhb.model.params.base.BaseParams;

/**
 * 老人相关参数
 */
public class ClientParams extends BaseParams {
    
    
    /**
     * 老人编号
     */
    private String clientId;
    /**
     * 老人身份证号
     */
    private String clientCard;
    /**
     * 老人姓名
     */
    private String clientName;
    /**
     * 验证码
     */
    private String verificationCode;
    /**
     * 员工老人关系id
     */
    private String relationId;
    /**
     * 用户id
     */
    private long userId;
    /**
     * 1-审核中 2-已同意 3-已拒绝,
     * ARCHITECTURAL_TYPE:APPOINT_STATUS
     */
    private String appointStatus;
    /**
     * 审核中列表(1)  成功列表，顺带分页(2) 失败列表,顺带分页(3)
     */
    private String type;
    
    
    /**
     * Returns the stored string as is; nothing limits it to the 1, 2 or 3 codes listed on the
     * field, so callers must check the value themselves.
     */
    public String getAppointStatus() {
        return appointStatus;
    }
    
    public String getClientCard() {
        return clientCard;
    }
    
    public String getClientId() {
        return clientId;
    }
    
    public String getClientName() {
        return clientName;
    }
    
    public String getRelationId() {
        return relationId;
    }
    
    public String getType() {
        return type;
    }
    
    /**
     * An id that was never set and an id explicitly set to 0 both return 0 here.
     */
    public long getUserId() {
        return userId;
    }
    
    public String getVerificationCode() {
        return verificationCode;
    }
    
    public void setAppointStatus(String appointStatus) {
        this.appointStatus = appointStatus;
    }
    
    public void setClientCard(String clientCard) {
        this.clientCard = clientCard;
    }
    
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
    
    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
    
    /**
     * Stores the list selector unchecked, so a value outside 1 to 3 is kept as given.
     */
    public void setType(String type) {
        this.type = type;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }
    
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
