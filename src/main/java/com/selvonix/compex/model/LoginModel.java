/*
 * Holds a login reply: a status code and message plus a nested result with account details and a
 * login token.
 */
package com.selvonix.compex.model;

public class LoginModel {

    public int code;
    public String msg;
    public ResultEntity result;

    public static class ResultEntity {
        public String account;
        public String password;
        public Object createTime;
        public Object updateTime;
        public String loginToken;
        public String username;
        public int agreeProtocol;
    }
}
