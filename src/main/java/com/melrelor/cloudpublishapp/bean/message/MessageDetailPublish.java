/*
 * A read-only bundle of five lists filled from outside; any of them may be null, so callers check
 * each before use.
 */
package com.melrelor.cloudpublishapp.bean.message;

import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;

import java.util.List;

/**
 * The detail of a publish message: its terminals and groups, reviewers, programmes and their
 * download states.
 */
public class MessageDetailPublish {

    private List<DeviceDetail> deviceList;
    private List<MessageProgramReview> messageApproveList;
    /**
     * DeviceGroup is Parcelable, so an entry can go straight into an Intent extra.
     */
    private List<DeviceGroup> organizationGroupList;
    /**
     * programStatusList holds the per-programme states as MessageProgram entries, while
     * programmeList holds the programmes themselves; the two lists are not matched up here.
     */
    private List<MessageProgram> programStatusList;
    private List<ProgramData> programmeList;

    public MessageDetailPublish() {
    }

    public List<DeviceDetail> getDeviceList() {
        return deviceList;
    }

    public List<MessageProgramReview> getMessageApproveList() {
        return messageApproveList;
    }

    public List<DeviceGroup> getOrganizationGroupList() {
        return organizationGroupList;
    }

    public List<MessageProgram> getProgramStatusList() {
        return programStatusList;
    }

    public List<ProgramData> getProgrammeList() {
        return programmeList;
    }
}
