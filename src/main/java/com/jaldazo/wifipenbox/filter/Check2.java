/*
 * Smooths a stream of pen dots one call at a time. CheckDot stores the dots of the current run in
 * srcDots. Once five are stored, it passes the last five to judge, which decides on the
 * third-newest dot, may move it, and returns it, so output trails input by two dots. A type-2 dot
 * closes the run: judgeless handles a run of five or fewer as a whole, judgeend handles the final
 * three dots of a longer run, and srcDots is then emptied. The judging methods never create dots.
 * They move existing ones in place, snapping a dot onto a neighbor, a midpoint or a line crossing,
 * and sometimes change a dot's type. Those choices come from gaps and turning angles measured on
 * coordinates made of an integer part plus a 1/128 fraction. State carries from call to call, so
 * dots must be fed in input order.
 */
package com.jaldazo.wifipenbox.filter;

import com.jaldazo.wifipenbox.bean.PointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * vector trackFiltering
 * */
public class Check2 {
    /**
     * Gap threshold in coordinate units (integer part plus fx/128). Most rules compare a gap
     * against it or against its double, 8.
     */
    int DISTANCE=4;
    /**
     * Turning-angle threshold in degrees, read by a single rule in judgeless. For scale, angle()
     * gives about 180 for three dots in a straight line.
     */
    int ANGLE=140;
    /**
     * Small gap floor that several rules scale down, for example mindis*0.2 = 0.1 units and
     * mindis*0.5 = 0.25 units.
     */
    float mindis =0.5f;
    /**
     * Dots of the current run, oldest first. judge and the end handlers read their five-dot window
     * from its tail and write moved dots back at the same indexes.
     */
    private List<PointBean.DataBean.PointsListBean> srcDots = new ArrayList<>();
    /**
     * Output list of CheckDot. The same object is returned on every call and cleared at the start
     * of the next one, so a caller must copy out its dots before calling again.
     */
    private List<PointBean.DataBean.PointsListBean> resultDots = new ArrayList<>();

    /**
     * Two dots match when both integer coordinates, both fractions and the type are equal; the f
     * field is not compared. A difference of a single 1/128 step is enough to make two dots
     * differ.
     */
    private boolean Equals(PointBean.DataBean.PointsListBean lfDot, PointBean.DataBean.PointsListBean rfDot) {
        if (lfDot.x != rfDot.x ) return false;
        if ( lfDot.fx != rfDot.fx) return false;
        if (lfDot.y != rfDot.y )return false;
        if (lfDot.fy != rfDot.fy) return false;
        if (lfDot.dotType != rfDot.dotType)return false;
        return true;
    }


    /**
     * Takes one dot and returns the dots now ready for output, possibly none. The dot passed in
     * may be stored, retyped or moved by later calls, because the judging methods mutate stored
     * dots directly.
     */
    public List<PointBean.DataBean.PointsListBean> CheckDot(PointBean.DataBean.PointsListBean currentDot) {
        // Clearing first ensures a call that only stores a dot returns an empty list, not the
        // previous call's dots.
        resultDots.clear();
        int length = srcDots.size();
        // First dot of a run. There is nothing to compare it with, so it is only stored and
        // nothing is emitted.
        if (length == 0) {
            srcDots.add(currentDot);
            return resultDots;
        }
        if (length > 0) {
            PointBean.DataBean.PointsListBean LastDot = srcDots.get(length - 1);
            // A type-1 dot after a type-2 dot is rewritten to type 0 before the checks below.
            // Neither closing check then matches, so unless it repeats the last dot it is stored
            // like an ordinary dot.
            if (LastDot.dotType == 2 && currentDot.dotType == 1)
                currentDot.dotType = 0;
            // Two type-0 dots in a row close the stored run. Its last dot is flagged type 2 and
            // emitted on its own, and a new run starts holding just the current dot.
            if (LastDot.dotType == 0 && currentDot.dotType == 0) {
                LastDot.dotType = 2;
                srcDots.add(LastDot);
                resultDots.add(LastDot);
                srcDots.clear();
                srcDots.add(currentDot);
                return resultDots;
            }
            // The same closing step applies when a type-1 dot is followed by a type-0 dot.
            if (LastDot.dotType == 1 && currentDot.dotType == 0) {
                LastDot.dotType = 2;
                srcDots.add(LastDot);
                resultDots.add(LastDot);
                srcDots.clear();
                srcDots.add(currentDot);
                return resultDots;
            }
            // An exact repeat of the last stored dot, in position and type, is dropped and the
            // empty list is returned. This check runs after the type rewrite above.
            if (Equals(LastDot, currentDot)) {
                return resultDots;
            }
        }
        length = srcDots.size();

        // A type-2 dot ends the run. When the run holds at most five dots including this one,
        // judge has not emitted anything yet, so judgeless emits all of them. For a longer run,
        // judge has already emitted every dot up to the third-newest before this one, so judgeend
        // only has the last three to emit.
        if (currentDot.dotType == 2) {
            if (!Equals(srcDots.get(length -1), currentDot))
                srcDots.add(currentDot );
            if(srcDots.size()<=5)
                resultDots = judgeless(resultDots, srcDots);
            else
                resultDots = judgeend(resultDots, srcDots);
            // With srcDots empty, the next dot takes the empty-list branch and starts a new run.
            srcDots.clear();
        } else {
            srcDots.add(currentDot);
            length = srcDots.size();
            // From the fifth stored dot on, each call makes judge emit one dot, the one two places
            // behind the newest. When the size is exactly five, judge emits three dots, since the
            // first two had been held back.
            if (length >= 5) {
                resultDots = judge(resultDots, srcDots);
            }
        }
        return resultDots;
    }

    /*calculate the distance of two points*/
    private float dis(PointBean.DataBean.PointsListBean P1, PointBean.DataBean.PointsListBean P2) {
        // Each coordinate is the integer part plus fx/128 (or fy/128). For example, x 3 with fx 64
        // is 3.5, so dots at (3.5, 0) and (6.5, 4) are sqrt(9+16) = 5 apart.
        float nx1=P1.x+(float)(P1.fx)/128,  ny1=P1.y+(float)(P1.fy)/128;
        float nx2=P2.x+(float)(P2.fx)/128,  ny2=P2.y+(float)(P2.fy)/128;
        float dis=(float)Math.sqrt(Math.pow(nx1 - nx2, 2) +   Math.pow(ny1 - ny2, 2));
        return  dis;
    }

