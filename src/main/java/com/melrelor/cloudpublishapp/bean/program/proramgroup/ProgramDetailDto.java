/*
 * Holds the detail of one program as returned to the app: the program itself in programme, and the
 * device groups it was sent to in organizationgroupList.
 */
package com.melrelor.cloudpublishapp.bean.program.proramgroup;

import com.melrelor.cloudpublishapp.bean.program.ProgramData;

import java.util.List;

public class ProgramDetailDto {
    /**
     * Each entry is one device group row with its own timing and device state fields, and it can
     * be null until the setter runs.
     */
    private List<ProgramDeviceGroup> organizationgroupList;
    private ProgramData programme;

    public List<ProgramDeviceGroup> getOrganizationgroupList() {
        return organizationgroupList;
    }

    public void setOrganizationgroupList(List<ProgramDeviceGroup> organizationgroupList) {
        this.organizationgroupList = organizationgroupList;
    }

    public ProgramData getProgramme() {
        return programme;
    }

    public void setProgramme(ProgramData programme) {
        this.programme = programme;
    }
}
