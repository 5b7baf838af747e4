/*
 * Stand-in for the TQL pen SDK's dot (outside code that no registry serves): one point that a pen
 * wrote, with its page, integer and fractional coordinates, force and type.
 */
package com.midera.tqlpencomm;

public class Dot {
    public enum DotType {
        PEN_DOWN, PEN_MOVE, PEN_UP
    }

    public int OwnerID;
    public int SectionID;
    public int BookID;
    public int PageID;
    public int Counter;
    public int x;
    public int y;
    public int fx;
    public int fy;
    public int force;
    public int angle;
    public DotType type;

    @Override
    public String toString() {
        return "Dot{book=" + BookID + ", page=" + PageID + ", x=" + x + "." + fx + ", y=" + y + "." + fy
                + ", force=" + force + ", type=" + type + ", counter=" + Counter + "}";
    }
}