    /*calculate the  slope of two points*/
    private float slope(PointBean.DataBean.PointsListBean P1, PointBean.DataBean.PointsListBean P2) {
        float nx1=P1.x+(float)(P1.fx)/128,  ny1=P1.y+(float)(P1.fy)/128;
        float nx2=P2.x+(float)(P2.fx)/128,  ny2=P2.y+(float)(P2.fy)/128;
        // Adding 0.001 to the x difference keeps two dots with equal x from causing a division by
        // zero.
        float slope =  (ny1-ny2)/(nx1-nx2+0.001f);
        return  slope;
    }
    /*calculate the angle of three points*/
    private float angle(PointBean.DataBean.PointsListBean P1, PointBean.DataBean.PointsListBean P2, PointBean.DataBean.PointsListBean P3) {
        // Gives the turning angle at P2 in degrees. It is about 180 when the three dots run
        // straight, 90 at a right-angle corner, and near 0 when P3 doubles back toward P1.
        // Example: (0,0),(1,0),(2,0) gives (1+1-4)/(2*1*1) = -1, acos(-1) is pi, and 180*pi/3.1415
        // is about 180.005. If P2 lies on P1 or P3 the ratio is 0/0, the angle is NaN, and every <
        // or > test on it is false.
        float M_PI=3.1415f;
        int xPos1 = P1.x;
        int fxPos1 = P1.fx;
        int yPos1 =P1.y;
        int fyPos1 = P1.fy;

        int xPos2 = P2.x;
        int fxPos2 = P2.fx;
        int yPos2 = P2.y;
        int fyPos2 = P2.fy;

        int xPos0 = P3.x;
        int fxPos0 = P3.fx;
        int yPos0 = P3.y;
        int fyPos0 = P3.fy;

        float dis12 = dis(P1, P2);
        float dis13 = dis(P1, P3);
        float dis23 = dis(P2, P3);
        // law of cosines, angle at P2 in degrees
        float angle = (float) Math.acos((dis12 * dis12 + dis23 * dis23 - dis13 * dis13) / (dis12 * 2.0f * dis23)) * 180.0f / M_PI;
        return angle;
    }

    /*calculate the median point a  and  c
     * return the median point x*/
    private PointBean.DataBean.PointsListBean middleDotMod(PointBean.DataBean.PointsListBean a, PointBean.DataBean.PointsListBean b, PointBean.DataBean.PointsListBean c) {
        // Moves b in place to the midpoint of a and c and returns b; b's old position plays no
        // part. The midpoint is split back into an integer and 1/128 steps by truncation. Example:
        // a at 2.0 and c at 5.25 give 3.625, stored as x 3, fx 80.
        float ax =a.x+(float)(a.fx)/128;
        float ay=a.y+(float)(a.fy)/128;
        float cx=c.x+(float)(c.fx)/128;
        float cy=c.y+(float)(c.fy)/128;
        float midx=(ax+cx)/2;
        float midy=(ay+cy)/2;
        b.x=(int)(midx);
        b.fx=(int)((midx-b.x)*128f);
        b.y=(int)(midy);
        b.fy=(int)((midy-b.y)*128f);
        return b;
    }

    /*Fine-tuning the third point*/
    private  PointBean.DataBean.PointsListBean  lastDotMod(PointBean.DataBean.PointsListBean a, PointBean.DataBean.PointsListBean b, PointBean.DataBean.PointsListBean c)
    {
        // Moves c in place to b plus 0.01 on each axis and returns c; the result depends only on
        // b. Example: b at x 10, fx 64 (10.5) puts c at 10.51, stored as x 10, fx (int)(0.51*128)
        // = 65, one 1/128 step past b.
        float midx=b.x+(float)(b.fx)/128,   midy=b.y+(float)(b.fy)/128;
        midx+=0.01f;
        midy+=0.01f;
        c.x=(int)(midx);   c.fx=(int)((midx-c.x)*128);   c.y=(int)(midy);  c.fy=(int)((midy-c.y)*128);

        return  c;
    }


    /*Fine-tuning the one point*/
    private  PointBean.DataBean.PointsListBean  firstDotMod(PointBean.DataBean.PointsListBean a, PointBean.DataBean.PointsListBean b, PointBean.DataBean.PointsListBean c)
    {
        // Moves a in place to b minus 0.01 on each axis and returns a; the result depends only on
        // b. Example: b at x 10, fx 64 gives 10.49, stored as x 10, fx 62. b at x 10, fx 0 gives
        // 9.99, stored as x 9, fx 126.
        float midx=b.x+(float)(b.fx)/128,   midy=b.y+(float)(b.fy)/128;
        midx-=0.01f;
        midy-=0.01f;
        a.x=(int)(midx);   a.fx=(int)((midx-a.x)*128);   a.y=(int)(midy);  a.fy=(int)((midy-a.y)*128);

        return  a;
    }

    private float  computeCrossingDotX(PointBean.DataBean.PointsListBean p0,PointBean.DataBean.PointsListBean p1,
                                            PointBean.DataBean.PointsListBean p2,PointBean.DataBean.PointsListBean p3)
    {
        // Returns the x coordinate where the line through p0 and p1 meets the line through p2 and
        // p3. Example: p0 (0,0), p1 (1,1), p2 (0,2), p3 (2,0) give numerator -4 and denominator
        // -4, so x = 1. Parallel lines make the denominator zero, so the float result is infinite
        // or NaN.
        float x0=p0.x+(float)p0.fx/128;
        float y0=p0.y+(float)p0.fy/128;
        float x1=p1.x+(float)p1.fx/128;
        float y1=p1.y+(float)p1.fy/128;
        float x2=p2.x+(float)p2.fx/128;
        float y2=p2.y+(float)p2.fy/128;
        float x3=p3.x+(float)p3.fx/128;
        float y3=p3.y+(float)p3.fy/128;

        return ((x1-x0)*(x2-x3)*(y2-y0)-x2*(x1-x0)*(y2-y3)+x0*(y1-y0)*(x2-x3))
                /((y1-y0)*(x2-x3)-(x1-x0)*(y2-y3));


    }

    private float  computeCrossingDotY(PointBean.DataBean.PointsListBean p0,PointBean.DataBean.PointsListBean p1,
                                            PointBean.DataBean.PointsListBean p2,PointBean.DataBean.PointsListBean p3)
    {
        // Gives the matching y of the same crossing. For the example points above, numerator and
        // denominator are both 4, so y = 1.
        float x0=p0.x+(float)p0.fx/128;
        float y0=p0.y+(float)p0.fy/128;
        float x1=p1.x+(float)p1.fx/128;
        float y1=p1.y+(float)p1.fy/128;
        float x2=p2.x+(float)p2.fx/128;
        float y2=p2.y+(float)p2.fy/128;
        float x3=p3.x+(float)p3.fx/128;
        float y3=p3.y+(float)p3.fy/128;


        return ((y1-y0)*(y2-y3)*(x2-x0)-y2*(y1-y0)*(x2-x3)+y0*(x1-x0)*(y2-y3))
                /((x1-x0)*(y2-y3)-(y1-y0)*(x2-x3));

    }


