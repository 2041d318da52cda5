/*
 * Server reply status: err starts at -1, so a reply that never sets err reads as failure; only err
 * 0 counts as success.
 */
package com.soldaren.wallpaper.model;

public class BaseResponse {
    private int err = -1;
    private String prompt="";
    public boolean isSuccess(){
        return err==0;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
