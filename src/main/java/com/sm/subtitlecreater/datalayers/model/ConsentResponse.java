/*
 * Same shape as Consent: an Account plus a Boolean error flag, both null until their setters run,
 * so getIsError can return null.
 */
package com.sm.subtitlecreater.datalayers.model;

public class ConsentResponse {
    private Account data;
    private Boolean isError;

    public Account getData() {
        return this.data;
    }

    public Boolean getIsError() {
        return this.isError;
    }

    public void setData(Account data) {
        this.data = data;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }
}
