/*
 * Holds an HTTP reply consisting of a single result string.
 */
package com.selvonix.compex.model;

/*
* http返回字符串
* */
public class ResponseModel {
    public String result;
}
