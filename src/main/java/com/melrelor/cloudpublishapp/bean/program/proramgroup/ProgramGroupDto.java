/*
 * Bundles a list of programs with the User they belong to, as one transfer object with plain
 * accessors and no logic.
 */
package com.melrelor.cloudpublishapp.bean.program.proramgroup;

import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.bean.user.User;

import java.util.List;

/**
 * 节目组
 * Title: ProgramGroupDto
 */
public class ProgramGroupDto {

    private List<ProgramData> programmeList;
    private User user;

    public List<ProgramData> getProgrammeList() {
        return programmeList;
    }

    public void setProgrammeList(List<ProgramData> programmeList) {
        this.programmeList = programmeList;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