    /*Determine if the points are stays in a line.*/
    private List<PointBean.DataBean.PointsListBean> judge(List<PointBean.DataBean.PointsListBean> RetnDot, List<PointBean.DataBean.PointsListBean> origiList) {
        // Judges the third-newest dot c in the window a..e, the last five entries of origiList,
        // using two dots on each side of it. Rules are tried in order and the first that matches
        // returns. Most either keep c as it is or snap c just past b with lastDotMod. A few also
        // pull d after the moved c, but d is only emitted later, when it becomes c of a later
        // window.
        int size = origiList.size();

        PointBean.DataBean.PointsListBean c = origiList.get(size - 3);
        PointBean.DataBean.PointsListBean b = origiList.get(size - 4);
        PointBean.DataBean.PointsListBean a = origiList.get(size - 5);
        PointBean.DataBean.PointsListBean d= origiList.get(size - 2);
        PointBean.DataBean.PointsListBean e= origiList.get(size - 1);
        float avedis1,avedis2,avedis3,avedis4,aveangle1,aveangle2,aveangle3;

        // avedis1 to avedis4 are the gaps a–b, b–c, c–d and d–e. aveangle1 to aveangle3 are the
        // turning angles at b, c and d.
        avedis1=dis(a,b);
        avedis2=dis(b,c);
        avedis3=dis(c,d);
        avedis4=dis(d,e);
        aveangle1 =angle(a,b,c);
        aveangle2=angle(b,c,d);
        aveangle3=angle(c,d,e);
        slope(a,b);
        slope(b,c);
        slope(c,d);
        slope(d,e);
        // First window of the run. a and b have not been emitted, so they get extra corrections,
        // are written back, and are emitted ahead of c. Most of these corrections snap a stray a
        // or b just before its successor.
        if (size==5) { //The first 5 points. The points may be missed without a line.
            if(avedis1>DISTANCE*2&& avedis2>DISTANCE*2 )
                b=firstDotMod(b, c, d);
            // a is far from b while b is close to c, and either b turns sharply or a–b is over ten
            // times b–c. In that case a is snapped just before b.
            if(avedis1>DISTANCE*2&& avedis2<DISTANCE*2&&(aveangle1<120||avedis1 >10*avedis2 ) )
                a=firstDotMod(a, b, c);
            if(avedis1>DISTANCE) {
                if (avedis2 > DISTANCE * 2 && aveangle1 <60)
                    b = firstDotMod(b, c, d);
                else if(avedis3>DISTANCE&&(angle(a,b,d)<60||angle(a,c,d)<60)) {
                    // Both calls place their dot at d minus 0.01, so c and b end up at the same
                    // spot. Any later angle taken at that pair is then NaN.
                    c = firstDotMod(c, d, e);
                    b = firstDotMod(b, d, e);
                }
            }
            else if(avedis2>DISTANCE*2&& avedis3< DISTANCE*2&&( aveangle1<120||(avedis2>5*avedis1&&avedis2>5*avedis3 ))) {
                b = firstDotMod(b, c, d);
                a = firstDotMod(a, b, c);
            }
            if(avedis1>DISTANCE&&avedis2>DISTANCE&&aveangle1 <120&&angle(a,c,d)>150)
                b=firstDotMod(b, c, d);
            // a and c within 0.1 of each other, with both gaps over 2 and a turn under 30 at b,
            // means b sticks out and comes back. b is snapped before c.
            if(avedis1>2&&avedis2>2&&dis(a,c)<0.1&&aveangle1<30)
                b=firstDotMod(b, c, d);
            if(avedis1>mindis&&avedis2>mindis&&avedis3>mindis&&aveangle3<150&&angle(a,b,d)<60&&angle(a,c,d)<60&&angle(a,b,e)<60&&angle(a,c,e)<60)
            {
                // c must move before b. b is then placed just before the new c, which leaves b
                // about 0.02 and c about 0.01 before d.
                c=firstDotMod(c, d, e);
                b=firstDotMod(b, c, d);
            }
            // When both leading gaps are moderate (0.4 to 4 and 0.2 to 4), four turn patterns each
            // snap b just before c.
            if(avedis1>0.4&&avedis1<DISTANCE&&avedis2>0.2&&avedis2<DISTANCE)
            {
                if( aveangle1<135&&aveangle1>90&&aveangle2<150&&aveangle3<150&&angle(a,c,d)>150 )
                    b=firstDotMod(b, c, d);
                if( aveangle1>30&&aveangle1<90&&angle(a,c,d)>150&&aveangle2<120  )
                    b=firstDotMod(b, c, d);
                if(  avedis1<1&&avedis2<1&&aveangle1>30&&aveangle1<60)
                    b=firstDotMod(b, c, d);
                if(aveangle1<30&&dis(a,c)<1&&angle(a,c,d)<120&&aveangle2<150)
                    b=firstDotMod(b, c, d);
            }

            // Because of how the brackets group, a–b is either over ten times b–c, or b turns
            // under 120 and a–b is over four times b–c or c runs nearly straight. The floors of
            // 0.05 stop a from moving when a and b, or b and c, almost coincide.
            if((avedis1 > avedis2*10&&avedis2>0.015 ) || (aveangle1<120&&(avedis1>4*avedis2||aveangle2 >150))) {
                    if(avedis1>0.05&&avedis2>0.05)
                        a = firstDotMod(a, b, c);
            }

            if(avedis1>mindis*0.2&&avedis2>mindis*0.5&&avedis1<1&&avedis2<1&&avedis3<1&&aveangle1<90&&aveangle2>150&&angle(a,c,d)<120)
                a = firstDotMod(a, b, c);

            // Adding at an index and then removing the next index replaces the entry, like set.
            // The size does not change, so later index arithmetic still points at c, d and e.
            origiList.add(size - 5, a);
            origiList.remove(size - 5 + 1);
            origiList.add(size - 4, b);
            origiList.remove(size - 4 + 1);
            RetnDot.add(a);
            RetnDot.add(b);
        }



        // Example of this rule: b (0,0), c (3,0), d (0.2,0) gives gaps 3 and 2.8 with b–d only
        // 0.2. c sticks out and returns, so it is snapped just past b.
        if (avedis2>2&&avedis3>2&&dis(b,d)<0.5) //The middle points may be missed without a line.
        {
            // lastDotMod returns c itself, so mida is c and the write-back puts the same object
            // back at its index.
            PointBean.DataBean.PointsListBean mida = lastDotMod(a, b, c);
            origiList.add(size - 3, mida);
            origiList.remove(size - 3 + 1);
            RetnDot.add(mida);
            return RetnDot;
        }
        // A long jump into c, c and d almost together, then a long jump out. c is snapped onto b,
        // then d onto the new c, leaving them about 0.01 and 0.02 past b. Only c is emitted now.
        if (avedis2 > DISTANCE*2 && avedis3 < 1 && avedis4 > DISTANCE*2)// The middle points may be delayed without a line.
        {
            PointBean.DataBean.PointsListBean mida = lastDotMod(a, b, c);
            PointBean.DataBean.PointsListBean midb = lastDotMod(b, mida, d);
            origiList.add(size - 3, mida);
            origiList.remove(size - 3 + 1);
            origiList.add(size - 2, midb);
            origiList.remove(size - 2 + 1);
            RetnDot.add(mida);
            return RetnDot;
        }
        // c turns back by more than 150 degrees between two gaps over 4, so it is snapped just
        // past b.
        if (avedis2 > DISTANCE && avedis3 > DISTANCE&& aveangle2<30) {//checking delay..The middle points may be delayed with a line.
            PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
            origiList.add(size - 3, fidc);
            origiList.remove(size - 3 + 1);
            RetnDot.add(fidc);
            return RetnDot;
        }

        //add angle line additional judgment
        if (aveangle1>160&& aveangle2>160&&aveangle3>160)
        {
            // The path runs nearly straight through b, c and d, so c is kept. This rule and the
            // keep-c rules after it write c over itself, which leaves the list as it was.
            // Returning early stops any later rule from moving c.
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }
        if(avedis1<0.016&& avedis2>120&&avedis3<DISTANCE*2 &&avedis3< 10*avedis4 &&avedis2<DISTANCE*2)
        {
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }
        // angle(a,c,e) measures the turn at c over the wider span. A sharp wide turn together with
        // a gentle local turn keeps c.
        if(  angle(a, c, e) < 90&& aveangle2>120)
        {
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }
        if(  angle(a, c, e) < 60&& aveangle2>90 )
        {
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }
        if(  angle(a, c, e) < 60&& aveangle1>150&&aveangle3>150)
        {
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }

        // The local angle at c is wider than both mixed angles a–c–d and b–c–e, and a–c–e turns
        // under 90, so c is kept.
        if(  aveangle2 >angle(a, c, d)&& aveangle2 >angle(b, c, e) && angle(a, c, e) < 90)
        {
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }
        if(  (( aveangle1 >150)&( angle(a,c,e) >150)) && aveangle3 <90)
        {
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }

        // The path is nearly straight at c and at b or d, so c is kept.
        if(  (aveangle2>160)&&(aveangle1 >150||aveangle3 >150) )
        {
            origiList.add(size - 3, c);
            origiList.remove(size - 3 + 1);
            RetnDot.add(c);
            return RetnDot;
        }

        // Small-gap case: both gaps around c are under 4 units and a–b is over 0.016. The floors
        // then require both gaps over 0.1, or one over 1 and the other over 0.02.
        if(avedis1>0.016&&(avedis2<DISTANCE) && (avedis3<DISTANCE))
        {
            if ( ((avedis2 >0.2*mindis) && (avedis3 >0.2*mindis)) ||
                    ((avedis2 >1) && (avedis3 >0.02)) ||  ((avedis3 >1)&& (avedis2 >0.02))) {
                // c turns sharply while b or d runs nearly straight and a wider triangle through b
                // or d turns sharply. c is kept.
                if( aveangle2 <30&&(aveangle1 >150||aveangle3 >150)&&(angle(a,b,e) <60 || angle(a,d,e) <60 )  )
                {
                    origiList.add(size - 3, c);
                    origiList.remove(size - 3 + 1);
                    RetnDot.add(c);
                    return RetnDot;
                }

                // c turns sharply and b or d bends under 120, so c is snapped just past b.
                if( (aveangle2 <30 ) && (aveangle1 <120 ||aveangle3 <120 )   )
                {
                    PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                    origiList.add(size - 3, fidc);
                    origiList.remove(size - 3 + 1);
                    RetnDot.add(fidc);
                    return RetnDot;

                }

                // The turn at c is between 30 and 60 and sharper than at d. c is snapped onto b
                // when b or d bends under 120, or when both are under 150 and one wider triangle
                // is nearly straight.
                if( aveangle3 >aveangle2 && aveangle2 >30&& aveangle2 <60 )
                {
                    if((aveangle1 <120 ||aveangle3 <120||  (((aveangle1 <150&& aveangle3 <150) ) && (( angle(a,b,d) >135 || angle(a,b,e) >135|| angle(a,d,e) >135 || angle(b,d,e) >135 )))) )
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }
                }
                // Moderate-turn rules at c. Each tests whether the wider triangles (a,b,d),
                // (a,b,e), (a,d,e) and (b,d,e) are nearly straight, meaning c sits off a path its
                // neighbors follow, and if so snaps c onto b. Rules that keep c come first.
                if( aveangle3 >75&&  (aveangle2 <aveangle3 ||aveangle2 <aveangle1 )   )
                {
                    if( (( aveangle2 >90)&( aveangle2 <120)&&(aveangle1 >150||aveangle3 >150)&&( (angle(a,b,e) <90) || (angle(b,d,e) <90 ))  ))
                    {
                        origiList.add(size - 3, c);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(c);
                        return RetnDot;
                    }

                    if( (( aveangle2 >90)&( aveangle2 <120))&&((aveangle1 <150||aveangle3 <150)&&( (angle(a,b,d)>150 ||angle(a,b,e)>150||angle(a,d,e)>150 ||angle(b,d,e)>150))))
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }

                    if( (( aveangle2 >120)&( aveangle2 <150)&&(aveangle1 <150&&aveangle3 <150)&&( (angle(a,b,d)>150) &&(angle(b,d,e)>150)&&(angle(a,b,e)>150)&&(angle(a,d,e)>150)))  )
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }

                    if(  (aveangle2 >60)&&(aveangle2 <120)&&(aveangle3 >90)&&((aveangle1 <150)||(aveangle3<150))&&((angle(a,b,d)>150)||(angle(a,b,e)>150)||(angle(a,d,e)>150)||(angle(b,d,e)>150)) )
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }

