/*
 * Cleans up a live or stored stream of pen dots before passing them on. Incoming dots are
 * collected per stroke in a sliding window of up to ten. Each window of five consecutive dots is
 * scored by its gap lengths and turning angles, and dots that look like jumps or spikes are
 * snapped onto a neighbour or turned into a stroke break. filter_api_init must be called first to
 * register the callback, and filter_api_put then drives everything: while a stroke runs,
 * judgefirst handles the first five dots and judge releases one centre dot per new move, and at
 * stroke end judgeless (five or fewer buffered) or judgeend (more) releases the rest. Every
 * released dot goes through AddDottoeffectDots, which limits runs of pen-up dots and picks the
 * online or offline callback.
 */
package com.jaldazo.wifipenbox.filter;

import com.midera.tqlpencomm.Dot;

public class CheckFilter {

    private final int MAX_EFFECT = 10;
    /**
     * Capacity of the srcDots window. Once this many dots are held, each new dot evicts the
     * oldest, so a long stroke only keeps its latest ten raw dots.
     */
    private static final int MAX_SRC = 10;

    /**
     * Angle threshold in degrees used by judgeless and judgeend, both directly (140) and as
     * ANGLE-60 = 80 and ANGLE-20 = 120.
     */
    private static final int ANGLE = 140;
    private static final float MIN_DIS = 0.5f;
    private static final int DISTANCE = 4;

    /**
     * Set to 1 by filter_api_init and tested by filter_api_put before it re-sends PREDOT when a
     * new stroke opens.
     */
    private int FIRST_DOT ;
    /**
     * Callback registered by filter_api_init. AddDottoeffectDots calls it for every released dot,
     * so it must be set before the first filter_api_put.
     */
    private IDotCallBack Recv;
    /**
     * Per-filter state shared by every routine: the raw window of the stroke in progress, the
     * hand-off slot for released dots, the length of the current pen-up run and the last delivered
     * dot.
     */
    class DotBuffer{
        /**
         * Raw dots of the current stroke in arrival order. The judge routines read the last five
         * and move, retype or rebind them in place, and edits to dots not yet released carry over
         * into later windows.
         */
        Dot srcDots[] = new Dot[MAX_SRC];
        /**
         * Number of valid entries in srcDots, from 0 to MAX_SRC. It is reset to 0 when a stroke is
         * closed, and judge sets it back to 2 when it splits a stroke.
         */
        int Num_of_srcDot;
        /**
         * Only slot 0 is written, by AddDottoeffectDots, as the hand-off for the dot being
         * delivered.
         */
        Dot effectDots[] = new Dot[MAX_EFFECT];
        int Num_of_effectDot ;
        /**
         * Count of consecutive PEN_UP dots passed to AddDottoeffectDots. Any other type clears it.
         */
        int NumOfUpDot;
        /**
         * Last dot actually delivered to the callback. filter_api_put re-sends it around stroke
         * boundaries, and filter_api_init does not clear it.
         */
        Dot PREDOT;
    }

    /**
     * Created with the filter, so every count starts at zero and PREDOT at null even before
     * filter_api_init runs.
     */
    private  DotBuffer buffer = new DotBuffer();

    /**
     * Chooses the callback in AddDottoeffectDots, and false means onReceiveOfflineStrokes.
     * filter_api_put copies its argument here only for a PEN_DOWN dot with Counter 0 and force 0,
     * and the value then holds for all later dots.
     */
    private boolean bIsOnline = false;

    /**
     * Receiver of filtered dots. onReceiveDot is used while bIsOnline is true and
     * onReceiveOfflineStrokes otherwise, and both are handed Dot objects that the filter may keep
     * editing afterwards, for example by raising Counter between repeated sends.
     */
    public interface IDotCallBack{
        void onReceiveDot(Dot p);
        void onReceiveOfflineStrokes(Dot p);
    }

    /**
     * Moves modiDot onto p1, shifted 0.001 on each axis away from p2; only modiDot is written.
     * Example: p1 = (10 + 64/128, 20) and p2 = (11, 19) give x = 10.499 and y = 20.001. These are
     * stored as x 10, fx 63, y 20, fy 0, because truncation drops x by a whole 1/128 step and
     * erases the y shift.
     */
    private void firstDotMod(Dot modiDot,Dot p1, Dot p2)
    {
        float p1x , p2x ,p1y,p2y;
        float max_x, max_y;
        float x = 0, y = 0;
        int ix, iy;
        // Each coordinate is rebuilt as integer part plus fx/128, so the comparisons and the shift
        // happen in continuous units.
        p1x = p1.x + (float)p1.fx / 128;
        p2x = p2.x + (float)p2.fx / 128;
        p1y = p1.y + (float)p1.fy / 128;
        p2y = p2.y + (float)p2.fy / 128;
        // When the two x values are equal the else branch applies, so the shift is +0.001, and the
        // same holds for y below.
        if (p1x < p2x)
            max_x = p1x - 0.001f;
        else
            max_x = p1x + 0.001f;

        if (p1y < p2y)
            max_y = p1y - 0.001f;
        else
            max_y = p1y + 0.001f;
        x = max_x;
        y = max_y;

        // Both casts truncate, so the stored fraction is always rounded down to a whole 1/128
        // step.
        ix = (int)x;
        iy = (int)y;

        modiDot.x = ix;
        modiDot.fx = (int)((x - ix)*128);
        modiDot.y = iy;
        modiDot.fy = (int)((y - iy)*128);
    }

    // moves p1 to the midpoint of modiDot and p2
    private void middleDotMod(Dot modiDot, Dot p1, Dot p2)
    {
        float p1x , p2x ,p1y,p2y;
        float max_x, max_y;
        int ix, iy;
        p1x = modiDot.x + (float)modiDot.fx / 128;
        p2x = p2.x + (float)p2.fx / 128;
        p1y = modiDot.y + (float)modiDot.fy / 128;
        p2y = p2.y + (float)p2.fy / 128;
        // Only p1 is written, while modiDot and p2 are only read. Example: modiDot = (2, 0) and p2
        // = (4, 1) give (3, 0.5), stored as x 3, fx 0, y 0, fy 64. If p1 is the same object as
        // modiDot or p2, that input is overwritten by the midpoint.
        max_x = (p1x + p2x) / 2;
        max_y = (p1y + p2y) / 2;
        ix = (int)max_x;
        iy = (int)max_y;

        p1.x = ix;
        p1.fx = (int)((max_x - ix)*128);
        p1.y = iy;
        p1.fy = (int)((max_y - iy)*128);

    }
    /**
     * Moves p2 onto p1, shifted 0.001 on each axis away from modiDot. It mirrors firstDotMod: the
     * later dot is snapped onto its predecessor while keeping the direction of travel from
     * modiDot. Only p2 is written. Example: modiDot = (0, 0) and p1 = (1, 0) give x = 1.001 and,
     * since the y values are equal, y = -0.001. Both truncate back to x 1, fx 0, y 0, fy 0, so p2
     * lands exactly on p1.
     */
    private void lastDotMod(Dot modiDot, Dot p1, Dot p2)
    {
        float p1x , p2x ,p1y,p2y;
        float max_x, max_y;
        float x = 0, y = 0;
        int ix, iy;
        p1x = p1.x + (float)p1.fx / 128;
        p2x = modiDot.x + (float)modiDot.fx / 128;
        p1y = p1.y + (float)p1.fy / 128;
        p2y = modiDot.y + (float)modiDot.fy / 128;
        if (p2x < p1x)
            max_x = p1x + 0.001f;
        else
            max_x = p1x - 0.001f;

        if (p2y < p1y)
            max_y = p1y + 0.001f;
        else
            max_y = p1y - 0.001f;

        x = max_x;
        y = max_y;
        ix = (int)x;
        iy = (int)y;


        p2.x = ix;
        p2.fx = (int)((x - ix)*128);
        p2.y = iy;
        p2.fy = (int)((y - iy)*128);

    }

    /**
     * Appends a dot to the raw window. When MAX_SRC dots are already held, every entry shifts down
     * one and index 0 is dropped before the new dot goes into the last slot. For example, with 10
     * held the count goes 10 → 9 → 10 and the oldest dot is lost. The same object can be appended
     * twice, and the window then holds two references to it.
     */
    private void AddDottosrcDots(Dot dot)
    {
        if(buffer.Num_of_srcDot == MAX_SRC)
        {
            for(int i=0;i<MAX_SRC-1;i++)
            {
                buffer.srcDots[i] = buffer.srcDots[i+1];
            }
            buffer.Num_of_srcDot = MAX_SRC - 1;

        }
        buffer.srcDots[buffer.Num_of_srcDot] = dot;
        buffer.Num_of_srcDot ++;
    }
    /**
     * Delivers a dot and tracks the pen-up run. The run counts calls, not distinct objects, so one
     * pen-up object sent three times uses the whole allowance and a fourth consecutive pen-up is
     * discarded with no sign to the caller.
     */
    private void AddDottoeffectDots(Dot dot)
    {
        // Any non-up dot, a pen-down included, ends the run.
        if(dot.type == Dot.DotType.PEN_UP)
        {
            buffer.NumOfUpDot++;
        }else
        {
            buffer.NumOfUpDot = 0;
        }

        // more than three consecutive pen-up dots are dropped
        if(buffer.NumOfUpDot >3){
            // A dropped dot leaves PREDOT unchanged, so later re-sends of PREDOT still use the
            // last delivered dot.
            return;
        }
        buffer.PREDOT = dot;
        buffer.effectDots[0] = dot;
        // The route comes from the field set by filter_api_put, not from anything in the dot.
        if (bIsOnline)
            Recv.onReceiveDot(buffer.effectDots[0]);
        else
            Recv.onReceiveOfflineStrokes(buffer.effectDots[0]);
    }
    /**
     * Straight-line distance in the dots' own coordinate unit, each coordinate being x + fx/128.
     * For example, (3 + 64/128, 4) to (0.5, 0) gives sqrt(3² + 4²) = 5. Every gap threshold in the
     * judge routines (0.25, 1, 4, 8, and so on) is in this unit.
     */
    private float dis(Dot p1,Dot p2)
    {
        float p1x , p2x ,p1y,p2y;
        float distance = 0;
        p1x = p1.x +  (float)p1.fx / 128;
        p2x = p2.x +  (float)p2.fx / 128;
        p1y = p1.y +  (float)p1.fy / 128;
        p2y = p2.y +  (float)p2.fy / 128;

        distance = (float) Math.sqrt(Math.pow(p1x - p2x, 2) + Math.pow(p1y- p2y, 2));
        return distance;
    }

    /**
     * Angle in degrees at the middle point p2, between p1 and p3, from the law of cosines. A value
     * near 180 means the three points lie on a straight run, and a value near 0 means the path
     * goes out to p2 and comes straight back, which is the spike the filters look for. Example:
     * (0,0), (5,0), (0,0.1) gives ab = 5, bc ≈ 5.001 and ac = 0.1, so the cosine is about 0.9998,
     * or roughly 1 degree.
     */
    private float angle(Dot p1,Dot p2,Dot p3)
    {
        float ab = 0;
        float ac = 0;
        float bc = 0;
        float angle = 0;

        ab = dis(p1,p2);
        ac = dis(p1,p3);
        bc = dis(p2,p3);

        // If p2 coincides with p1 or p3, the quotient is 0/0, so the result is NaN. Every < or >
        // test on it in the callers is then false, and that rule does not fire.
        angle = (float) Math.acos((ab*ab + bc*bc -ac*ac) / (2*ab*bc));
        // Converts radians using 3.1415 in place of pi, so a straight line reports slightly more
        // than 180.
        return angle*180/3.1415f;
    }

