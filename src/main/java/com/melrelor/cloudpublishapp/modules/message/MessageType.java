/*
 * Mutable holder describing one registered message kind: its key, group number, payload class,
 * icon resource id, caption and view target. MessageManager creates one per key and hands that
 * same instance to every caller of getMessageType, so a setter changes the registry entry itself.
 */
package com.melrelor.cloudpublishapp.modules.message;

public class MessageType {

    private String type;
    /**
     * saveMessage derives the storage slot from this value as (group + 1) * 100 plus an index.
     */
    private int group;
    /**
     * Raw Class passed to HMessage.getTypeMessage to parse the payload into an HMessageType.
     */
    private Class messageClass;
    private int iconRes;
    private String description;
    private int target;

    public MessageType(String type, int group, Class messageClass, int iconRes, String description, int target) {
        this.type = type;
        this.group = group;
        this.messageClass = messageClass;
        this.iconRes = iconRes;
        this.description = description;
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public Class getMessageClass() {
        return messageClass;
    }

    public void setMessageClass(Class messageClass) {
        this.messageClass = messageClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
