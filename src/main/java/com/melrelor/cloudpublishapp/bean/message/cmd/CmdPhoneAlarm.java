/*
 * Keeps the alarm numbers in a list that is created empty and changed only by adding or clearing
 * entries.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm phone numbers set on terminals.
 */
public class CmdPhoneAlarm extends HMessageType {

    private List<String> phoneList = new ArrayList<>();

    public CmdPhoneAlarm() {
    }

    /**
     * Returns the live list, so changes made through it show up in the message.
     */
    public List<String> getPhoneList() {
        return phoneList;
    }

    public void addPhone(String phone) {
        // Does no check for duplicates or null; each call appends one entry.
        phoneList.add(phone);
    }

    public void clearPhone() {
        phoneList.clear();
    }

    @Override
    public String getMessagePreview() {
        // Uses the list's own text form, for example [110, 120], or [] when the list is empty.
        return "报警电话" + phoneList;
    }

    @Override
    public String getMessageType() {
        return "alarm_phone";
    }
}
