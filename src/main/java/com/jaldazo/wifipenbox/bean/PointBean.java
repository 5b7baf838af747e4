/*
 * Holds the decoded form of a point message: one DataBean with the writer and page identifiers as
 * strings and the ordered list of points. Each point keeps its integer and fractional coordinate
 * parts apart, together with its force and dot type. All fields are public, so they can be filled
 * directly without the setters.
 */
package com.jaldazo.wifipenbox.bean;

import java.util.ArrayList;

/**
 * Points that a pen wrote on one page: who wrote them, where, and each point with its integer and
 * fractional coordinates, force and type (0 down, 1 move, 2 up).
 */
public class PointBean {
    /**
     * Stays null unless something sets it, so getData can return null and callers must check
     * before reading the points.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String ownerId;
        public String sectionId;
        public String bookId;
        public String page;
        public ArrayList<PointsListBean> pointsList;

        public ArrayList<PointsListBean> getPointsList() {
            return pointsList;
        }

        /**
         * A coordinate is kept as two ints, x with fx and y with fy, and nothing here combines
         * them into one number.
         */
        public static class PointsListBean {
            public int x;
            public int y;
            public int fx;
            public int fy;
            public int f;
            public int dotType;

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }

            public int getFx() {
                return fx;
            }

            public void setFx(int fx) {
                this.fx = fx;
            }

            public int getFy() {
                return fy;
            }

            public void setFy(int fy) {
                this.fy = fy;
            }

            public int getF() {
                return f;
            }

            public int getDotType() {
                return dotType;
            }

            @Override
            public String toString() {
                // Joins the parts as text, so x=12 with fx=5 prints 12.5 and fx=50 prints 12.50.
                return "x=" + x + "." + fx + ", y=" + y + "." + fy + ", f=" + f + ", dotType=" + dotType;
            }
        }
    }
}
