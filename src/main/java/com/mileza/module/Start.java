package com.mileza.module;

/**
 * Envelope of every server reply: {"success":"true"|"false","returntype":n,"result":"<JSON text>"}.
 * success is compared with "true"; when it is not, returntype tells WebUtil what to do with result.
 */
public class Start {

    private String success;
    private int returntype;
    private String result;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public int getReturntype() {
        return returntype;
    }

    public void setReturntype(int returntype) {
        this.returntype = returntype;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
