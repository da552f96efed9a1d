/*
 * Response whose result is a RecordData wrapping the list, so the WithdrawRecord entries sit at
 * getResult().getData() rather than directly on the result.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.WithdrawRecord;

import java.util.List;

public class WithdrawRecordResponse extends BaseResponse {

	RecordData result;

	public RecordData getResult() {
		return result;
	}

	public void setResult(RecordData result) {
		this.result = result;
	}

	public class RecordData{
		List<WithdrawRecord> data;

		public List<WithdrawRecord> getData() {
			return data;
		}

		public void setData(List<WithdrawRecord> data) {
			this.data = data;
		}
		
		
	}
	
}
