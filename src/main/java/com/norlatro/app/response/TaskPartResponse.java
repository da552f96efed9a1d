/*
 * Response carrying a list of TaskPartModel entries as its result, exposed through plain
 * accessors.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.TaskPartModel;

import java.util.List;

public class TaskPartResponse extends BaseResponse {

	List<TaskPartModel> result;

	public List<TaskPartModel> getResult() {
		return result;
	}

	public void setResult(List<TaskPartModel> result) {
		this.result = result;
	}
	
	
}
