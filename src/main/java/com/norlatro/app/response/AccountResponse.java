/*
 * Response envelope that adds an AccountModel result to the common BaseResponse fields.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.AccountModel;

public class AccountResponse extends BaseResponse{
    AccountModel result;

    public AccountModel getResult() {
        return result;
    }

    public void setResult(AccountModel result) {
        this.result = result;
    }
}
