/*
 * Acts as a header row in an expandable list, from the bignerdranch expandablerecyclerview
 * library, grouping ProgramDeviceGroup children that share an issue time, start time and end time.
 * The constructor fixes those three header values, and children are appended one at a time through
 * addProgramDeviceGroup or replaced wholesale with the setter. getChildList hands the library the
 * same list instance, so later additions show up through it.
 */
package com.melrelor.cloudpublishapp.bean.program.proramgroup;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class ProgramGroupParentItem implements Parent<ProgramDeviceGroup> {

    /**
     * Stays null until the first addProgramDeviceGroup call or a setter call, so getChildList can
     * return null for a header with no children yet.
     */
    private List<ProgramDeviceGroup> programDeviceGroups;

    /**
     * 下发时间
     */
    private String issuetime;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;

    public ProgramGroupParentItem(String issuetime, String startTime, String endTime) {
        this.issuetime = issuetime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getIssuetime() {
        return issuetime;
    }

    public void setIssuetime(String issuetime) {
        this.issuetime = issuetime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<ProgramDeviceGroup> getProgramDeviceGroups() {
        return programDeviceGroups;
    }

    public void setProgramDeviceGroups(List<ProgramDeviceGroup> programDeviceGroups) {
        this.programDeviceGroups = programDeviceGroups;
    }

    /**
     * Returns this parent's "child" objects.
     *
     * @return This parent's "child" objects.
     */
    @Override
    public List<ProgramDeviceGroup> getChildList() {
        // Returns the live field rather than a copy, so mutating the returned list changes this
        // parent's children.
        return programDeviceGroups;
    }

    public void addProgramDeviceGroup(ProgramDeviceGroup programDeviceGroup) {
        // Creates the list lazily, so the first add works even though the constructor does not
        // allocate one.
        if (programDeviceGroups == null) {
            programDeviceGroups = new ArrayList<>();
        }
        programDeviceGroups.add(programDeviceGroup);
    }

    /**
     * @return 是否默认展开
     */
    @Override
    public boolean isInitiallyExpanded() {
        // Always true, so every group header starts expanded.
        return true;
    }
}
