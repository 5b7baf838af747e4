package com.jaldazo.wifipenbox.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers counted on the arithmetic sheet: each row a topic, the answer code written and
 * whether it is right.
 */
public class CountBean {
    public S2Bean s2 = new S2Bean();

    public static class S2Bean {
        public List<ListBean> list = new ArrayList<>();

        public static class ListBean {
            public String topic;
            public int answer;
            public boolean isTrue;
        }
    }
}
