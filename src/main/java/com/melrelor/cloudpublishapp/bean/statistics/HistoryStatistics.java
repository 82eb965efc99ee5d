package com.melrelor.cloudpublishapp.bean.statistics;

import com.melrelor.cloudpublishapp.bean.program.templet.ProgramXML;

/**
 * Plain bean for one history statistics record. Every field is null until its setter is called.
 */
public class HistoryStatistics {

	private Long id;
	private Long programmeid;
	private String name;
	private String PreviewContent;
	/**
	 * Transient, so Gson leaves this field out of the JSON and it is null in a parsed record.
	 * The PreviewContent string is still read from the JSON.
	 */
	private transient ProgramXML previewContentXML;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getProgrammeid() {
		return programmeid;
	}

	public void setProgrammeid(Long programmeid) {
		this.programmeid = programmeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviewContent() {
		return PreviewContent;
	}

	public void setPreviewContent(String previewContent) {
		PreviewContent = previewContent;
	}

	public ProgramXML getPreviewContentXML() {
		return previewContentXML;
	}

	public void setPreviewContentXML(ProgramXML previewContentXML) {
		this.previewContentXML = previewContentXML;
	}

}
