/*
 * Response whose result is an inner Income object with a single string, success_tb_yuan; the value
 * stays a string, so it must be parsed before any sum.
 */
package com.norlatro.app.response;

public class MTodayIncomeResponse extends BaseResponse {
	
	Income result;

	public Income getResult() {
		return result;
	}

	public void setResult(Income result) {
		this.result = result;
	}
	
	
	public class Income{
		String success_tb_yuan;

		public String getSuccess_tb_yuan() {
			return success_tb_yuan;
		}

		public void setSuccess_tb_yuan(String success_tb_yuan) {
			this.success_tb_yuan = success_tb_yuan;
		}
		
		
	}

}
