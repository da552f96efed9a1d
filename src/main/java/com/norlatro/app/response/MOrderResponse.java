/*
 * Response for order summaries: result is an MOrderWrap with three string totals plus an
 * MOrderData holding a flat list of MorderItem, unlike the nested lists in MOrderMonthResponse.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.MorderItem;

import java.util.List;

public class MOrderResponse extends BaseResponse {

	private MOrderWrap result;
		
	public MOrderWrap getResult() {
			return result;
	}
	
	public void setResult(MOrderWrap result) {
			this.result = result;
	}

	/**
	 * Non-static inner class; its own inner MOrderData likewise needs an enclosing MOrderWrap
	 * instance.
	 */
	public class MOrderWrap{
		
		/**
		 * Stored as strings, so sum_tb, success_tb_yuan and sum_count need parsing before any
		 * numeric use.
		 */
		private String sum_tb,success_tb_yuan,sum_count;
		
		public String getSuccess_tb_yuan() {
			return success_tb_yuan;
		}

		public void setSuccess_tb_yuan(String success_tb_yuan) {
			this.success_tb_yuan = success_tb_yuan;
		}

		public String getSum_count() {
			return sum_count;
		}

		public void setSum_count(String sum_count) {
			this.sum_count = sum_count;
		}

		public String getSum_tb() {
			return sum_tb;
		}

		public void setSum_tb(String sum_tb) {
			this.sum_tb = sum_tb;
		}
		
		
		public MOrderData getData() {
			return data;
		}

		public void setData(MOrderData data) {
			this.data = data;
		}

		private MOrderData data;
		
		public class MOrderData{
			List<MorderItem> data;

			public List<MorderItem> getData() {
				return data;
			}

			public void setData(List<MorderItem> data) {
				this.data = data;
			}
			
		}
		
	}
	
}
