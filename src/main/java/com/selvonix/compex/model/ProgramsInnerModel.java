/*
 * Holds a program's title, description and a chosen integer key.
 */
package com.selvonix.compex.model;

public class ProgramsInnerModel {
    public String pTitle;
    public String pDesc;
    public int rId;      //所选key键
}
