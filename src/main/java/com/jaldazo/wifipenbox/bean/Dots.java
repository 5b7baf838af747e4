package com.jaldazo.wifipenbox.bean;

/**
 * One stored point of a page, in board coordinates, with the pen colour and width it was drawn
 * with. ntype is 0 down, 1 move, 2 up.
 */
public class Dots {
    public int bookID;
    public int pageID;
    public float pointX;
    public float pointY;
    public int force;
    public int ntype;
    public int penWidth;
    public int ncolor;
    public int counter;
    public int angle;

    public Dots(int bookID, int pageID, float pointX, float pointY, int force, int ntype, int penWidth,
                int ncolor, int counter, int angle) {
        this.bookID = bookID;
        this.pageID = pageID;
        this.pointX = pointX;
        this.pointY = pointY;
        this.force = force;
        this.ntype = ntype;
        this.penWidth = penWidth;
        this.ncolor = ncolor;
        this.counter = counter;
        this.angle = angle;
    }
}
