/*
 * Decodes a JSON string with Gson into a status s, a message and a list value. list is typed
 * String, so a JSON array or object under that key makes fromJson throw JsonSyntaxException; Gson
 * returns null for blank input.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class RegisterSucessinfo implements Serializable {
    private static final long serialVersionUID = -5522420789292663755L;
    private String list;
    private String msg;
    private int s;
    public static RegisterSucessinfo getRegisterSucessinfo(String jsonStr){
        Gson gson =new Gson();
      return gson.fromJson(jsonStr,RegisterSucessinfo.class);
    }
    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
