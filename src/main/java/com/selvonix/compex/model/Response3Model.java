/*
 * Holds an HTTP reply with a status code and message.
 */
package com.selvonix.compex.model;

/*
* http返回语句
* */
public class Response3Model {
    public int code;
    public String msg;
}
