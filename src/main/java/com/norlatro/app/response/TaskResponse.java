/*
 * Response carrying a list of TaskModel entries as its result, null until it is set.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.TaskModel;

import java.util.List;

public class TaskResponse extends BaseResponse {

	List<TaskModel> result;

	public List<TaskModel> getResult() {
		return result;
	}

	public void setResult(List<TaskModel> result) {
		this.result = result;
	}
	
	
}
