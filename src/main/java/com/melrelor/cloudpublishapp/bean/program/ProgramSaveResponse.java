/*
 * Holds the publish reply's message text and the list of ids of the programmes that were saved.
 */
package com.melrelor.cloudpublishapp.bean.program;

import java.util.List;

/**
 * The platform's reply to a programme publish.
 */
public class ProgramSaveResponse {

    private String msg;
    private List<Long> programmeIdList;

    public ProgramSaveResponse() {
    }
}
