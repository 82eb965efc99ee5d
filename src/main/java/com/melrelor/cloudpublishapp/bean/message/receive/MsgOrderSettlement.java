/*
 * Reads a settlement order kept as a loose key-value map. Each getter looks up one key and
 * converts its value, so the map must be set before any getter is called. The map holds whatever
 * value types the sender put in.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

import java.util.Map;

/**
 * Has no explicit constructor, so the map starts out null.
 */
public class MsgOrderSettlement extends HMessageType {

    private Map<String, Object> order;

    public Map<String, Object> getOrder() {
        return order;
    }

    public void setOrder(Map<String, Object> order) {
        this.order = order;
    }

    /**
     * A numeric id that prints with a fraction is cut at the point. For example, "12.0" becomes
     * 12. A leading point (index 0) is left in place and fails to parse.
     */
    public Long getId() {
        // An absent id key, or a null map, throws NullPointerException here.
        String idStr = order.get("id").toString();
        int pointIndex= idStr.indexOf(".");
        if(pointIndex>0){
            idStr = idStr.substring(0,pointIndex);
        }
        // Example: "7" has no point and parses as 7. "-3.0" has its point at index 2 and becomes
        // -3.
        return Long.parseLong(idStr);
    }


    public String getOrderno() {
        // Throws when orderno is absent, unlike getNickName.
        return order.get("orderno").toString();
    }

    /**
     * Returns null when the key is absent. A key present with a null value still throws.
     */
    public String getNickName() {
        if(!order.containsKey("nickName")){
            return null;
        }
        return order.get("nickName").toString();
    }

    @Override
    public String getMessagePreview() {
        return "新的投放结算";
    }

    @Override
    public String getMessageType() {
        return "msg_order_settlement";
    }
}