                    if(  (( aveangle2 <120)&( aveangle2 >60 )&& aveangle1 >150&&aveangle3 >150&& (angle(a,b,d)> 160 || angle(b,d,e) >160  ) ))
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }

                    if( ( aveangle2 <90)&&((aveangle1 >150) || (aveangle3 >150) )&& ((angle(a,b,d)>120) || (angle(b,d,e)>120) ) )
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }

                    if( ( aveangle2 <150)&&((aveangle1 >150) && (aveangle3 >150) )&& ((angle(a,b,d)>160) &&( angle(a,b,e)>160 ) &&(angle(a,d,e)>160) &&(angle(b,d,e)>160) ) )
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }
                    if(  (aveangle2<150&&( aveangle1>150 ||aveangle3 >150)) && (angle(a,b,d)>150&& angle(a,b,e)>150 &&angle(a,d,e)>150&& angle(b,d,e)>150))
                    {
                        PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                        origiList.add(size - 3, fidc);
                        origiList.remove(size - 3 + 1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }
                    if( ( aveangle2 >150&&aveangle2 <160)&&aveangle1 >160&&aveangle3 >150&&(( angle(a,b,d)>160&& angle(a,b,e)>160)||( angle(a,d,e)>160&&angle(b,d,e)>160)))
                    {
                        PointBean.DataBean.PointsListBean  fidc=lastDotMod(a, b, c);
                        origiList.add(size-3,fidc);
                        origiList.remove(size-3+1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }
                    // && binds tighter than ||, so this reads (aveangle2 < 150 && angle(a,b,d) >
                    // 170) || angle(b,d,e) > 170.
                    if( aveangle2 <150&&  angle(a,b,d)>170|| angle(b,d,e) >170 )
                    {
                        PointBean.DataBean.PointsListBean  fidc=lastDotMod(a, b, c);
                        origiList.add(size-3,fidc);
                        origiList.remove(size-3+1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }
                    if(   ( avedis2 >0.5&&avedis3 >0.5 )&&(aveangle2 >120&&aveangle2 <160)&& ((aveangle1 <150||aveangle3 <150)   ) &&((angle(a,b,d)>160&& angle(a,b,e)>160)||( angle(a,d,e)>160&&angle(b,d,e)>160))   )
                    {
                        PointBean.DataBean.PointsListBean  fidc=lastDotMod(a, b, c);
                        origiList.add(size-3,fidc);
                        origiList.remove(size-3+1);
                        RetnDot.add(fidc);
                        return RetnDot;
                    }

                }
            }
        }

        // Both gaps over 4 with a 60 to 120 degree turn at c. When the inner test fails, control
        // falls through to the following rules.
        if( (avedis2>DISTANCE&&avedis3>DISTANCE)&&( (aveangle2>60 )&(aveangle2<120 ))  ) //unchecking delay..The middle points may be delayed without a line.
            if( (angle(a, b , d)>150) || (angle(a, b , e)<150) || (angle(a, d , e)>150) || (angle(b, d , e)>150) )
            {
                PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                origiList.add(size - 3, fidc);
                origiList.remove(size - 3 + 1);
                RetnDot.add(fidc);
                return RetnDot;
            }


        if( (avedis2>DISTANCE&&avedis3>DISTANCE)&&( aveangle2<60 )&&( avedis1<1&&avedis2<1 ) )
        {
            PointBean.DataBean.PointsListBean fidc = lastDotMod(a,b,c);
            origiList.add(size-3, fidc); origiList.remove(size-3+1);
            RetnDot.add(fidc);
            return RetnDot;
        }

        if( (avedis2>DISTANCE&&avedis2<1&&avedis3>DISTANCE)&&( angle(a, b , e)>120 ) )
        {
            PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
            PointBean.DataBean.PointsListBean fidd = lastDotMod(b, fidc,d);
            origiList.add(size - 3, fidc);
            origiList.remove(size - 3 + 1);
            origiList.add(size - 2, fidd);
            origiList.remove(size - 2 + 1);
            RetnDot.add(fidc);
            return RetnDot;
        }

        // Either gap is over 4 and c turns under 90, so the same wider-triangle test applies.
        if((avedis2>DISTANCE||avedis3>DISTANCE )&&( aveangle2<90 ))  {
            if( (angle(a, b , d)>150) || (angle(a, b , e)<150) || (angle(a, d , e)>150) || (angle(b, d , e)>150) )
            {
                PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
                origiList.add(size - 3, fidc);
                origiList.remove(size - 3 + 1);
                RetnDot.add(fidc);
                return RetnDot;
            }
        }

        // The turns at c and at d, both seen from b and e, are under 30. c is snapped onto b and d
        // onto the new c, but only c is emitted.
        if( (angle(b, c , e)<30) && (angle(b, d , e)<30) )
        {
            PointBean.DataBean.PointsListBean fidc = lastDotMod(a, b, c);
            PointBean.DataBean.PointsListBean fidd = lastDotMod(b, fidc,d);
            origiList.add(size - 3, fidc);
            origiList.remove(size - 3 + 1);
            origiList.add(size - 2, fidd);
            origiList.remove(size - 2 + 1);
            RetnDot.add(fidc);
            return RetnDot;
        }
        // No rule matched, so c is emitted at its current position.
        RetnDot.add(c);
        return RetnDot;
    }

    /*the length is 5 or less*/
    private List<PointBean.DataBean.PointsListBean> judgeless(List<PointBean.DataBean.PointsListBean> RetnDot, List<PointBean.DataBean.PointsListBean> origiList) {


        // Handles a whole run of one to five dots, none of which have been emitted yet, and emits
        // all of them in order. A single dot is emitted unchanged.
        if (origiList.size() == 1) { //the first point.
            RetnDot.add(origiList.get(0));
            return RetnDot;
        }
        if (origiList.size() == 2) {
            PointBean.DataBean.PointsListBean a = origiList.get(0);
            PointBean.DataBean.PointsListBean b = origiList.get(1);
            float avedis1 = dis(origiList.get(0),origiList.get(1));
            // A second dot more than 4 units from the first is pulled onto it, offset by one 1/128
            // step on each axis. Example: a at x 5, fx 10 puts b at x 5, fx 11.
            if (avedis1 > 4) {
                b.x=a.x;
                b.fx=a.fx+1;
                b.y=a.y;
                b.fy=a.fy+1;
            }
            // The list is rebuilt in the same order so srcDots matches what is emitted. CheckDot
            // empties it right after this returns.
            origiList.clear();
            origiList.add(a);
            origiList.add(b);
            RetnDot.add(a);
            RetnDot.add(b);
            return RetnDot;
        }
        if (origiList.size() == 3) {
            PointBean.DataBean.PointsListBean a = origiList.get(0);
            PointBean.DataBean.PointsListBean b = origiList.get(1);
            PointBean.DataBean.PointsListBean c = origiList.get(2);
            float avedis1 =dis(a,b);
            float avedis2 =dis(b,c);
            float aveK1=slope(a,b);
            float aveK2=slope(b,c);
            float aveangle =angle(a,b,c);


            // The rules split on whether a–b and b–c exceed 4 units. Long then short snaps a
            // before b when b turns and a–b is five times b–c. Long then long moves b to the
            // midpoint on a sharp turn. Short then long snaps c after b. Short then short snaps in
            // whichever end is ten times farther.
            if (avedis1 > DISTANCE) {

                if (avedis2 < DISTANCE) {
                    if( (aveangle<120&& (avedis1 >5*avedis2)  )   )
                        a = firstDotMod(a, b, c);
                } else {
                    if( (aveangle <120&&Math.abs(avedis1  -avedis2 )<1) || (aveangle<30)  )
                        b = middleDotMod(a, b, c);
                }
            } else {

                if (avedis2 > DISTANCE) {
                    if( (aveangle<150&&avedis2 > 5*avedis1 )||(avedis1<1&&(avedis2>avedis1*10) ) )
                        c = lastDotMod(a, b, c);
                } else  {
                    if(aveangle <120&&avedis1 >(avedis2*10) )
                    {
                        a = firstDotMod(a, b, c);
                    }
                    if(aveangle <120&&avedis2 >(avedis1*10) )
                        c = lastDotMod(a, b, c);
                }
            }


            // These two checks run whatever the split above did. They use the gaps measured before
            // any dot moved.
            if( (avedis1>5*avedis2)&&(aveangle<90&&avedis2<1) )  c=lastDotMod(a, b, c);
            if( (avedis2>5*avedis1)&&(aveangle<90&&avedis1<1) )  a=firstDotMod(a, b, c);

            origiList.clear();
            origiList.add(a);
            origiList.add(b);
            origiList.add(c);
            RetnDot.add(a);
            RetnDot.add(b);
            RetnDot.add(c);
            return RetnDot;
        }

        if (origiList.size() == 4) {
            PointBean.DataBean.PointsListBean a = origiList.get(0);
            PointBean.DataBean.PointsListBean b = origiList.get(1);
            PointBean.DataBean.PointsListBean c = origiList.get(2);
            PointBean.DataBean.PointsListBean d = origiList.get(3);
            float avedis1 = dis(a,b);
            float avedis2 = dis(b,c);
            float avedis3 = dis(c,d);
            float aveangle1 =angle(a,b,c);
            float aveangle2 =angle(b,c,d);

            if (avedis1 < DISTANCE) {
                if (avedis2 > DISTANCE) {
                    if (avedis3 < DISTANCE) {
                        if( (aveangle1 <150||( (avedis2>10*avedis1)&&(avedis2>10*avedis3)) ) ) {
                           // A long b–c jump between two short gaps, with either a turn under 150
                           // at b or a jump ten times both neighbors, gives b f 0 and type 2. b is
                           // still emitted, followed by c and d.
                           b.f=0; b.dotType=2;
                        }
                    } else {
                        // A long c–d gap after short ones, with c turning under 80, moves c to the
                        // midpoint of b and d.
                        if(aveangle2<80)    c=middleDotMod(b, c,  d);

                    }
                } else {
                    if (avedis3 > DISTANCE) {
                        // Short a–b and b–c, then a long c–d: d is snapped just past c when c
                        // turns under 150.
                        if( (aveangle2 <150) ) d=lastDotMod(b, c, d);

                    }
                }
            } else {
                if (avedis2 < DISTANCE) {
                    if (avedis3 < DISTANCE) {
                        // A long a–b followed by short gaps snaps a before b when b turns under
                        // 150.
                        if (aveangle1  < 150) a=firstDotMod(a, b, c);
                    }
                } else {
                    if (avedis3 < DISTANCE) {
                        if ( (aveangle1 < 120) ) b=middleDotMod(a, b, c);

                    } else {
                        // All three gaps long: b and then c may each move to the midpoint of their
                        // neighbors. c's midpoint uses the b already moved.
                        if ( (aveangle1 < 120) ) b=middleDotMod(a, b, c);
                        if ((aveangle2  < 120) )  c=middleDotMod(b, c, d);

                    }
                }

            }

            if( aveangle1 <120 && (angle(a,c,d)<120 || avedis1 <1) && aveangle2 >150 )
                a=firstDotMod(a, b, c);
            // All gaps under 1, nearly straight at b but turning under 90 at c: d is pulled onto
            // c.
            if(avedis1 < 1 && avedis2 < 1 && avedis3 < 1 && aveangle1 > 150 && aveangle2 < 90 )
                d = lastDotMod(b, c, d);

            origiList.clear();
            origiList.add(a);
            origiList.add(b);
            origiList.add(c);
            origiList.add(d);
            RetnDot.add(a);
            RetnDot.add(b);
            RetnDot.add(c);
            RetnDot.add(d);
            return RetnDot;
        }
        if(origiList.size() ==5) {
            PointBean.DataBean.PointsListBean a = origiList.get(0);
            PointBean.DataBean.PointsListBean b = origiList.get(1);
            PointBean.DataBean.PointsListBean c = origiList.get(2);
            PointBean.DataBean.PointsListBean d = origiList.get(3);
            PointBean.DataBean.PointsListBean e = origiList.get(4);
            float avedis11 = dis(a,b);
            float avedis22 = dis(b,c);
            float avedis33 = dis(c,d);
            float avedis44 = dis(d,e);

            float aveangle00 = angle(a,b,c) ;
            float aveangle01 = angle(b,c,d);
            float aveangle02 = angle(c,d,e);

            float kk0=slope(a,b);
            float kk1=slope(b,c);
            float kk2=slope(c,d);
            float kk3=slope(d,e);

            // All four gaps under 0.5 units. The dots are emitted unchanged and every correction
            // is skipped.
            if(avedis11<0.5&&avedis22<0.5&&avedis33<0.5&&avedis44<0.5)
            {
                origiList.clear();
                origiList.add(a);
                origiList.add(b);
                origiList.add(c);
                origiList.add(d);
                origiList.add(e);
                RetnDot.add(a);
                RetnDot.add(b);
                RetnDot.add(c);
                RetnDot.add(d);
                RetnDot.add(e);
                return RetnDot;
            }


            // The corrections branch on which of the four gaps are under 4 units. Each branch
            // snaps end dots inward or moves a middle dot to a midpoint or a crossing when the
            // local turn is sharp.
            if(avedis11 < DISTANCE) {
                if (avedis22 < DISTANCE) {
                    if (avedis33 < DISTANCE) {
                        if(avedis44 < DISTANCE) {
                            if ( aveangle00 < 120) {
                                if (angle(a,c,d) > 120 )
                                    b = firstDotMod(b, c, d);
                                if (aveangle01 > ANGLE &&  angle(a, b ,c) < 120)
                                    a = firstDotMod(a, b, c);
                            }
                            if ( aveangle02 <120 && ( angle(b,c,e) > 150 || aveangle00 < 150 ) )
                                d = lastDotMod(b, c, d);
                            if( aveangle01 < 60)		//fine-tune the middle point c on line bd
                                c = middleDotMod(b, c, d);

                            // Because of the || grouping, c is snapped onto b either when c turns
                            // under 120 with a–b–d and a–b–e nearly straight, or when a–d–e and
                            // b–d–e alone are nearly straight.
                            if( ( aveangle01 < 120 && angle(a,b,d) > 150 && angle(a,b,e)>150)||(angle(a,d,e)>150&&angle(b,d,e)>150) )
                                c = lastDotMod(a, b, c);
                        }else {

                            // Short gaps up to d and a long d–e. e is snapped after d if d turns
                            // under 150, and b before c if b turns under 120.
                            if(  aveangle02 < 150) 	e=	 lastDotMod(c,d,e);
                            if(  aveangle00 < 120) 	b=	 firstDotMod(b,c,d);
                            if( aveangle01 < 120)
                            {
                                // move c to the crossing of lines ab and de
                                float qx=computeCrossingDotX(a,b,d,e);
                                float qy=computeCrossingDotY(a,b,d,e);
                                // The crossing point is split into an integer part and 1/128 steps
                                // by truncation, as in middleDotMod.
                                c.y=(int)qy;
                                c.fy=(int)((qy-c.y)*128f);
                                c.x=(int)qx;
                                c.fx=(int)((qx-c.x)*128f);
                            }

                        }
                    }else if( avedis44 > DISTANCE ) {
                        // Here c–d is at least 4 and d–e over 4. A d–e gap of exactly 4 matches
                        // neither branch, so these dots stay put here.
                        if( aveangle02 < 80 )		d = middleDotMod(c,d,e);
                        if( aveangle00 < 120 )		b = firstDotMod(b,c,d);
                    }
                } else if( avedis33 < DISTANCE ) {
                    if( avedis44 > DISTANCE ) {
                        if( aveangle02 < 150)
                            e = lastDotMod(c,d,e);
                    }
                    else if( aveangle02 < 120 )
                        d = lastDotMod(b,c,d);
                } else if( avedis44 < DISTANCE ) {
                    if( aveangle01 < 80 )
                        c = middleDotMod(b,c,d);
                } else {
                    // Short a–b, but b–c, c–d and d–e all 4 or more. A turn under 80 at c moves c
                    // to the crossing of lines a–b and d–e.
                    if( aveangle01 < 80 ) {
                        float qxx=computeCrossingDotX(a,b,d,e);
                        float qyy=computeCrossingDotY(a,b,d,e);
                        c.y=(int)qyy;
                        c.fy=(int)((qyy-c.y)*128f);
                        c.x=(int)qxx;
                        c.fx=(int)((qxx-c.x)*128f);
                    }
                    if( angle(c,d,e) < 150) 	e=lastDotMod(c,d,e);
                }
            } else {
                if( avedis22 < DISTANCE) {
                    // Long a–b, short b–c: a is snapped before b when b turns and c is straight,
                    // or when a–b is ten times b–c.
                    if( (aveangle00 < 150 && aveangle01 > 150 ) || ( avedis11>10*avedis22 ) )
                        a=	 firstDotMod(a,b,c);
                    if( avedis33 < DISTANCE ) {
                        if( avedis44 < DISTANCE ) {
                            if(  aveangle01 < 120 ) {
                                float qx03=computeCrossingDotX(a,b,d,e);
                                float qy03=computeCrossingDotY(a,b,d,e);
                                c.y=(int)qy03;
                                c.fy=(int)((qy03-c.y)*128f);
                                c.x=(int)qx03;
                                c.fx=(int)((qx03-c.x)*128f);
                            }
                            if( aveangle02 < 120 ) 		d=	 lastDotMod(b,c,d);
                        } else  {
                            if( aveangle02 < 150) 		e=	 lastDotMod(c, d, e);
                        }
                    } else {
                        if( (avedis44 > DISTANCE) && (aveangle02 < 80) )	  d = middleDotMod(c, d,  e);
                    }
                } else if( avedis33 < DISTANCE ) {
                    // Long a–b and b–c, short c–d: a turn under 80 at b moves b to the midpoint of
                    // a and c.
                    if( aveangle00 < 80 )   b = middleDotMod(a, b, c);
                    if( avedis44 < DISTANCE ) {
                        if( aveangle02 < 120 )  d = lastDotMod(b, c, d);
                    }
                    else if( aveangle02 < 150 )  e = lastDotMod(c, d, e);
                }

            }

            // All four gaps over 4. These end and middle corrections run after the branches above.
            if( ( avedis11 > DISTANCE)&&( avedis22 > DISTANCE)&&( avedis33 > DISTANCE)&&( avedis44 > DISTANCE) )
            {
                if( ( (aveangle00 < 150)||( avedis11 >4*avedis22   )  ) && (aveangle01 > 150)&&( aveangle02 > 150)   )	  a=firstDotMod(a,b,c);
                if( ( aveangle00 > 150)&&(aveangle01 > 150)&&( aveangle02 < 120)   )	 e=lastDotMod(c, d, e);
                if( (angle(a,b,d) > 150) && (aveangle01 < 60) && (angle(b,d,e) > 150) )  c = middleDotMod(b, c,  d);
            }

            // second pass with the distances of the adjusted points
            if(origiList.size() ==5) {
                // pa to pe are the same objects as a to e, because every correction moved a dot in
                // place. Only the gaps and angles are recomputed from the new positions.
                PointBean.DataBean.PointsListBean pa = origiList.get(0);
                PointBean.DataBean.PointsListBean pb = origiList.get(1);
                PointBean.DataBean.PointsListBean pc = origiList.get(2);
                PointBean.DataBean.PointsListBean pd = origiList.get(3);
                PointBean.DataBean.PointsListBean pe = origiList.get(4);
                float redis1 = dis(pa,pb);
                float redis2 = dis(pb,pc);
                float redis3 = dis(pc,pd);
                float redis4 = dis(pd,pe);
                angle(a,b,c);
                float reangle1 = angle(b,c,d);
                float reangle2 = angle(c,d,e);
                if( ((redis2 > DISTANCE)&(redis3 > DISTANCE)) && reangle1 < 120 )
                    c = lastDotMod(pa, pb, pc);
                if( ((redis2 > DISTANCE)&(redis4 > DISTANCE)) && (reangle1 < 120 || reangle2 < 120) ) {
                    c = lastDotMod(pa, pb, pc);
                    d = lastDotMod(pb, pc, pd);
                }
                if( redis1 > DISTANCE && redis3 > DISTANCE && (angle(pa,pb,pd) < 60 || angle(pa,pc,pd) < 60) ) {
                    // c is snapped before d first, so b then lands before the moved c. This leaves
                    // b and c within about 0.02 of d.
                    c = firstDotMod(c, d, e);
                    b = firstDotMod(b, c, d);
                }
            }

            // The list is rebuilt in order and all five dots are emitted.
            origiList.clear();
            origiList.add(a);
            origiList.add(b);
            origiList.add(c);
            origiList.add(d);
            origiList.add(e);
            RetnDot.add(a);
            RetnDot.add(b);
            RetnDot.add(c);
            RetnDot.add(d);
            RetnDot.add(e);
            return RetnDot;
        }
        return RetnDot;
    }

    /*Adjust the last points when the stroke ends*/
    private List<PointBean.DataBean.PointsListBean> judgeend(List<PointBean.DataBean.PointsListBean> RetnDot, List<PointBean.DataBean.PointsListBean> origiList)
    {
        // Closes a run of six or more dots. It takes the last five, may move or retype c, d and e,
        // and emits those three. b and earlier dots were already emitted by judge.
        int size=origiList.size();

        PointBean.DataBean.PointsListBean c= origiList.get(size-3);
        PointBean.DataBean.PointsListBean b= origiList.get(size-4);
        PointBean.DataBean.PointsListBean a= origiList.get(size-5);
        PointBean.DataBean.PointsListBean d= origiList.get(size-2);
        PointBean.DataBean.PointsListBean e= origiList.get(size-1);
        float avedis1,avedis2,avedis3,avedis4,aveangle1,aveangle2,aveangle3;

        avedis1=dis(a,b);
        avedis2=dis(b,c);
        avedis3=dis(c,d);
        avedis4=dis(d,e);
        aveangle1 =angle(a,b,c);
        aveangle2=angle(b,c,d);
        aveangle3=angle(c,d,e);
        float kk0=slope(a,b);
        float kk1=slope(b,c);
        float kk2=slope(c,d);
        float kk3=slope(d,e);


        // Nearly straight at b and c, and either straight at d or with c–d between 0.001 and 0.1.
        // c, d and e are emitted without changes.
        if(   (aveangle1>160 )&&(aveangle2>160 ) &&( (aveangle3>160) || ((avedis3<0.1)&&(avedis3>0.001)) ) )
        {
            List<PointBean.DataBean.PointsListBean> templist;
                templist = new ArrayList<>(3);
                templist.add(origiList.get(size - 3));
                templist.add(origiList.get(size - 2));
                templist.add(origiList.get(size - 1));
                // removeAll drops every element equal to one of the last three before c, d and e
                // are appended again. CheckDot empties srcDots right after this returns, so only
                // RetnDot reaches the caller.
                origiList.removeAll(templist);
                origiList.add(c);
                origiList.add(d);
                origiList.add(e);
                RetnDot.add(c);
                RetnDot.add(d);
                RetnDot.add(e);
                return RetnDot;

        }

        // A c–d jump over 2 units that is over ten times both neighbor gaps, with d and e nearly
        // together. c gets type 2 and d type 0, the same pair CheckDot gives a run's last dot and
        // the next run's first.
        if( (avedis3>2&& avedis4<0.1)&&( (avedis3>avedis2*10)&&(avedis3>10*avedis4)  )&&(aveangle2 <150)   )
        {
            c.dotType=2;
            d.dotType=0;
        }

        // The same retyping applies when b or c turns under 90, c–d is ten times b–c, and d–e is
        // under 0.01. Both rules may match, with the same result.
        if(((aveangle2<90)||(aveangle1 <90))&&( (avedis3>avedis2*10)&&(avedis4<0.01)  ) )
        {
            c.dotType=2;
            d.dotType=0;
        }

        // The remaining corrections split on the b–c and c–d gaps against 4 units.
        if(  avedis2<DISTANCE  )
        {
            if( (avedis3<DISTANCE) )
            {
                // Short gaps with floors of 0.1: c is snapped onto b when it turns under 150, d
                // turns over 90, and a wider triangle through b or d is nearly straight.
                if(  (avedis2>0.2*mindis)&&(avedis3>0.2*mindis)&& aveangle2  <150 &&(angle(a,b,d)>120||angle(b,d,e)>120)&&(aveangle1<150||aveangle3<150)&&aveangle3>90 )
                {
                    c=lastDotMod(a, b, c);
                }
                if( (avedis4<DISTANCE)&&(avedis2>0.2*mindis)&&(avedis3>0.2*mindis) )
                {
                    // Turn bands at c (120–135, 90–120, 30–90 and under 30) each snap c onto b
                    // when enough wider triangles are nearly straight. The 90–120 and 30–90 bands
                    // need both triangles through b or both through d; the band under 30 needs
                    // only one triangle.
                    if( aveangle3>90 )
                    {
                        if( (aveangle2>120)&&(aveangle2<135)&&(angle(a,b,d)>150&&angle(a,b,e)>150&&angle(a,d,e)>150&&angle(b,d,e)>150) )
                            c=lastDotMod(a, b, c);
                        if( (aveangle2>90)&&(aveangle2<120)&&((angle(a,b,d)>150&&angle(a,b,e)>150)||(angle(a,d,e)>150&&angle(b,d,e)>150)) )
                            c=lastDotMod(a, b, c);
                        if( (aveangle2>30)&&(aveangle2<90)&&((angle(a,b,d)>150&&angle(a,b,e)>150)||(angle(a,d,e)>150&&angle(b,d,e)>150)) )
                            c=lastDotMod(a, b, c);
                        if( (aveangle2<30)&&(angle(a,b,d)>150||angle(a,b,e)>150||angle(a,d,e)>150||angle(b,d,e)>150) )
                            c=lastDotMod(a, b, c);
                    }
                    // Matching bands for the turn at d snap d onto c, each with its own
                    // straightness test.
                    if( (aveangle3>120)&&(aveangle3<135)&&(aveangle2<150)&&(aveangle1>150)&&(angle(a,b,e)>150&&angle(b,c,e)>150&&angle(a,c,e)>150) )
                        d=lastDotMod(b, c, d);
                    if( (aveangle3>90)&&(aveangle3<120)&&(aveangle2<150)&&(angle(b,c,e)>150||angle(a,c,e)>150||angle(b,e,c)>150||angle(e,b,c)>150||angle(c,b,e)>150||angle(c,e,b)>150) )
                        d=lastDotMod(b, c, d);
                    if( (aveangle3>30)&&(aveangle3<90)&&(aveangle2<150)&&(angle(a,b,c)>120||angle(a,c,e)>150||angle(b,e,c)>150||angle(e,b,c)>150||angle(c,b,e)>150||angle(c,e,b)>150) )
                        d=lastDotMod(b, c, d);
                    if( (aveangle3<30)&&(dis(c,e)<1)&&(aveangle2<150) )
                        d=lastDotMod(b, c, d);
                    // e is snapped after d when d–e is ten times c–d and d turns between 120 and
                    // 150.
                    if( (avedis4>avedis3*10)&&(aveangle3<150)&&(aveangle3>120) )
                        e=lastDotMod(c, d, e);
                    if( (avedis3>avedis2*3)&&(angle(c,d,e)<120)&&(angle(b,c,d)>150)&&(angle(a,b,d)>150||angle(a,c,d)>150) )
                        e=lastDotMod(c, d, e);
                }
                // A long final jump d–e is pulled back onto d when it dwarfs c–d (20 times, or 5
                // times with a turn under 150, both needing c nearly straight), is 30 times c–d,
                // or follows tiny gaps with a sharp turn.
                if( avedis4>DISTANCE&&( ((avedis4>avedis3*20||aveangle3<150&&avedis4>avedis3*5)&&aveangle2>120)||avedis4>avedis3*30
                        ||(avedis1<1&&avedis2<1&&avedis3<1&&avedis4>8&&aveangle3<140)||(avedis4>20&&avedis3<2&&aveangle3<120) ) )
                    e=lastDotMod(c, d, e);
            }
            else if(avedis4<DISTANCE) {
                // Short b–c, long c–d, short d–e: with a turn under 150 at b, b gets f 0 and type
                // 2.
                if (aveangle1<150)   {b.f=0; b.dotType=2; }
            }

            else {
                // Short b–c with long c–d and d–e: d may move to the midpoint of c and e, e may
                // snap after d, and a turn under 30 at d snaps d onto c.
                if ( (aveangle3<120)&& ((angle(b,c,e)>120) ||(angle(e,b,c)>120) || (angle(b,e,c)>120) ) )
                    d=middleDotMod(c, d, e) ;
                if (aveangle3<150&&aveangle3>80)  e=lastDotMod(c, d, e) ;

                if(aveangle3<30 )    d = lastDotMod(b,c,d);
            }

        }

        else if(avedis3<DISTANCE) {
            // Long b–c with short c–d: with a turn under 150 at b, b takes type 2 and c type 0,
            // the same pair as the split above but one dot earlier.
            if (aveangle1<150)   {b.f=0; b.dotType=2; c.dotType=0; }
            if(avedis4<DISTANCE) {
                if (aveangle3<120)   d=lastDotMod(b, c, d) ;
            }
            else e=lastDotMod(c, d, e) ;
        }
        else if(avedis4<DISTANCE) {
            // A sharp turn at c places c halfway between b and e; d is not used.
            if (aveangle2<80)    {c=middleDotMod(b, c,  e ) ; }
        }
        else {
            if (aveangle2<80)   	    c = middleDotMod(b, c,  e ) ;
            if(angle(b,d,e)<150)  e=lastDotMod(c, d, e) ;
        }



        // The last three entries are replaced, and c, d and e are emitted in order.
        List<PointBean.DataBean.PointsListBean> templist;
        templist=new ArrayList<>(3); //the last 3.
        templist.add(origiList.get(size - 3));
        templist.add(origiList.get(size - 2));
        templist.add(origiList.get(size - 1));
        origiList.removeAll(templist);
        origiList.add(c);
        origiList.add(d);
        origiList.add(e);
        RetnDot.add(c);
        RetnDot.add(d);
        RetnDot.add(e);
        return RetnDot;
    }

}