    /**
     * Runs when the window reaches exactly five dots, just before judge, and names them dot1..dot5
     * oldest first. After fixing page IDs it repairs the start of the stroke. Some rules pull dot1
     * onto dot2 when it sits far from the rest, some pull dot2 onto dot3 when it stands out, and a
     * few pull dot2 and dot3 onto dot4. It releases only dot1 and dot2, and judge then takes dot3
     * as its centre.
     */
    private void judgefirst()
    {

        int srcind = 0;
        Dot dot1 ;
        Dot dot2;
        Dot dot3;
        Dot dot4;
        Dot dot5;
        float d21,d11,d31,d41;
        float a21,a11,a31;


        srcind = buffer.Num_of_srcDot;
        dot3 = buffer.srcDots[srcind-3];
        dot2 = buffer.srcDots[srcind-4];
        dot1 = buffer.srcDots[srcind-5];
        dot4 = buffer.srcDots[srcind-2];
        dot5 = buffer.srcDots[srcind-1];


        // d21 is dot1→dot2, d11 is dot2→dot3, d31 is dot3→dot4 and d41 is dot4→dot5, while a21,
        // a11 and a31 are the angles at dot2, dot3 and dot4. They are computed once and not
        // refreshed after dots move, so later rules still test the original geometry, while the
        // inline dis and angle calls in some conditions see the moved positions.
        d21 = dis(dot1,dot2);
        d11 = dis(dot2,dot3);
        d31 = dis(dot3,dot4);
        d41 = dis(dot4,dot5);
        a21 = angle(dot1,dot2,dot3);
        a11 = angle(dot2,dot3,dot4);
        a31 = angle(dot3,dot4,dot5);

        //judge page id
        if ((dot1.PageID != dot2.PageID) && (dot2.PageID == dot3.PageID))
        {
            // A dot1 that disagrees with an agreeing dot2 and dot3 takes their page. The next test
            // then gives dot2 dot1's page when only dot2 disagrees.
            dot1.PageID = dot3.PageID;
        }
        if ((dot1.PageID != dot2.PageID) && (dot1.PageID == dot3.PageID))
        {
            dot2.PageID = dot1.PageID;
        }

        //judge first changed


        if (((d21 > d11*20) || (d21 > d11*10 && a21 < 120)) && (d21 > d31*10))
        {
            // This group fires when the first gap d21 dwarfs the later gaps, and each rule pulls
            // dot1 onto dot2. For example, d21 = 5, d11 = 0.2 and d31 = 0.2 pass this first rule,
            // since 5 > 4 and 5 > 2. The rules are not exclusive, so a later match repeats or
            // overrides an earlier move.
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d21 > 8 && d11 < 8) && (a21 < 120 || d21 > d11*20))
        {
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d21 > 2) && (d21>d11*10) && (d21>d31*10) && (d11 < 0.1f) && (d31 < 0.1f))
        {
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d21 > 1) && (d21>d11*5) && (d21>d31*5) && (d21>d41*5))
        {
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d21 > d11*4) && (d21>d31*4))
        {
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d21 > d11*5) && (d31 < d11*3)  )
        {
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d21 > 2) && (d21>d11*3) && (d21>d31*3))
        {
            firstDotMod(dot1,dot2,dot3);
        }


        // From here the rules target dot2: both of its gaps are long, or the path turns back
        // sharply at it (small a21), and firstDotMod(dot2, dot3, dot4) puts it onto dot3.
        if ((d21 > 8) && (d11 > 8))
        {
            firstDotMod(dot2,dot3,dot4);
        }
        if ((d21 > 4) && (d11 > 4))
        {
            if(d21 > d31*10 && d11 > d31*10 && d31 < 0.5f)
            firstDotMod(dot2,dot3,dot4);
        }
        if ((d21 > 2) && (d11 > 2))
        {
            if(d21 > d31*10 && d11 > d31*10 && d31 < 0.1f && a21 < 30)
            firstDotMod(dot2,dot3,dot4);
        }
        if ((d21 > 1))
        {
            if(d21 > d31*10 && d11 > d31*10 && d31 < 0.05f && d11 > 1 && a21 <30 )
            firstDotMod(dot2,dot3,dot4);
        }
        if ((d21 > d31*5) && (d11 > d31*5)  && (a21 < 90))
        {
            if((d21 > d41*5) && (d11 > d41*5))
            firstDotMod(dot2,dot3,dot4);
        }
        if ((d21 > d31*5) && (d11 > d31*5) && (a21 < 60 ))
        {
            firstDotMod(dot2,dot3,dot4);
        }
        // dot1 is closer to dot3 than to dot2 and the bend at dot2 is sharp, so dot2 is an
        // excursion and goes onto dot3.
        if ((dis(dot1,dot3) < d21) && (dis(dot1,dot3) < d11) && a21 < 30)
        {
            firstDotMod(dot2,dot3,dot4);
        }
        if ((angle(dot1,dot3,dot4) > 120) && a21 < 90 )
        {
            firstDotMod(dot2,dot3,dot4);
        }
        // A long middle gap with short neighbours. dot2 is pulled onto dot3 first, and dot1 then
        // onto the moved dot2, so both end next to dot3. Reversing the two calls would leave dot1
        // where dot2 used to be.
        if ((d11 > 2) && (d11>d21*10) && d21 < 0.1f && (d11 > d31*10))
        {
            firstDotMod(dot2,dot3,dot4);
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d11 > 2) && (d11>d21*4) && (d11>d31*4) &&  a11 < 90)
        {
            firstDotMod(dot2,dot3,dot4);
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d11 > 1) && (d11>d21*10) && (d11>d31*10) &&  (a21 < 150) && (a11 < 150))
        {
            firstDotMod(dot2,dot3,dot4);
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d11 > d21*5) && (d11 > d31*5) && (d11 > d41*5) &&  (a21 < 150) && (a11 < 150))
        {
            firstDotMod(dot2,dot3,dot4);
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d11 > d21*10) && (d11 > d31*10) && (d11 > d41*10) )
        {
            firstDotMod(dot2,dot3,dot4);
            firstDotMod(dot1,dot2,dot3);
        }



        // dot2 and dot3 lie very close together but far from both dot1 and dot4. The pair is
        // treated as the stray cluster and both are placed on dot4, while dot1 stays where it is.
        if (d21 > 4)
        {
            if ((d21 > d11*10) && (d31 > d11*10) && (d31 > 4) && (d11 < 0.5f))
            {
                firstDotMod(dot3,dot4,dot5);
                firstDotMod(dot2,dot4,dot5);
            }
        }
        if (d21 > 2)
        {
            if ((d21 > d11*10) && (d31 > 2) && (d31 > d11*10) && (d11 < 0.5f) && angle(dot1,dot2,dot4) < 30)
            {
                firstDotMod(dot3,dot4,dot5);
                firstDotMod(dot2,dot4,dot5);
            }
        }
        if (d21 > d11*5)
        {
            if ((d21 > d41*5) && (d31 > d11*5) && (d31 > d41*5) && angle(dot1,dot2,dot4) < 30)
            {
                firstDotMod(dot3,dot4,dot5);
                firstDotMod(dot2,dot4,dot5);
            }
        }



        // Only one of these branches runs. A long first gap chooses between moving dot2 alone and
        // moving dot3 and dot2 onto dot4; otherwise a long middle gap moves dot2 and then dot1.
        if (d21 > 4)
        {
            if (d11 > 8 && a21 < 60)
                firstDotMod(dot2,dot3,dot4);
            else if (d31 > 4 && (angle(dot1,dot2,dot4) < 60 || angle(dot1,dot3,dot4) < 60))
            {
                firstDotMod(dot3,dot4,dot5);
                firstDotMod(dot2,dot4,dot5);
            }
        }
        else if ((d11 > 8) && (d31 < 8) && (a21 < 120 || (d11>d21*5) && (d11>d31*5)))
        {
            firstDotMod(dot2,dot3,dot4);
            firstDotMod(dot1,dot2,dot3);
        }
        if ((d21 > 4) && (d11 > 4) && a21 < 120 && angle(dot1,dot3,dot4) > 150)
        {
            firstDotMod(dot2,dot3,dot4);
        }
        if ((d21 > 2) && (d11 > 2) && dis(dot1,dot3) < 0.1f && a21 < 30)
        {
            firstDotMod(dot2,dot3,dot4);
        }
        // Every gap is over 0.5 and the angles at dot2 and dot3 toward dot1 and the later dots are
        // all under 60. dot3 goes onto dot4, and dot2 then onto the moved dot3.
        if ((d21 > 0.5f) && (d11 > 0.5f) && (d31 > 0.5f) && (a31 < 150) && (angle(dot1,dot2,dot4) < 60) && (angle(dot1,dot3,dot4) < 60) && (angle(dot1,dot2,dot5) < 60) && (angle(dot1,dot3,dot5) < 60))
        {
            firstDotMod(dot3,dot4,dot5);
            firstDotMod(dot2,dot3,dot4);
        }
        // 三角形
        if ((d21 > 0.4f && d21 < 4) && (d11 > 0.2f && d11 < 4))
        {
            if ((a21 < 135 && a21 > 90) && (a11 < 150) && (a31 < 150) && (angle(dot1,dot3,dot4) > 150))
            {
                firstDotMod(dot2,dot3,dot4);
            }
            if ((a21 > 30 && a21 < 90) && (angle(dot1,dot3,dot4) > 150) && (a11 < 120))
            {
                firstDotMod(dot2,dot3,dot4);
            }
            if ((d21 < 1) && (d11 < 1) && (a21 > 30 && a21 < 60))
            {
                firstDotMod(dot2,dot3,dot4);
            }
            if ((a21< 30) && (dis(dot1,dot3) < 1)  && (angle(dot1,dot3,dot4) < 120) && (a11 < 150))
            {
                firstDotMod(dot2,dot3,dot4);
            }

        }

        // Last checks on dot1. A first gap over ten times d11, or over five times it with a bend
        // under 120 degrees, snaps dot1 onto dot2 as it stands after any earlier moves.
        if( (d21 > 10*d11 ) ||   ( (d21 > d11*5) && (a21 < 120 ) ))
        {
            firstDotMod(dot1,dot2,dot3);
        }


        if ((((d21 > 10*d11) && (d11 > 0.015f)) ||  (a21 < 120 ))
                && ((d21 > d11*4) || (a11 > 150))
                && (d21 > 0.05f) && (d11 > 0.05f))
        {
            firstDotMod(dot1,dot2,dot3);
        }
        if ( (d21 > 0.1f) && (d11 > 0.25f) && (d21 < 1) && (d11 < 1)  && (d31 < 1)   && (a21 < 90) && (a11 > 150) && (angle(dot1,dot3,dot4) < 120) )
        {
            firstDotMod(dot1,dot2,dot3);

        }

        // dot1 and dot2 were edited in place, so storing them back keeps the slots pointing at the
        // same objects.
        buffer.srcDots[srcind-5] = dot1;
        buffer.srcDots[srcind-4] = dot2;
        // Releases the first two dots. dot3, dot4 and dot5 stay in the window, possibly already
        // moved, for judge and the calls after it.
        AddDottoeffectDots(dot1);
        AddDottoeffectDots(dot2);

    }



    /**
     * Decides the fate of the centre of the last five raw dots (dot0..dot4, with centre dot2 at
     * index count-3) and releases it. Rules are tried in order and the first match returns. Tight
     * or straight runs pass dot2 unchanged, spikes collapse dot2 onto dot1 (sometimes dot3 too),
     * and a long jump between dot2 and dot3 splits the stroke. Each call releases dot2 once,
     * except a split, which releases it three times as a pen-up.
     */
    private void judge()
    {
        int srcind = 0;
        Dot dot0;
        Dot dot1 ;
        Dot dot2;
        Dot dot3;
        Dot dot4;
        float d21,d11,d31,d41;
        float a21,a11,a31;



        // Runs after every move once five or more dots are held, so the centre is one past the dot
        // released last time. With ten held, the window has slid and the indices stay 5..9.
        srcind = buffer.Num_of_srcDot;
        dot2 = buffer.srcDots[srcind-3];
        dot1 = buffer.srcDots[srcind-4];
        dot0 = buffer.srcDots[srcind-5];
        dot3 = buffer.srcDots[srcind-2];
        dot4 = buffer.srcDots[srcind-1];


        // d21 is dot0→dot1, d11 is dot1→dot2, d31 is dot2→dot3 and d41 is dot3→dot4, while a21,
        // a11 and a31 are the angles at dot1, dot2 and dot3.
        d21 = dis(dot0,dot1);
        d11 = dis(dot1,dot2);
        d31 = dis(dot2,dot3);
        d41 = dis(dot3,dot4);
        a21 = angle(dot0,dot1,dot2);
        a11 = angle(dot1,dot2,dot3);
        a31 = angle(dot2,dot3,dot4);

        // If dot1 and dot3 share a page and dot2 matches neither, dot2 takes dot0's page.
        if((dot1.PageID == dot3.PageID) && (dot2.PageID != dot1.PageID) && (dot2.PageID != dot3.PageID) )
        {
            dot2.PageID = dot0.PageID;
            buffer.srcDots[srcind-3] = dot2;
        }

        // Every gap is under 0.25, so the dots are too close together for a spike to matter and
        // dot2 is released unchanged.
        if((d21 < (0.25))  && (d11 < (0.25)) && (d31 < (0.25)) && (d41 < (0.25)) )
        {
            AddDottoeffectDots(dot2);
            return;
        }
        // Gaps under 2 with all three angles over 160 degrees form a nearly straight run, which is
        // also released unchanged.
        if( (d21 < 2)  && (d11 < 2) &&
                (d31 < 2) && (d41 < 2) &&
                (a21 > 160) && (a11 > 160) && (a31 >160) )
        {
            AddDottoeffectDots(dot2);
            return;
        }

        // Spike rules: dot2 is far from both neighbours and the path turns back at it, so
        // lastDotMod(dot0, dot1, dot2) puts dot2 on dot1. Example: dot0 = (0,0), dot1 = (1,0),
        // dot2 = (6,0.5) and dot3 = (2,0) give d11 ≈ 5.02, d31 ≈ 4.03 and a11 ≈ 1.4 degrees, so
        // dot2 becomes (1,0). Because dot2 stays in the window, the next call sees the corrected
        // position as its dot1.
        if((d11 > 4)  && (d31 > 4) && (a11 < 30)   )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if((d11 > 2)  &&   (d31 > 2) && (a11 < 30)   &&
                (d11 > d21*10) && (d31 > d41*10)  )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        if((d11 > 2)  && (d31 > 2) && (dis(dot1,dot3) < 0.5f) )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if((d11 > 1)  && (d31 > 1) && (d11 > d21*10) && (d31 > d41*10)  && (d21 < 0.1f) && (d41 < 0.1f) && (a11 < 30) && (angle(dot0,dot2,dot4) < 30)   )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if((d11 > 1)  && (d31 > 1) && (d11 > d21*10) && (d31 > d41*10)    && (a11 < 45) && (angle(dot0,dot2,dot4) < 45)    )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if((d11 > d21*10)  && (d31 > d41*10) && (a11 < 90)  )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if((d11 > d21*5)  && (d31 > d41*5) && (a11 < 60) )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if((d11 > dis(dot1,dot3)) && (d31 >dis(dot1,dot2)) && (a11 < 30) )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        if( (( (angle(dot0,dot1,dot3) > 150) || (angle(dot1,dot3,dot4) > 150))) && (a11 < 30))
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( (a21 < 150)  && (a31 < 150) && (a11 < 30))
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        if(( d11 > d21  ) && (d31 > d41)  && ((angle(dot0,dot1,dot3) > 150) || (angle(dot1,dot3,dot4) > 150)) && (a11 < 90))
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind-3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        if((a11 < 30)  && (angle(dot0,dot1,dot3) > 150 || angle(dot0,dot1,dot4) > 150 || angle(dot0,dot3,dot4) > 150 || angle(dot1,dot3,dot4) > 150)  )
        {
            lastDotMod(dot0, dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( (a11 < 60) && (dis(dot1, dot3) < d11) && (dis(dot1, dot3) < d31) && (d11 > d21) &&  (d31 > d21)  )
        {
            lastDotMod(dot0, dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        // dot1 and dot3 are closer to each other than either is to dot2, and the bend at dot2 is
        // sharp, so dot2 is an excursion and collapses onto dot1.
        if( (a11 < 30) && (dis(dot1, dot3) < d11) && (dis(dot1, dot3) < d31) )
        {
            lastDotMod(dot0, dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        if( (d11 > d21  ) && (d31 > d41)  && (a11 < 45) )
        {
            lastDotMod(dot0, dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        // 笔端、笔锋两个点 重置
        if( (d11 >8) && (d31 < 1) && (d41 >8 ) )
        {
            // A short pair dot2, dot3 stands away from both dot1 and dot4. dot2 goes onto dot1,
            // and dot3 then onto the moved dot2. dot3 is not released here; it stays in the window
            // and becomes the next centre already corrected.
            lastDotMod(dot0, dot1,dot2);
            lastDotMod(dot1, dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        // The same double collapse with smaller gap thresholds, now also requiring a sharp angle
        // at dot2 between dot1 and dot4.
        if( (d11 >4) && (d31 < 1) && (d41 >4 ) && angle(dot1,dot2,dot4) < 30)
        {
            lastDotMod(dot0, dot1,dot2);
            lastDotMod(dot1, dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( (d11 >2) && (d31 < 0.5f) && (d41 >2 ) && angle(dot1,dot2,dot4) < 30)
        {
            lastDotMod(dot0, dot1,dot2);
            lastDotMod(dot1, dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( (d11 >1) && (d31 < 0.2f) && (d41 >1 ) && angle(dot1,dot2,dot4) < 30)
        {
            lastDotMod(dot0, dot1,dot2);
            lastDotMod(dot1, dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( (d11 >d21*5) && (d11 >d31*5 ) && (d41 > d31*5) && angle(dot1,dot2,dot4) < 60 && angle(dot1,dot3,dot4) < 60 )
        {
            lastDotMod(dot0, dot1,dot2);
            lastDotMod(dot1, dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( (d11 >d21*5) && (d11 >d31*10 ) && (d41 > d31*10) && (angle(dot1,dot2,dot4) < 120) && (angle(dot1,dot3,dot4) < 120) )
        {
            lastDotMod(dot0, dot1,dot2);
            lastDotMod(dot1, dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( (angle(dot1,dot2,dot4) < 90) && (angle(dot1,dot3,dot4) < 90)  && (d11 >d31*5) && (d41 >d31*5 )  )
        {
            lastDotMod(dot0, dot1,dot2);
            lastDotMod(dot1, dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        // Split rules: the gap dot2→dot3 is far longer than its neighbours. For example, d11 =
        // 0.1, d31 = 3 and d41 = 0.2 pass this first one. The stroke ends at dot2, and a new one
        // starts at dot3.
        if( (d31 > 2) && (d31 > d11*10) && (d11 < 0.5f) &&  (d31 > d41*10) &&(d41 < 0.5f))
        {
            // dot2 is released three times as a zero-force pen-up, with its Counter raised between
            // sends. This uses the whole run of three pen-ups that AddDottoeffectDots lets
            // through.
            dot2.force = 0;
            dot2.type = Dot.DotType.PEN_UP;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);

            // The window restarts with just dot3, now a pen-down, and dot4, so judgefirst runs
            // again once it is back to five dots.
            dot3.type = Dot.DotType.PEN_DOWN;
            buffer.Num_of_srcDot = 0;
            AddDottosrcDots(dot3);
            AddDottosrcDots(dot4);
            return;
        }

        if( (d31 > 1) && (d31 > d11*10) && (d11 < 0.2f) && (d31 > d41*10) && (d41 < 0.2f))
        {
            dot2.force = 0;
            dot2.type = Dot.DotType.PEN_UP;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);

            dot3.type = Dot.DotType.PEN_DOWN;
            buffer.Num_of_srcDot = 0;
            AddDottosrcDots(dot3);
            AddDottosrcDots(dot4);
            return;
        }

        if( (d31 > 1) && (d31 > d11*5) && (d31 > d41*5) && (a11 < 90))
        {
            dot2.force = 0;
            dot2.type = Dot.DotType.PEN_UP;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);

            dot3.type = Dot.DotType.PEN_DOWN;
            buffer.Num_of_srcDot = 0;
            AddDottosrcDots(dot3);
            AddDottosrcDots(dot4);
            return;
        }



        if( (d31 > d21*5) && (d31 > d11*5) && (d31 > d41*5) && (angle(dot0,dot1,dot3) < 120))
        {
            dot2.force = 0;
            dot2.type = Dot.DotType.PEN_UP;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);

            dot3.type = Dot.DotType.PEN_DOWN;
            buffer.Num_of_srcDot = 0;
            AddDottosrcDots(dot3);
            AddDottosrcDots(dot4);
            return;
        }
        if( (d31 > d21*5) && (d31 > d11*5) && (d31 > d41*5) && (d31 > 1))
        {
            dot2.force = 0;
            dot2.type = Dot.DotType.PEN_UP;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter + 1;
            AddDottoeffectDots(dot2);

            dot3.type = Dot.DotType.PEN_DOWN;
            buffer.Num_of_srcDot = 0;
            AddDottosrcDots(dot3);
            AddDottosrcDots(dot4);
            return;
        }

        // After the spike and split rules, a short and straight run passes dot2 unchanged.
        if( ( (a21 > 160) && (a11 > 160) && (a31 >160)) && (d21 < 0.5) && (d11 < 0.5) && (d31 < 0.5) && (d41 < 0.5))
        {
            AddDottoeffectDots(dot2);
            return;
        }
        if( (d21 < 0.016f) && (a11 > 120) && (d31 < 1) && (d31 < d41*10) && (d11 < 1))
        {
            AddDottoeffectDots(dot2);
            return;
        }
        // Inside this region every gap is under 2, and several shape tests accept dot2 as it is.
        // If none matches, control goes on to the rules below.
        if((d21       < 2) &&     (d11 <  2) &&
                (d31       < 2) &&     (d41 <  2))
        {
            if(angle(dot0,dot2,dot4) < 90 && a11 > 120)
            {
                AddDottoeffectDots(dot2);
                return;
            }
            if(angle(dot0,dot2,dot4) < 60 && a11 > 90)
            {
                AddDottoeffectDots(dot2);
                return;
            }
            if( (angle(dot0,dot2,dot4) < 60)  && (a21 > 150) && (a31 > 150))
            {
                AddDottoeffectDots(dot2);
                return;
            }

            if ( (a11 > (angle(dot0,dot2,dot3))) &&
                    (a11 > (angle(dot1,dot2,dot4)) &&
                            (angle(dot0,dot2,dot4) < 90 )))
            {
                AddDottoeffectDots(dot2);
                return;
            }

            if ( (a21 > 150) & (angle(dot0,dot2,dot4) > 150 ) && (a31 < 90) )
            {
                AddDottoeffectDots(dot2);
                return;
            }
            if (  (a11 > 160) && ((a21 > 150) || (a31 > 150))  )
            {
                AddDottoeffectDots(dot2);
                return;
            }
        }




        // A single very long gap dot2→dot3, over 8 and over 20 times every other gap, also splits
        // the stroke.
        if((d11 < 2)  && (d31 >8 ) && (d41 < 2)  && (d11 < 1 || (d41 < 1)    ) && (d31 > d21*20) && (d31 > d11*20) && (d31 > d41*20)  )
        {
            dot2.force = 0;
            dot2.type = Dot.DotType.PEN_UP;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter+1;
            AddDottoeffectDots(dot2);
            dot2.Counter = dot2.Counter+1;
            AddDottoeffectDots(dot2);

            dot3.type = Dot.DotType.PEN_DOWN;
            buffer.Num_of_srcDot = 0;
            AddDottosrcDots(dot3);
            AddDottosrcDots(dot4);
            return;
        }
        // Medium gaps: d11 and d31 under 4 and not both tiny. The angle at dot2 is weighed against
        // the angles at its neighbours and against wider triangles such as dot0-dot1-dot3. A sharp
        // a11 with straight surroundings collapses dot2 onto dot1, while some other shapes release
        // it unchanged.
        if((d21 > 0.016f) && (d11 < 4) && (d31 < 4)
                && ((d11 > 0.1f && d31 > 0.1f) || (d11 > 1 && d31 > 0.02f) || (d31 > 1 && d11 > 0.02f)) )
        {
            if( (a11 < 30) && ((a21 > 150) || (a31 > 150 )) && ((angle(dot0,dot1,dot4) < 60) || (angle(dot0,dot3,dot4) < 60 ))  )
            {
                buffer.srcDots[srcind - 3] = dot2;
                AddDottoeffectDots(dot2);
                return;
            }
            if( (a11 < 30) && ( (a21 < 120) || (a31 < 120)  )   )
            {
                lastDotMod(dot0,dot1,dot2);
                buffer.srcDots[srcind - 3] = dot2;
                AddDottoeffectDots(dot2);
                return;
            }
            if(   ( (a31 > a11) && (a11 > 30)  && (a11 < 60 ))  &&
                    (  (a21 < 120 ) || (a31 < 120) ||
                            ( (a21 < 150) && (a31 < 150)  &&   (  (angle(dot0,dot1,dot3) > 135) || (angle(dot0,dot1,dot4) > 135) ||(angle(dot0,dot3,dot4) > 135) || (angle(dot1,dot3,dot4) > 135)   )  )
                    )
            )
            {
                lastDotMod(dot0,dot1,dot2);
                buffer.srcDots[srcind - 3] = dot2;
                AddDottoeffectDots(dot2);
                return;
            }
            // Entered when a31 is over 75 and a11 is smaller than a31 or a21. Each inner rule
            // covers an a11 band (90–120, 120–150, 60–120 and so on) with its own straightness
            // tests.
            if(   (  a31 > 75) && (  (a11 < a31) || (a11 < a21)  )  )
            {
                if(  (a11 > 90) && (a11 < 120) &&  (  ((a21 > 150 ) || (a31 > 150)) &&
                        ((angle(dot0,dot1,dot4) < 90) || (angle(dot1,dot3,dot4) < 90)) )  )
                {
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }
                if(  (a11 > 90) && (a11 < 120) &&  (  ((a21 < 150 ) || (a31 < 150)) &&
                        (
                                (angle(dot0,dot1,dot3) > 150)||(angle(dot0,dot1,dot4) > 150) ||
                                        (angle(dot0,dot3,dot4) > 150)||(angle(dot1,dot3,dot4) > 150)
                        )
                )
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }
                if(   (a11 > 120) && (a11 < 150)  &&  (a21 < 150 ) && (a31 < 150)  &&
                        (angle(dot0,dot1,dot3) > 150) && (angle(dot1,dot3,dot4) > 150) &&
                        (angle(dot0,dot1,dot4) > 150) && (angle(dot0,dot3,dot4) > 150)
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }

                if( (a11 > 60) && (a11 < 120) && (a31 > 90) && (  (a21 < 150) || (a31 < 150)  ) &&
                        ( (angle(dot0,dot1,dot3) > 150) || (angle(dot0,dot1,dot4) > 150) ||
                                (angle(dot0,dot3,dot4) > 150) || (angle(dot1,dot3,dot4) > 150)   )
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }
                if( (a11 < 120) && (a11 > 60) && (a21 > 150) && (a31 > 150) &&
                        ((angle(dot0,dot1,dot3) > 160) || (angle(dot1,dot3,dot4) > 160))
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }
                if( (a11 < 90) && (  (a21 > 150) || (a31 > 150)   ) &&  ((angle(dot0,dot1,dot3) > 120) || (angle(dot1,dot3,dot4) > 120)   ))
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }

                if( (a11 < 150) && (a21 > 150) && (a31 > 150) &&
                        (angle(dot0,dot1,dot3) > 160) && (angle(dot0,dot1,dot4) > 160) &&
                        (angle(dot0,dot3,dot4) > 160) && (angle(dot1,dot3,dot4) > 160)
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }

                if( (a11 < 150) && ( (a21 > 150) || (a31 > 150)   ) &&
                        (angle(dot0,dot1,dot3) > 150) && (angle(dot0,dot1,dot4) > 150) &&
                        (angle(dot0,dot3,dot4) > 150) && (angle(dot1,dot3,dot4) > 150)
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }

                if( ((a11 > 150) && (a11 < 160) && (a21 > 160) && (a31 > 150) &&
                        (angle(dot0,dot1,dot3) > 160) && (angle(dot0,dot1,dot4) > 160)) ||

                        ((angle(dot0,dot3,dot4) > 160) && (angle(dot1,dot3,dot4) > 160))  )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }

                if(   ( (a11 < 150) &&  (angle(dot0,dot1,dot3) > 170)) ||
                        (angle(dot1,dot3,dot4) > 170 )
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }

                if( (d11 > 0.5f) && (d31 > 0.5f) && (a11 > 120) && (a11 < 160) &&
                        (((a21 < 150) || (a31 < 150)) )&&
                        ( (angle(dot0,dot1,dot3) > 160) &&
                        (angle(dot0,dot1,dot4) > 160) ||
                                                ((angle(dot0,dot3,dot4) > 160) &&
                                (angle(dot1,dot3,dot4) > 160))

                )
                )
                {
                    lastDotMod(dot0,dot1,dot2);
                    buffer.srcDots[srcind - 3] = dot2;
                    AddDottoeffectDots(dot2);
                    return;
                }
            }
            // Fallback inside the medium-gap region: a bend under 60 with both gaps under 1
            // collapses dot2.
            if( (a11 < 60) && (d11 < 1) && (d31 < 1) )
            {
                lastDotMod(dot0,dot1,dot2);
                buffer.srcDots[srcind - 3] = dot2;
                AddDottoeffectDots(dot2);
                return;
            }

        }
        // Long gaps on both sides of dot2 with an angle between 60 and 120 at it: dot2 collapses
        // onto dot1.
        if((d11 > 4) && (d31 > 4) &&  (a11 > 60 ) && (a11 < 120) &&
                ( ((angle(dot0,dot1,dot3) > 150)||(angle(dot0,dot1,dot4) < 150)) ||
                        ((angle(dot0,dot3,dot4) > 150)||(angle(dot1,dot3,dot4) > 150))
                )
        )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if((d11 > 4) && (d31 > 4) &&  (a11 < 60)  && (d21 < 1) && (d41 < 1)  )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }


        // dot2 and dot3 are both far out while dot0 and dot1 are close. Both are collapsed: dot2
        // onto dot1, then dot3 onto the new dot2.
        if(      ((d11 > 4) &&  (d21 < 1) && (d31 > 4)) &&
                (angle(dot0,dot1,dot4) > 120)
        )
        {
            lastDotMod(dot0,dot1,dot2);
            lastDotMod(dot1,dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }
        if( ( (d11 > 4) || (d31 > 4) ) &&
                (a11 < 90)&&
                ( (angle(dot0,dot1,dot3) > 150)||(angle(dot0,dot1,dot4) < 150) ||
                        (angle(dot0,dot3,dot4) > 150)||(angle(dot1,dot3,dot4) > 150)
                )
        )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }

        if( (d11 > dis(dot1,dot3)) && (d31 > dis(dot1,dot2)) && (a11 <30)  )
        {
            lastDotMod(dot0,dot1,dot2);
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }


        // dot2 and dot3 both sit at sharp angles off the line from dot1 to dot4, so both collapse.
        if( (angle(dot1,dot2,dot4) < 30) && (angle(dot1,dot3,dot4) < 30)  )
        {
            lastDotMod(dot0,dot1,dot2);
            lastDotMod(dot1,dot2,dot3);
            buffer.srcDots[srcind - 2] = dot3;
            buffer.srcDots[srcind - 3] = dot2;
            AddDottoeffectDots(dot2);
            return;
        }


        // No rule matched, so dot2 is released as it is.
        AddDottoeffectDots(dot2);


    }

    /**
     * Finishes a stroke that ended with five or fewer dots in the window, the closing pen-up
     * included, choosing a branch by the count. None of these dots was released before, since
     * judge only starts at five. It mends them with the same move helpers, sometimes by rebinding
     * a local name to a neighbour so that one object is stored and released twice. It then marks
     * the first dot as a pen-down and the last as a pen-up and releases them all.
     */
    private void judgeless()
    {
        Dot dot0;
        Dot dot1 ;
        Dot dot2;
        Dot dot3;
        Dot dot4;
        float d01,d12,d23,d34;
        float a012,a123,a234;

        // A single dot releases nothing.
        if(buffer.Num_of_srcDot == 1)
        {
            return;
        }

        else if (buffer.Num_of_srcDot == 2)
        {
            dot1 = buffer.srcDots[0];
            dot2 = buffer.srcDots[1];
            // When the two dots are more than 0.005 apart, nothing is released for this stroke.
            // Closer ones are released as a pen-down followed by a zero-force pen-up.
            if(dis(dot1,dot2) > 0.005f)
            {

                dot1.type = Dot.DotType.PEN_DOWN;
                dot1.type = Dot.DotType.PEN_UP;
                dot1.force = 0;
                return;
            }
            else
            {
                dot1.type = Dot.DotType.PEN_DOWN;
                dot2.type = Dot.DotType.PEN_UP;
                dot2.force = 0;

                buffer.srcDots[0] = dot1;
                buffer.srcDots[1] = dot2;
                AddDottoeffectDots(dot1);
                AddDottoeffectDots(dot2);
                return;
            }

        }

        else if (buffer.Num_of_srcDot == 3)
        {
            // Three dots. A gap over 2 and over ten times the other makes the far dot's name point
            // at the middle dot, so that object is stored and released in its place.
            dot1 = buffer.srcDots[0];
            dot2 = buffer.srcDots[1];
            dot3 = buffer.srcDots[2];
            d01 = dis(dot1,dot2);
            d12 = dis(dot2,dot3);
            a012 = angle(dot1,dot2,dot3);

            if(d01 > 2)
            {
                if(d01 > d12*10)
                {
                    dot2.Counter = dot2.Counter -1;
                    dot1 = dot2;
                }
            }
            if(d12 > 2)
            {
                if(d12 > d01*10)
                {
                    dot2.Counter = dot2.Counter +1;
                    dot3 = dot2;
                }
            }
            if(d01 > 2  && d12 > 2)
            {
                dot1.Counter = dot1.Counter +1;
                dot2 = dot1;
            }

            // If one gap is over five times the other, dot1, dot2 and dot3 all end up naming one
            // object. The final lines set PEN_DOWN and then PEN_UP on it, so that object is
            // released three times as a zero-force pen-up. Example: d01 = 5 and d12 = 0.3 first
            // bind dot1 to the middle dot (Counter -1), then this block adds 3, for a net +2.
            if( (d01 > (d12*5)) || (d12 > (d01*5)) )
            {


                dot1.Counter = dot1.Counter +1;
                dot1.type = Dot.DotType.PEN_UP;
                dot1.force = 0;
                dot1.Counter = dot1.Counter +2;
                dot1.type = Dot.DotType.PEN_UP;
                dot1.force = 0;
                dot2 = dot1;
                dot3 = dot2;
            }


            // Nested by which gaps exceed 1. firstDotMod pulls dot1 onto dot2, and lastDotMod
            // pulls dot3 onto dot2, when the bend at dot2 is sharp.
            if(d01 > 1)
            {
                if(d12 < 1)
                {
                    if( (a012 < 120 )  &&  (d01 > (d12*5))    )
                    {
                        firstDotMod(dot1,dot2,dot3);
                    }
                }else
                {
                    if((a012 < 120 ) && Math.abs(d01-d12) < 1 || (a012 < 30 ))
                    {
                        lastDotMod(dot1,dot2,dot3);
                    }
                }

            }else if(d12 >  1)
            {
                if(    ( (a012 < 150 ) && (d12 > (d01*5))    )  ||
                        (  (d01 < 1) && (d12 > (10*d01)))    )

                {
                    lastDotMod(dot1,dot2,dot3);
                }

            }else
            {
                if((a012 < 120 ) && (d01 > (d12*10)))
                {
                    firstDotMod(dot1,dot2,dot3);
                }
                if((a012 < 120 ) && (d12 > (10*d01)))
                {
                    lastDotMod(dot1,dot2,dot3);
                }

            }
            if( (d01       > (d12*5)) &&     (a012 <  90) &&
                    (d12 <  1  ))
            {
                lastDotMod(dot1,dot2,dot3);
            }
            if( (d12 > (5*d01)) &&     (a012 <  90) &&
                    (d01 <  1  ))
            {
                firstDotMod(dot1,dot2,dot3);
            }

            // The last dot ends the stroke with force 0. Where names share an object, the later
            // type assignment wins.
            dot1.type = Dot.DotType.PEN_DOWN;
            dot3.type = Dot.DotType.PEN_UP;
            dot3.force = 0;

            buffer.srcDots[0] = dot1;
            buffer.srcDots[1] = dot2;
            buffer.srcDots[2] = dot3;

            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);

            return;
        }
        else if (buffer.Num_of_srcDot == 4)
        {
            // Four dots, handled the same way: the first dot can be replaced by the second, and
            // gaps and bends decide which end or middle moves.
            dot0 = buffer.srcDots[0];
            dot1 = buffer.srcDots[1];
            dot2 = buffer.srcDots[2];
            dot3 = buffer.srcDots[3];
            d01 = dis(dot0,dot1);
            d12 = dis(dot1,dot2);
            d23 = dis(dot2,dot3);
            a012 = angle(dot0,dot1,dot2);
            a123 = angle(dot1,dot2,dot3);



            if(d01 > 1)
            {
                if(d01 > d12*10 && d01 > d23)
                {
                    dot1.Counter = dot1.Counter -1;
                    dot0 = dot1;
                }
            }

            if(d01 > d12 )
            {
                if(d01 > 4)
                {
                    firstDotMod(dot0,dot1,dot2);
                }
            }
            if(d12 > d01 )
            {
                if(d12 > 4)
                {
                    lastDotMod(dot0,dot1,dot2);
                }
            }
            // A bend under 30 between two gaps over 1 rebinds the later name to the earlier dot.
            // The spike is replaced by a second reference to its predecessor, not moved.
            if(d01 > 1  && d12 > 1  )
            {
                if(a012 < 30)
                {
                    dot0.Counter = dot0.Counter +1;
                    dot1 = dot0;
                }

            }
            if(d12 > 1  && d23 > 1 )
            {
                if(a123 < 30)
                {
                    dot1.Counter = dot1.Counter +1;
                    dot2 = dot1;
                }

            }
            if(d23 > 1  && (d23 > d01*10) && (d23 > d12*10) )
            {
                dot2.Counter = dot2.Counter +1;
                dot3 = dot2;
            }
            if((d23 > d01*5) && (d23 > d12*5) )
            {
                lastDotMod(dot1,dot2,dot3);
            }
            if((d01 > d12*5) && (d01 > d23*5) )
            {
                firstDotMod(dot0,dot1,dot2);
            }
            if((d12 > d01*5) && (d12 > d23*5) )
            {
                lastDotMod(dot0,dot1,dot2);
                lastDotMod(dot1,dot2,dot3);
            }




            if(  (d01  > 2) && (d01 > d12*10)  && (d01 >  d23 )  && (d12 < 0.1f) && (d23 < 0.1f) )
            {
                firstDotMod(dot0,dot1,dot2);
            }
            // A long middle gap with short ends and a bend under 150, or a dominant middle gap,
            // makes dot1 a zero-force pen-up. The PEN_DOWN given to dot2 here is replaced by
            // PEN_UP at the end.
            if(d01 < 1)
            {
                if(d12 > 1)
                {
                    if(d23 < 1)
                    { if( (a012 < 150) || ( (d12>d01*10) &&  (d12>d23*10) ) )
                    {
                        dot1.force = 0;
                        dot1.type = Dot.DotType.PEN_UP;
                        dot2.type = Dot.DotType.PEN_DOWN;
                    }
                    }
                    else
                    {
                        if( (a123 < 80) )
                        {
                            lastDotMod(dot1,dot2,dot3);
                        }
                    }
                }
                else
                {
                    if( (a123 < 150) &&  (d23 > 1)  )
                    {
                        lastDotMod(dot1,dot2,dot3);
                    }
                }
            }else
            {
                if(d12 < 1)
                {
                    if(d23 < 1)
                    {
                        if( (a012 < 150)  )
                        {
                            firstDotMod(dot0,dot1,dot2);
                        }
                    }
                }else
                {
                    if(d23 < 1)
                    {
                        if( (a012 < 120) )
                        {
                            middleDotMod(dot0,dot1,dot2);
                        }
                    }
                    else
                    {
                        if( (a012 < 120) )
                        {
                            middleDotMod(dot0,dot1,dot2);
                        }
                        if( (a123 < 120) )
                        {
                            middleDotMod(dot1,dot2,dot3);
                        }
                    }
                }
            }

            if( (a012 < 120) && ( (angle(dot0,dot2,dot3) < 120)  || (d01 < 1))  && (a123 > 150)   )
            {
                firstDotMod(dot0,dot1,dot2);
            }


            if( (d01 < 1) && (d12 < 1) && (d23 < 1) &&  (a012 > 150)  && (a123 < 90) )
            {
                lastDotMod(dot1,dot2,dot3);
            }

            // dot2 ends the stroke: its Counter is raised and it becomes a zero-force pen-up. The
            // fourth slot and the fourth release reuse dot2, so the raw last dot is not released.
            dot0.type = Dot.DotType.PEN_DOWN;
            dot2.Counter = dot2.Counter +1;
            dot2.type = Dot.DotType.PEN_UP;
            dot2.force = 0;

            buffer.srcDots[0] = dot0;
            buffer.srcDots[1] = dot1;
            buffer.srcDots[2] = dot2;
            buffer.srcDots[3] = dot2;


            AddDottoeffectDots(dot0);
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);

            return;

        }else if (buffer.Num_of_srcDot == 5)
        {
            // Five dots. d01..d34 are the four gaps, and a012, a123 and a234 are the angles at
            // dot1, dot2 and dot3.
            dot0 = buffer.srcDots[0];
            dot1 = buffer.srcDots[1];
            dot2 = buffer.srcDots[2];
            dot3 = buffer.srcDots[3];
            dot4 = buffer.srcDots[4];
            d01 = dis(dot0,dot1);
            d12 = dis(dot1,dot2);
            d23 = dis(dot2,dot3);
            d34 = dis(dot3,dot4);
            a012 = angle(dot0,dot1,dot2);
            a123 = angle(dot1,dot2,dot3);
            a234 = angle(dot2,dot3,dot4);

            // The first gap is over 4 and over ten times the next two. The first slot takes the
            // second dot, marked as a pen-down with its Counter raised.
            if((d01 > 4) && (d01 > d12*10) &&  (d01 > d23*10)    )
            {
                // first changed
                dot1.type = Dot.DotType.PEN_DOWN;
                dot1.Counter = dot1.Counter +1;
                dot0 = dot1;
            }

            if((d01 > 4) && (d12 > 4)   )
            {
                if(a012 < 30)
                {
                    dot0.Counter = dot0.Counter + 1 ;
                    dot1 = dot0;
                }
            }

            if((d12 > 4) && (d23 > 4)   )
            {
                if(a123 <30)
                {
                    dot1.Counter = dot1.Counter + 1 ;
                    dot2 = dot1;
                }
            }
            if((d23 > 4) && (d34 > 4)   )
            {
                if(a234 < 30)
                {
                    dot2.Counter = dot2.Counter + 1 ;
                    dot3 = dot2;
                }
            }

            // The last gap dominates, so dot4's name moves to dot3, whose Counter rises. dot3 is
            // then released twice and the raw last dot is not released.
            if((d34 > 4) && (d34 > d23*10) && (d34 > d12*10))   // last changed
            {
                dot3.Counter = dot3.Counter + 1;
                dot4 = dot3;
            }
            if((d01 > d12*5) && (d01 > d23*5))
            {
                firstDotMod(dot0,dot1,dot2);
            }
            if((d34 > d12*5) && (d34 > d23*5))
            {
                lastDotMod(dot2,dot3,dot4);
            }
            // All four gaps are under 0.5, so all five dots are released as they are, without the
            // pen-down/pen-up marking applied at the end.
            if((d01 < 0.5f) && (d12 < 0.5f) && (d23 < 0.5f) && (d34 < 0.5f))
            {

                buffer.srcDots[0] = dot0;
                buffer.srcDots[1] = dot1;
                buffer.srcDots[2] = dot2;
                buffer.srcDots[3] = dot3;
                buffer.srcDots[4] = dot4;

                AddDottoeffectDots(dot0);
                AddDottoeffectDots(dot1);
                AddDottoeffectDots(dot2);
                AddDottoeffectDots(dot3);
                AddDottoeffectDots(dot4);

                return;
            }

            // A decision tree on which gaps are under 1. Each leaf applies first, middle or last
            // moves depending on the bend angles, and ANGLE-60 here is 80 degrees.
            if(d01 < 1)
            {
                if(d12 < 1)
                {
                    if(d23 < 1)
                    {
                        if(d34 < 1)
                        {
                            if(a012 < 120)
                            {
                                if(angle(dot0,dot2,dot3) > 120)
                                {
                                    firstDotMod(dot1,dot2,dot3);
                                }
                                if(a123 > ANGLE && angle(dot0,dot1,dot2) < 120)
                                {
                                    firstDotMod(dot0,dot1,dot2);
                                }
                            }
                            if(a234 < 120)   //last changed
                            {
                                if((angle(dot1,dot2,dot4) > 150) || (a012 < 150) )
                                {
                                    lastDotMod(dot1,dot2,dot3);
                                }
                            }
                            if(a123 < 60)
                            {
                                middleDotMod(dot1,dot2,dot3);
                            }
                            if( ( (a123 < 120) && (angle(dot0,dot1,dot3) > 150) && (angle(dot0,dot1,dot4) > 150) ) ||
                                    (  (angle(dot0,dot3,dot4) > 150 ) && (angle(dot1,dot3,dot4) > 150) ) )
                            {
                                lastDotMod(dot0,dot1,dot2);
                            }
                        }else
                        {
                            if( a234 < 150 )
                            {
                                lastDotMod(dot2,dot3,dot4);
                            }
                            if(a012 < 120)
                            {
                                firstDotMod(dot1,dot2,dot3);
                            }
                            if(a123 < 120)
                            {
                                middleDotMod(dot1,dot2,dot3);
                            }

                        }
                    }
                    else
                    {
                        if(d34 > 1)
                        {
                            if(a234 < ANGLE-60)
                            {
                                middleDotMod(dot2,dot3,dot4);
                            }
                            if(a012 < 120)
                            {
                                firstDotMod(dot1,dot2,dot3);
                            }
                        }
                    }
                }
                else
                {
                    if(d23 < 1)
                    {
                        if(d34 > 1)
                        {
                            if( a234 < 150 )
                            {
                                lastDotMod(dot2,dot3,dot4);
                            }
                        }else
                        {
                            if(a234 < 120)
                            {
                                lastDotMod(dot1,dot2,dot3);
                            }
                        }
                    }else
                    {
                        if(d34 < 1)
                        {
                            if(a123 < ANGLE-60)
                            {
                                middleDotMod(dot1,dot2,dot3);
                            }
                        }else
                        {
                            if(a123 < ANGLE-60)
                            {
                                middleDotMod(dot1,dot2,dot3);
                            }
                            if(angle(dot2,dot3,dot4) < 150)
                            {
                                lastDotMod(dot2,dot3,dot4);
                            }
                        }
                    }
                }
            }
            else
            {
                if(d12 < 1)
                {
                    if( (a012 < 150) && (a123 > 150) || (d01 > d12*10)   )
                    {
                        firstDotMod(dot0,dot1,dot2);
                    }
                    if(d23 < 1 )
                    {
                        if(d34 < 1)
                        {
                            if(a123 < 120)
                            {
                                middleDotMod(dot1,dot2,dot3);
                            }
                            if( a234 < 120)
                            {
                                lastDotMod(dot1,dot2,dot3);
                            }
                        }else
                        {
                            if(a234 < 150)
                            {
                                lastDotMod(dot2,dot3,dot4);
                            }
                        }
                    }else if(d34 > 1)
                    {
                        if(a234 < ANGLE-60)
                        {
                            middleDotMod(dot2,dot3,dot4);
                        }
                    }
                }
                else
                {
                    if(d23 < 1)
                    {
                        if(a012 < ANGLE-60)
                        {
                            middleDotMod(dot0,dot1,dot2);
                        }
                        if(d34 < 1)
                        {
                            if( a234 < 120)
                            {
                                lastDotMod(dot1,dot2,dot3);
                            }
                        }
                        else
                        {
                            if(a234 < 150)
                            {
                                lastDotMod(dot2,dot3,dot4);
                            }
                        }
                    }
                }
            }

            // All gaps are over 1. Extra checks look for a bent first segment, a bent last segment
            // or a middle spike.
            if(  (d01 > 1) && (d12 > 1) && (d23 > 1) && (d34 > 1)   )
            {
                if(   ((a012 < 150) || (d01 > d12*4))   && (a123 > 150) && (a234 > 150))
                {
                    firstDotMod(dot0,dot1,dot2);
                }

                if(   (a012 > 150) && (a123 > 150) && (a234 < 120)    )
                {
                    lastDotMod(dot2,dot3,dot4);

                }

                if(   (angle(dot0,dot1,dot3) > 150) && (a123 < 60)  && (angle(dot1,dot3,dot4) > 150)    )
                {
                    middleDotMod(dot1,dot2,dot3);
                }

            }

            if( buffer.Num_of_srcDot == 5)
            {
                // re-check against the dots as stored in the buffer
                Dot cur0 = buffer.srcDots[0];
                Dot cur1 = buffer.srcDots[1];
                Dot cur2 = buffer.srcDots[2];
                Dot cur3 = buffer.srcDots[3];
                Dot cur4 = buffer.srcDots[4];

                // The slots still hold the objects read at the start, while dot0..dot4 may have
                // been rebound above. The c values are measured on the slot objects, and the
                // lastDotMod calls below edit those objects.
                float c01 = dis(cur0,cur1);
                float c12 = dis(cur1,cur2);
                float c23 = dis(cur2,cur3);
                float c34 = dis(cur3,cur4);
                angle(dot0,dot1,dot2);
                float c123 = angle(cur1,cur2,cur3);
                float c234 = angle(cur2,cur3,cur4);

                // c12 and c23 are both over 4 with a bend under 120 at cur2, so cur2 goes onto
                // cur1. The next rule may then also move cur3 onto the moved cur2.
                if(   ((c12 > 4) & (c23 > 4)) && (c123 < 120)    )
                {
                    lastDotMod(cur0,cur1,cur2);

                }

                if(   ((c12 > 4) & (c34 > 4)) && (  (c123 < 120) || (c234 < 120)   )    )
                {
                    lastDotMod(cur0,cur1,cur2);
                    lastDotMod(cur1,cur2,cur3);

                }

                if( (c01 > 4) && (c23 > 4) &&
                    ( (angle(cur0,cur1,cur3) < 60) || (angle(cur0,cur2,cur3) < 60))   )
                {
                    firstDotMod(dot2,dot3,dot4);
                    firstDotMod(dot1,dot2,dot3);
                }



            }
            // Marks the ends and releases the five names in order. Names that were rebound release
            // the same object more than once.
            dot0.type = Dot.DotType.PEN_DOWN;
            dot4.type = Dot.DotType.PEN_UP;
            dot4.force = 0;

            buffer.srcDots[0] = dot0;
            buffer.srcDots[1] = dot1;
            buffer.srcDots[2] = dot2;
            buffer.srcDots[3] = dot3;
            buffer.srcDots[4] = dot4;


            AddDottoeffectDots(dot0);
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);

        }
    }

    /**
     * Finishes a stroke that ended with more than five dots. The last five are dot0..dot4, where
     * dot4 is the closing pen-up and dot0 and dot1 were already released by judge, so dot2, dot3
     * and dot4 are normally released last. Rules run in order: some only move dots and fall
     * through, while others release dots and return. Those that split the tail re-send dot1 or
     * dot2 as a triple pen-up and may leave dots unreleased.
     */
    void judgeend()
    {

        int srcind = 0;
        Dot dot0;
        Dot dot1 ;
        Dot dot2;
        Dot dot3;
        Dot dot4;
        float d21,d11,d31,d41;
        float a21,a11,a31;

        srcind = buffer.Num_of_srcDot;
        dot2 = buffer.srcDots[srcind-3];
        dot1 = buffer.srcDots[srcind-4];
        dot0 = buffer.srcDots[srcind-5];
        dot3 = buffer.srcDots[srcind-2];
        dot4 = buffer.srcDots[srcind-1];


        d21 = dis(dot0,dot1);
        d11 = dis(dot1,dot2);
        d31 = dis(dot2,dot3);
        d41 = dis(dot3,dot4);
        a21 = angle(dot0,dot1,dot2);
        a11 = angle(dot1,dot2,dot3);
        a31 = angle(dot2,dot3,dot4);


        //judge page id
        if ((dot1.PageID != dot3.PageID) || ((dot2.PageID != dot1.PageID) && (dot2.PageID != dot3.PageID)))
        {
            // When dot1 and dot3 disagree, or dot2 differs from both, dot2 takes dot0's page. If
            // dot1 and dot3 disagreed, dot3 and dot4 are also brought to dot1's page.
            dot2.PageID = dot0.PageID;
            if (dot1.PageID != dot3.PageID)
            {
                dot3.PageID = dot1.PageID;
                if(dot1.PageID != dot4.PageID)
                {
                    dot4.PageID = dot1.PageID;
                }
            }
        }

        // All gaps are under 0.25, so the three remaining dots are released unchanged.
        if( (d21 < (0.25))  && (d11 < (0.25)) && (d31 < (0.25)) && (d41 < (0.25)) )
        {
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;

        }

        if((d11 > 4)  && (d31 > 4) && (d11>d21*10) && (d31>d41*10) && (a11 < 30)   )
        {
            lastDotMod(dot0,dot1,dot2);
        }
        // Long gaps on both sides of a nearly straight dot2, with short outer gaps. dot1, already
        // released once, is sent again three times as a zero-force pen-up. dot2 is not released,
        // and dot3 (made a pen-down) and dot4 follow.
        if((d11 > 4)  && (d31 > 4) && (a11 > 150) && (d11>d21*10) && (d31>d41*10)   )
        {
            dot1.Counter = dot1.Counter + 1 ;
            dot1.type = Dot.DotType.PEN_UP;
            dot1.force = 0;
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot1);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }


        // The same gaps but with a sharp turn at dot2. dot1 is re-sent as a triple pen-up without
        // a Counter change, dot2 is not released, and dot3 as a pen-down and dot4 follow.
        if((d11 > 4)  && (d31 > 4) && (d11>d21*10) && (d31>d41*10) && (a11 < 30)   )
        {
            dot1.type = Dot.DotType.PEN_UP;
            dot1.force = 0;
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot1);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }


        if((d11 > 2)  && (d31 > 2) && (d11>d21*10) && (d31>d41*10) && (a11 < 30) && (d21 < 0.1f) && (d41 < 0.1f) )
        {
            lastDotMod(dot0,dot1,dot2);
        }
        if((d11 > 2)  && (d31 > 2) && (d11>d21*10) && (d31>d41*10) && (a11 > 150) )
        {
            dot1.type = Dot.DotType.PEN_UP;
            dot1.force = 0;
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot1);
            AddDottoeffectDots(dot1);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }

        if((d11 > 1)  && (d31 > 1) && (d11>d21*10) && (d31>d41*10) && (a11 < 30) && (d21 < 0.1f) && (d41 < 0.1f) && (angle(dot0,dot2,dot4) < 30)   )
        {
            lastDotMod(dot0,dot1,dot2);
        }
        // A sharp dot2 between gaps five times their outer neighbours. dot2 goes onto dot1 and the
        // three remaining dots are released.
        if(   (d11 > d21*5) && (d31 > d41*5) && (a11 < 30) )
        {
            lastDotMod(dot0,dot1,dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }


        // && binds tighter than ||, so this accepts either a straight run with all gaps under 1,
        // or any shape with all gaps under 0.1. The same test repeats after later moves, which can
        // make it pass.
        if(  ( (a21 > (160)) && (a11 > (160)) && (a31 > (160)) )    &&
                ((d21 < (1)) && (d11 < (1)) && (d31 < (1)) && (d41 < (1)) )		||
                ((d21 < 0.1f) && (d11 < 0.1f) && (d31 < 0.1f) && (d41 < 0.1f) )			)
        {
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        // From here on dot3 names dot2's object. Any later release of dot3 sends dot2 again, and
        // the raw dot3 is not released.
        if( (d31 > 4) && (d41 > 4)  )
        {
            if((d31 >d21*10 ) && (d41 > d21*10) && (a31 < 30))
            {
                dot2.Counter = dot2.Counter +1;
                dot3 = dot2;
            }
        }

        // The last two gaps are long and a31 is sharp, so dot3 is pulled onto dot2.
        if( (d31 > 2) && (d41 > 2))
        {
            if((d31 >d21*10 ) && (d41 > d21*10) && (d21 < 0.5f) && (a31 < 30))
            {
                lastDotMod(dot1,dot2,dot3);
            }
        }

        if((d31 > 1)  && (d41 > 1))
        {
            if((d31>d11*10) && (d41>d11*10) && (a31 < 30)   && (d11 < 0.1f)  && (angle(dot1,dot3,dot4) < 30) )
            {
                lastDotMod(dot1,dot2,dot3);
            }
        }
        if(   (d31 > dis(dot2,dot4))     && (d41 > dis(dot2,dot4)) && (a31 < 30) )
        {
            lastDotMod(dot1,dot2,dot3);
        }
        if(   (d31 > dis(dot2,dot4))     && (d41 > dis(dot2,dot4))  && (d31 > d11*5) && (d41 > d11*5))
        {
            lastDotMod(dot1,dot2,dot3);
        }

        if(  ( (a21 > (160)) && (a11 > (160)) && (a31 > (160)) )    &&
                ((d21 < (1)) && (d11 < (1)) && (d31 < (1)) && (d41 < (1)) )		||
                ((d21 < 0.1f) && (d11 < 0.1f) && (d31 < 0.1f) && (d41 < 0.1f) )			)
        {
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        // Rules for a hooked end: the last gap d41 dominates, or the bend at dot3 is sharp, and
        // lastDotMod(dot2, dot3, dot4) puts the closing pen-up onto dot3. Several may match, and
        // repeating the call gives the same result unless dot3 moved in between.
        if((d41 > 4)  && (d41 > d31*10) && (d41 > d11*10) && (d31 < 0.5f) && (d11 < 0.5f)  )
        {
            lastDotMod(dot2,dot3,dot4);
        }
        if((d41 > 2)  && (d41 > d31*10) && (d41 > d11*10) && (d31 < 0.1f) && (d11 < 0.1f)  )
        {
            lastDotMod(dot2,dot3,dot4);
        }

        if((d41 > 1)  && (d41 > d31*10) && (d41 > d11*10))
        {
            lastDotMod(dot2,dot3,dot4);
        }
        if((d41 > d31*10)  && (d41 > d11*10))
        {
            lastDotMod(dot2,dot3,dot4);
        }
        if((d41 > d11*5)  && (d41 > d21*5) && (d41 > d31*5))
        {
            lastDotMod(dot2,dot3,dot4);
        }


        if((a11 > 150) && (a31 < 150) && (d41 > d31*2))
        {
            lastDotMod(dot2,dot3,dot4);

        }

        // ANGLE-20 here is 120 degrees.
        if((a11 > 150) && (a31 < ANGLE-20))
        {
            lastDotMod(dot2,dot3,dot4);

        }
        if((d41 > d31*5) || ((d41 > 4) && (a31 < ANGLE-20)) || ((d41 > 0.5f) && (a31 < 90)) )
        {
            lastDotMod(dot2,dot3,dot4);
        }

        if(  ( (a21 > (160)) && (a11 > (160)) && (a31 > (160)) )    &&
                ((d21 < (1)) && (d11 < (1)) && (d31 < (1)) && (d41 < (1)) )		||
                ((d21 < 0.1f) && (d11 < 0.1f) && (d31 < 0.1f) && (d41 < 0.1f) )			)
        {
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }


        // A dominant gap dot2→dot3. dot2's Counter rises by 2 and it is released three times as a
        // zero-force pen-up, while dot3 and dot4 are not released.
        if((d31 > d11*5) && (d31 > d41*5) && (d31 > d21*5 )  )
        {
            dot2.Counter = dot2.Counter + 1 ;
            dot2.Counter = dot2.Counter + 1 ;
            dot2.force = 0;
            dot2.type = Dot.DotType.PEN_UP;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            return;
        }
        // Split at the long gap dot2→dot3. dot2 goes out as a triple pen-up, then dot3 becomes a
        // pen-down and is released with dot4, so the tail forms a separate two-dot piece.
        if((d31 > 4) && (d31 > d11*10) && (d31 > d41*10))
        {
            dot2.type = Dot.DotType.PEN_UP;
            dot2.force = 0;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        if((d31 > 2) && (d41 < 0.1f) && (d31 > d11*10) && (d31 > d41*10) && (a11 < 150)  )
        {
            dot2.type = Dot.DotType.PEN_UP;
            dot2.force = 0;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        if((d31 > 2) && (d41 < 0.1f) && (d31 > d11*10) && (d31 > d41*5) && (a11 < 90)  )
        {
            dot2.type = Dot.DotType.PEN_UP;
            dot2.force = 0;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        if((d31 > 2) && (d21 < 0.1f) && (d11 < 0.1f) && (d41 < 0.1f))
        {
            dot2.type = Dot.DotType.PEN_UP;
            dot2.force = 0;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }

        if( (a11 < 90 || a21 < 90) && (d31 > 10*d11) && (d41 < 0.01f) )
        {
            dot2.type = Dot.DotType.PEN_UP;
            dot2.force = 0;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        if((d31 > 5*d41) && (d31 > d11*5) &&  (a11 < 150) && (a31 < 150))
        {
            dot2.type = Dot.DotType.PEN_UP;
            dot2.force = 0;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot2);
            dot3.type = Dot.DotType.PEN_DOWN;
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        if( (d11 > d31*5) && (d41 > d31*5) && (  ( angle(dot1,dot2,dot4) < 90) && (angle(dot1,dot3,dot4) <150)    )    )
        {
            lastDotMod(dot0,dot1,dot2);
            lastDotMod(dot1,dot2,dot3);
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot4);
            return;
        }
        // dot2 is already a pen-up, so dot3 is also made a zero-force pen-up and released twice
        // after dot2, and dot4 is not released.
        if(  dot2.type == Dot.DotType.PEN_UP)
        {
            dot3.type = Dot.DotType.PEN_UP;
            dot3.force = 0;
            AddDottoeffectDots(dot2);
            AddDottoeffectDots(dot3);
            AddDottoeffectDots(dot3);
            return;
        }

        // No early exit matched. The code branches on which of d11, d31 and d41 are under 4,
        // applies moves, and then falls through to release the three remaining dots. Within this
        // tree only the d41-under-4 leaf below can split and return.
        if( (d11 < 4)  )
        {
            if(   (d31 < 4      )    )
            {

                if( (d11 > 0.1f) && (d31 > 0.1f) && (d31 > 0.1f) && (a11 < 150) &&
                        ((angle(dot0,dot1,dot3) > 120) || (angle(dot1,dot3,dot4) > 120)) &&  ( (a21 < 150) || (a31 < 150) ) && (a31 > 90))
                {
                    lastDotMod(dot0,dot1,dot2);

                }

                if( (d41      < 4)   && (d11 > 0.1f) && (d31 > 0.1f) && (d31 > 0.1f)  )
                {

                    if( (a31 >  90)   )
                    {
                        if( (a11 > 120) && (a11 < 135) &&
                                (angle(dot0,dot1,dot3) > 150) &&
                                (angle(dot0,dot1,dot4) > 150) &&
                                (angle(dot0,dot3,dot4) > 150) &&
                                (angle(dot1,dot3,dot4) > 150)
                        )
                        {
                            lastDotMod(dot0,dot1,dot2);

                        }

                        if( (a11 > 90) && (a11 < 120) &&
                                ( (  (angle(dot0,dot1,dot3) > 150)  && (angle(dot0,dot1,dot4) > 150)    ) ||
                                        (  (angle(dot0,dot3,dot4) > 150)  && (angle(dot1,dot3,dot4) > 150)    )  )

                        )
                        {
                            lastDotMod(dot0,dot1,dot2);

                        }


                        if( (a11 > 30) && (a11 < 90) &&
                                ( (  (angle(dot0,dot1,dot3) > 150)  && (angle(dot0,dot1,dot4) > 150)    ) ||
                                        (  (angle(dot0,dot3,dot4) > 150)  && (angle(dot1,dot3,dot4) > 150)    )  )

                        )
                        {
                            lastDotMod(dot0,dot1,dot2);

                        }

                        if( (a11 < 30) &&
                                ( (angle(dot0,dot1,dot3) > 150)  || (angle(dot0,dot1,dot4) > 150) ||
                                        (angle(dot0,dot3,dot4) > 150)  || (angle(dot1,dot3,dot4) > 150)  )

                        )
                        {
                            lastDotMod(dot0,dot1,dot2);

                        }


                    }
                    if( (a31 > 120) &&  (a31 < 135) && (a11 < 150) && (a21 > 150) &&
                            ( (angle(dot0,dot1,dot4) > 150)  && (angle(dot1,dot2,dot4) > 150)&& (angle(dot0,dot2,dot4) > 150)) )
                    {
                        lastDotMod(dot1,dot2,dot3);
                    }


                    if(   (a31 > 90)  && ( a31 < 120 ) && (a11 < 150)   &&
                            (    (angle(dot1,dot2,dot4) > 150)  || (angle(dot0,dot2,dot4) > 150)  ||
                                    (angle(dot1,dot4,dot2) > 150)  || (angle(dot4,dot1,dot2) > 150)  ||
                                    (angle(dot2,dot1,dot4) > 150)  || (angle(dot2,dot4,dot1) > 150)
                            )
                    )
                    {
                        lastDotMod(dot1,dot2,dot3);
                    }
                    if( (a31 > 30) &&  (a31 < 90) && (a11 < 150)  &&
                            ( (angle(dot0,dot1,dot2) > 120)  || (angle(dot0,dot2,dot4) > 150) ||
                                    (angle(dot1,dot4,dot2) > 150)  || (angle(dot4,dot1,dot2) > 150) ||
                                    (angle(dot2,dot1,dot4) > 150)  || (angle(dot2,dot4,dot1) > 150)
                            )
                    )
                    {
                        lastDotMod(dot1,dot2,dot3);
                    }
                    if( (a31 < 30) && (dis(dot2,dot4) < 1) && (a11 < 150) )
                    {
                        firstDotMod(dot1,dot2,dot3);

                    }
                    if( (d41      >       d31*10) && (a31 < 150) && (a31 > 120))
                    {
                        lastDotMod(dot2,dot3,dot4);
                    }

                    if((   (d31 > 3*d11) && (angle(dot2,dot3,dot4) < 120)  && (angle(dot1,dot2,dot3) > 150)    ) &&
                            ((angle(dot0,dot1,dot3) > 150)  || (angle(dot0,dot2,dot3) > 150))   )
                    {
                        lastDotMod(dot2,dot3,dot4);
                    }
                }


                // A long final gap after a short one, or a very long one (over 20 or 30 times
                // d31), puts the closing dot onto dot3.
                if( (d41 > 4) &&
                        ( ( ( (d41 > d31*20) || ((a31 < 150) && (d41 > d31*5)) ) && (a11 > 120) ) ||
                                (d41 > d31*30) ||
                                ( (d21 < 1) && (d11 < 1) && (d31 < 1) && (d41 > 8) && (a31 < 140) ) ||
                                ( (d41 > 20) && (d31 < 2) && (a31 < 120) )
                        )
                )
                {
                    lastDotMod(dot2,dot3,dot4);

                }
            }else if(  (d41       <  4)   )
            {
                // d11 is short, d31 long and d41 short, with a bend under 150 at dot1, so the
                // stroke splits at dot2.
                if( (a21 < 150) )
                {
                    dot2.type = Dot.DotType.PEN_UP;
                    dot2.force = 0;
                    AddDottoeffectDots(dot2);
                    AddDottoeffectDots(dot2);
                    AddDottoeffectDots(dot2);
                    dot3.type = Dot.DotType.PEN_DOWN;
                    AddDottoeffectDots(dot3);
                    AddDottoeffectDots(dot4);
                    return;
                }
            }else
            {
                if( (a31 < 120) && ( (angle(dot1,dot2,dot4) > 120) || (angle(dot4,dot1,dot2) > 120) ||
                        (angle(dot1,dot4,dot2) > 120) ) )
                {
                    middleDotMod(dot2,dot3,dot4);
                }
                if( (a31 < 150) && (a31 > 80) )
                {
                    lastDotMod(dot2,dot3,dot4);
                }
                if( (a31 < 30) )
                {
                    lastDotMod(dot1,dot2,dot3);
                }
            }
        }else if( (d31       <  4))
        {
            // Long d11 and short d31. When the bend at dot1 is under 150 and d21 is under 4, dot1
            // is re-sent as a triple pen-up and dot2 becomes a pen-down, so dot2, dot3 and dot4
            // are released below as a fresh piece.
            if( (a21 < 150) && (d21 < 4) )
            {
                dot1.force = 0;
                dot1.type = Dot.DotType.PEN_UP;
                AddDottoeffectDots(dot1);
                AddDottoeffectDots(dot1);
                AddDottoeffectDots(dot1);
                dot2.type = Dot.DotType.PEN_DOWN;
            }
            if( (d41 < 4) )
            {
                if( (a31 < 120) )
                {
                    lastDotMod(dot1,dot2,dot3);
                }
            }else
            {
                lastDotMod(dot2,dot3,dot4);
            }
        }else if( (d41       <  4) )
        {
            if( (a11 < 80) )
            {
                lastDotMod(dot0,dot1,dot2);
            }
        }else
        {
            if( (a11 < 80) )
            {
                lastDotMod(dot0,dot1,dot2);
            }
            if( (angle(dot1,dot3,dot4) < 150) )
            {
                lastDotMod(dot2,dot3,dot4);
            }
        }



        // Default release of the three dots not yet sent, after whatever moves applied.
        AddDottoeffectDots(dot2);
        AddDottoeffectDots(dot3);
        AddDottoeffectDots(dot4);

    }



    /**
     * Must be called before filter_api_put. It registers the callback and clears the window count,
     * the release counters and the pen-up run. PREDOT, the online flag and old srcDots entries are
     * left as they were, but with the count at 0 those slots are overwritten before being read.
     */
    public void filter_api_init(IDotCallBack back)
    {

        FIRST_DOT = 1;
        buffer.Num_of_effectDot = 0;
        buffer.Num_of_srcDot = 0;

        Recv = back;

        buffer.NumOfUpDot = 0;

    }

    /**
     * Entry point, called once per dot. It passes through pen-down markers with zero Counter and
     * force, drops dots with negative coordinates or fractions, and collects the rest into the
     * window. It runs judgefirst and judge as moves arrive, and judgeless or judgeend when a
     * stroke ends. A stroke ends on a PEN_UP, or on a PEN_DOWN that follows a move with no up in
     * between.
     */
    public void filter_api_put(Dot recvDot, boolean bIsOnline)
    {
        //pendown end
        if (buffer.Num_of_srcDot == 0 && recvDot.type == Dot.DotType.PEN_DOWN) {

            if (buffer.Num_of_effectDot > 0) {
                if (buffer.effectDots[buffer.Num_of_effectDot - 1].type == Dot.DotType.PEN_MOVE) {
                    Dot lastDot = buffer.effectDots[buffer.Num_of_effectDot - 1];
                    buffer.Num_of_effectDot = 0;
                    lastDot.type = Dot.DotType.PEN_UP;
                    lastDot.force = 0;
                    lastDot.Counter = lastDot.Counter + 1;
                    AddDottoeffectDots(lastDot);
                    lastDot.Counter = lastDot.Counter + 1;
                    AddDottoeffectDots(lastDot);
                    lastDot.Counter = lastDot.Counter + 1;
                    AddDottoeffectDots(lastDot);

                    buffer.NumOfUpDot = 0;
                }
            }
        }

        // A PEN_DOWN with Counter 0 and force 0 is released straight away, bypassing the window.
        // It is the only place where the online flag is taken from the caller.
        if( (recvDot.type == Dot.DotType.PEN_DOWN) && (recvDot.Counter == 0) && (recvDot.force == 0) )
        {
            this.bIsOnline = bIsOnline;
            AddDottoeffectDots(recvDot);
            return;
        }
        else if( (recvDot.x < 0) || (recvDot.y < 0)
                || (recvDot.fx < 0) || (recvDot.fy < 0) )
        {
            // Dots with negative coordinates or fractions are dropped here, before any buffering,
            // so they never reach a judge.
            return;
        }
        else
        {

            // No stroke is in progress.
            if(buffer.Num_of_srcDot == 0)
            {
                // A stray pen-up re-sends the last delivered dot with the incoming Counter,
                // overwriting that object's Counter in place.
                if( recvDot.type == Dot.DotType.PEN_UP  )
                {
                    Dot temdot = buffer.PREDOT;
                    // Before any dot was delivered there is nothing to send again.
                    if (temdot == null) return;
                    temdot.Counter = recvDot.Counter;
                    AddDottoeffectDots(temdot);
                    return;

                }
                else if( recvDot.type == Dot.DotType.PEN_DOWN  )
                {

                    if( buffer.NumOfUpDot <= 1 && FIRST_DOT != 1)
                    {
                        FIRST_DOT = 0;
                        buffer.PREDOT.Counter = buffer.PREDOT.Counter + 1;
                        AddDottoeffectDots(buffer.PREDOT);
                    }

                    // Opens the window with the pen-down.
                    AddDottosrcDots(recvDot);

                    return;


                }
                else
                {

                    // A move, or any other type, with no stroke open is treated as the start of
                    // one and retyped to PEN_DOWN.
                    recvDot.type = Dot.DotType.PEN_DOWN;
                    AddDottosrcDots(recvDot);
                    return;
                }

            }
            else if(buffer.Num_of_srcDot > 0)
            {
                // A PEN_DOWN right after a move means no up arrived. The last move is closed as a
                // zero-force pen-up, the stroke is finished, and the new dot opens the next
                // stroke.
                Dot lastdot = buffer.srcDots[buffer.Num_of_srcDot-1];
                if( lastdot.type == Dot.DotType.PEN_MOVE &&
                        recvDot.type == Dot.DotType.PEN_DOWN	)
                {

                    lastdot.type = Dot.DotType.PEN_UP;
                    lastdot.force = 0;
                    lastdot.Counter = lastdot.Counter + 1;
                    // Appends the same object again, so the last two window slots name one dot and
                    // the final gap is zero. With five or fewer held, judgeless takes over;
                    // otherwise judgeend does, and its angle at dot3 comes out NaN, so tests on it
                    // fail.
                    AddDottosrcDots(lastdot);
                    if( buffer.Num_of_srcDot <= 5 )
                    {
                        judgeless();
                    }
                    else
                    {
                        judgeend();
                    }

                    // The last delivered dot is re-sent twice, with its Counter raised before each
                    // send. If it was a pen-up completing a run of three, both sends are dropped
                    // by the run limit, but the Counter still rises.
                    Dot preDot = buffer.PREDOT;
                    preDot.Counter = preDot.Counter + 1;
                    AddDottoeffectDots(preDot);
                    preDot.Counter = preDot.Counter + 1;
                    AddDottoeffectDots(preDot);
                    // Clears the window and opens the next stroke with the incoming pen-down,
                    // which is not judged until four more dots have joined it.
                    buffer.Num_of_srcDot = 0;
                    AddDottosrcDots(recvDot);
                    return ;
                }
                else
                {
                    // Any other dot joins the window. A PEN_DOWN that arrives here after a
                    // non-move stays in it as an ordinary member.
                    AddDottosrcDots(recvDot);
                }

                if( recvDot.type == Dot.DotType.PEN_MOVE)
                {
                    // At exactly five dots, judgefirst releases the first two and judge the third.
                    // After that, each move lets judge release one more, two dots behind the
                    // newest.
                    if(buffer.Num_of_srcDot == 5)
                    {
                        judgefirst();
                        judge();
                    }else if( buffer.Num_of_srcDot >5 )
                    {
                        judge();
                    }
                    return;
                }
                else if( recvDot.type == Dot.DotType.PEN_UP)
                {
                    // The stroke ends with the appended pen-up as the last window entry, and the
                    // window is emptied afterwards whatever the judges did.
                    if( buffer.Num_of_srcDot <= 5 )
                    {
                        judgeless();
                    }
                    else
                    {
                        judgeend();
                    }
                    buffer.Num_of_srcDot = 0;
                    return;
                }
            }
        }


    }
}
